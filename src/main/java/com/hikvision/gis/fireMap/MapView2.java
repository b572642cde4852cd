/*
 * Declares map display actions on an AMap, extending Releasable: setup, placing a marker at a
 * LatLng with a name string, and clearing.
 */
package com.hikvision.gis.fireMap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface MapView2 extends Releasable {
    void setupMap(Context context, AMap aMap);

    void showMarker(Context context, LatLng point, String policeName);

    void clearMap();
}
