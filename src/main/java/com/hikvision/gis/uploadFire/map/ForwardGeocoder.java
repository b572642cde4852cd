/*
 * Turns an address and city into coordinates through AMap geocoding. open creates a new
 * GeocodeSearch for each call, registers this object as its listener and starts an asynchronous
 * lookup. onGeocodeSearched later passes the GeocodeAddress list, or a fixed failure text, to the
 * LocationPickerResult. Reverse-geocode callbacks are ignored.
 */
package com.hikvision.gis.uploadFire.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.uploadFire.callback.LocationPicker;

import java.util.List;

/**
 * 对应名称：正向地理编码器
 * <p>
 * 对应功能描述：
 * 接受地址，处理网络请求，发送经纬度
 */

public class ForwardGeocoder implements GeocodeSearch.OnGeocodeSearchListener, LocationPicker {

    /**
     * May be null; a lookup still runs, but its result is then discarded.
     */
    private LocationPickerResult listener;

    public ForwardGeocoder(LocationPickerResult listener) {
        this.listener = listener;
    }

    @Override
    public void open(Context context, String locationDetail, String city) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(locationDetail, city);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (listener != null) {
            // Only CODE_AMAP_SUCCESS yields a list; every other code becomes the same failure
            // text, and the code itself is not passed on.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                // The list is forwarded as returned, with no check for an empty list.
                List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
                listener.onGeocodeSuccess(addressList);
            } else {
                listener.onGeocodeFailure("地址获取经纬度失败");
            }
        }
    }

}
