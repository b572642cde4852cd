/*
 * Declares three fire-report actions that take only string fields, on a type that also extends
 * Releasable.
 */
package com.hikvision.gis.fireMap;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface FireUploadView extends Releasable {
    void uploadFireRecord(String address, String phoneNumber, String alarmMark);

    void uploadFireDetail(String alarmDetail, String alarmType, String bugleType, String merge);

    void submitFireRecord(String dispatchId, String alarmMark, String address);
}
