/*
 * Combines MapInitializer and Releasable and adds three location actions: moving to a LatLng,
 * searching by latitude and longitude strings, and reporting a position with photo and video
 * paths.
 */
package com.hikvision.gis.fireMap;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

public interface LocationView extends MapInitializer, Releasable {
    void moveToLocation(Context context, LatLng point);

    void searchAddress(Context context, String latitude, String longitude);

    void reportLocation(List<String> photoList, double latitude, double longitude, String positionDescription, String videoPath);
}
