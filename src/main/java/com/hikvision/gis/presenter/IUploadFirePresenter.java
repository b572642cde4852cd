/*
 * Contract for the fire-report screen's logic: map setup and release, moving the map to a point,
 * address lookup within a city, and sending a report with images, coordinates, text and a type
 * code.
 */
package com.hikvision.gis.presenter;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

/**
 * 火情上报：定位、地址解析与上报
 */
public interface IUploadFirePresenter extends Releasable {

    void initMap(Context context, AMap map);

    void releaseMap();

    void reportLocation(List<String> imagePaths, double lon, double lat, String content, String typeCode);

    void moveToLocation(Context context, LatLng latLng);

    void searchAddress(Context context, String detailAddress, String city);
}
