/*
 * Wraps an AMap reverse-geocoding request and forwards the asynchronous answer to the
 * GeocodeCallback given at construction. Each reverseGeocode call creates its own GeocodeSearch
 * with this object as listener. Several requests can therefore be in flight, and each answer
 * arrives through onRegeocodeSearched in whatever order the service returns them.
 * Forward-geocoding results are ignored.
 */
package com.hikvision.gis.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeocodeHelper implements GeocodeSearch.OnGeocodeSearchListener {
    private GeocodeCallback callback;

    public GeocodeHelper(GeocodeCallback callback) {
        this.callback = callback;
    }

    public void reverseGeocode(Context ctx, LatLng latLng) {
        GeocodeSearch search = new GeocodeSearch(ctx);
        search.setOnGeocodeSearchListener(this);
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 5, GeocodeSearch.AMAP);
        search.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (callback != null) {
            // Only result code 1000 is passed on as success; any other code reaches onFailure
            // without the result, and a null callback drops the answer.
            if (rCode == 1000) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public interface GeocodeCallback {

        /**
         * 逆编码解析成功
         *
         * @param result 逆编码的结果
         */
        void onSuccess(RegeocodeResult result);

        /**
         * 逆编码解析失败
         */
        void onFailure();
    }
}
