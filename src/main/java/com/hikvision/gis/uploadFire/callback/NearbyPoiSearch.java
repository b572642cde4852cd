/*
 * Declares one search call taking a context, a LatLng position, an int type, a city and a word.
 */
package com.hikvision.gis.uploadFire.callback;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public interface NearbyPoiSearch {

    void search(Context context, LatLng latLng, int type, String city, String word);
}
