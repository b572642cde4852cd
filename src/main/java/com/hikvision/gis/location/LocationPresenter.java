/*
 * Mediates between the location screen and two map services: a location provider that reports
 * device fixes and a reverse geocoder that turns a camera target into an address. After creation
 * or after releaseMap, only the first fix or first location error reaches the view, as guarded by
 * located. Geocoding results are reduced to the first POI, whose city name is rewritten to the
 * full region before the view receives it.
 */
package com.hikvision.gis.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.fireMap.MapPresenter;
import com.hikvision.gis.e.listener.LocationCallback;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.MapInitializer;
import com.hikvision.gis.uploadFire.callback.ResultHandler;
import com.hikvision.gis.uploadFire.map.LocationProvider;
import com.hikvision.gis.uploadFire.map.ReverseGeocoder;
import com.hikvision.gis.uploadFire.view.SearchResultView;

import java.util.List;

/**
 * 定位模块,使用mvp结构设计
 */
public class LocationPresenter implements LocationCallback, MapPresenter, ResultHandler<RegeocodeResult> {
    private SearchResultView callback;
    private MapInitializer mapLocator = new LocationProvider(this);//负责定位
    private CameraMover geocoder = new ReverseGeocoder(this);
    /**
     * Set by the first fix or the first error, and cleared only by releaseMap.
     */
    private boolean located = false;//设置标识,避免重复回调刷新界面

    public LocationPresenter(SearchResultView callback) {
        this.callback = callback;
    }

    @Override
    public void initMap(Context context, AMap map) {
        mapLocator.init(context, map, false);
    }

    @Override
    public void releaseMap() {
        // Clearing the flag lets the next onLocationChanged or onLocationError reach the view
        // again.
        located = false;
    }

    @Override
    public void moveCamera(Context context, double longitude, double latitude, boolean anim) {
        geocoder.moveCamera(context, longitude, latitude, anim);
    }

    @Override
    public void release() {
        // The null check makes a second release a no-op.
        if (mapLocator != null) {
            mapLocator.clear();
            mapLocator = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (callback != null) {
            handleLocation(aMapLocation);
        }
    }

    private void handleLocation(AMapLocation amapLocation) {
        if (!located) {
            located = true;
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            LatLng position = new LatLng(latitude, longitude);
            callback.onResult(position);
        }
    }

    @Override
    public void onLocationError(String message) {
        // An error also sets located, so after one is reported later fixes are ignored until
        // releaseMap.
        if (callback != null && !located) {
            located = true;
            callback.onError(message);
        }
    }

    @Override
    public void onFailure(String error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    @Override
    public void onSuccess(RegeocodeResult result) {
        if (callback != null) {
            Log.e("aaa", "geographyTransformNameSuccess: "+result);
            RegeocodeAddress moveLocationPoi = result.getRegeocodeAddress();
            handleRegeocodeAddress(moveLocationPoi);
        }
    }

    private void handleRegeocodeAddress(RegeocodeAddress address) {
        // Only the first POI is used; a null or empty list is reported as a failure with an empty
        // message. Example: province A, city B and district C give the city name ABC, and the
        // activity then titles the marker ABC followed by the POI title.
        List<PoiItem> pois = address.getPois();
        if (pois != null && !(pois.size() <= 0)) {
            PoiItem onePoi = pois.get(0);
            String province = address.getProvince();
            String city = address.getCity();
            String district = address.getDistrict();
            String address1=province+city+district;
            onePoi.setCityName(address1);
            callback.onSuccess(onePoi);
        } else {
            callback.onFailure("");
        }
    }
}
