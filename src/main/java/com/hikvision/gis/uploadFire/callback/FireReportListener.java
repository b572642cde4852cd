/*
 * Receives a fire report's location, city code, address, description and images.
 */
package com.hikvision.gis.uploadFire.callback;

public interface FireReportListener {

    void onReport(String loc, String cityCode, String address,
            String mEditTextContent, String images);
}
