/*
 * Resolves a longitude and latitude pair to an address through AMap reverse geocoding. moveCamera
 * builds the query and either starts an asynchronous search, whose result arrives in
 * onRegeocodeSearched, or runs a blocking lookup and reports at once. Both paths deliver a
 * RegeocodeResult to ResultHandler.onSuccess, or an empty string to onFailure.
 */
package com.hikvision.gis.uploadFire.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.ResultHandler;

/**
 * 对应名称：反向地理编码器
 * <p>
 * 对应功能描述：
 * 接受经纬度，处理网络请求，发送地址信息
 */

public class ReverseGeocoder implements GeocodeSearch.OnGeocodeSearchListener, CameraMover {


    private ResultHandler listener;

    public ReverseGeocoder(ResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public void moveCamera(Context context, double lonNitude, double latitude, boolean needAsyn) {
        // With no listener or context the call returns without any lookup or callback.
        if (listener == null || context == null) {
            return;
        }
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // LatLonPoint takes latitude first, while this method receives longitude first. The radius
        // is 5, and GeocodeSearch.AMAP marks the input as AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, lonNitude), 5, GeocodeSearch.AMAP);
        if (needAsyn) {
            // The asynchronous path returns at once, and the answer comes through
            // onRegeocodeSearched.
            geocoderSearch.getFromLocationAsyn(query);
        } else try {
            // getFromLocation blocks the calling thread; wrapping its address in a RegeocodeResult
            // gives both paths the same result type.
            RegeocodeResult result = new RegeocodeResult(query, geocoderSearch.getFromLocation(query));
            listener.onSuccess(result);
        } catch (AMapException e) {
            if (listener != null) {
                // A lookup error reaches the listener only as an empty failure message.
                listener.onFailure("");
            }
        }
    }

    /**
     * The result is forwarded only on success, and the listener gets no code.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (listener != null) {
            // Only CODE_AMAP_SUCCESS forwards the result; every other code becomes an empty
            // failure message.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                listener.onSuccess(regeocodeResult);
            } else {
                listener.onFailure("");
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
