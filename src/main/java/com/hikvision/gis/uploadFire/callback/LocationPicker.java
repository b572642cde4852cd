/*
 * Opens a location picker; the nested interface reports geocoding success or failure.
 */
package com.hikvision.gis.uploadFire.callback;

import android.content.Context;

public interface LocationPicker {

    void open(Context context, String loc, String address);

    interface LocationPickerResult<O> {
        void onGeocodeSuccess(O result);

        void onGeocodeFailure(String msg);
    }
}
