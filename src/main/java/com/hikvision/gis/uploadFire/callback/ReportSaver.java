/*
 * Saves a report's coordinates, city code and address for a context.
 */
package com.hikvision.gis.uploadFire.callback;

import android.content.Context;

public interface ReportSaver {

    void save(Context context, String lonlat, String cityCode, String address);
}
