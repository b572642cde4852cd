/*
 * Declares map setup with a Context and an AMap, plus a release call.
 */
package com.hikvision.gis.fireMap;

import android.content.Context;

import com.amap.api.maps.AMap;

public interface MapInitializer {
    void initMap(Context context, AMap aMap);

    void releaseMap();
}
