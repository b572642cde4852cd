/*
 * Connects a LocationProvider and a NearbyPoiSearcher to a MapResultView. Location fixes and
 * errors pass through the locating flag, so only the first one reaches the view until clearMap
 * resets it. Each showMarker call runs a nearby search, and its results or failure go straight to
 * the view.
 */
package com.hikvision.gis.uploadFire.nearby;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.hikvision.gis.fireMap.MapView2;
import com.hikvision.gis.e.listener.LocationCallback;
import com.hikvision.gis.uploadFire.callback.ItemListener;
import com.hikvision.gis.uploadFire.callback.MapInitializer;
import com.hikvision.gis.uploadFire.callback.NearbyPoiSearch;
import com.hikvision.gis.uploadFire.map.LocationProvider;
import com.hikvision.gis.uploadFire.map.NearbyPoiSearcher;
import com.hikvision.gis.uploadFire.view.MapResultView;

import java.util.ArrayList;

public class LocationNearbyPresenter implements LocationCallback, MapView2, ItemListener<PoiResult> {

    private static final String EMPTY_KEYWORD = "";
    private static final int DEFAULT_RADIUS = 1000;

    private MapResultView view;

    /**
     * Both helpers receive this before the constructor body sets view, so a callback that arrives
     * that early finds view null and is dropped.
     */
    private MapInitializer poiModel = new LocationProvider(this);
    private NearbyPoiSearch locationModel = new NearbyPoiSearcher(this);

    // 第一次定位将手机位置显示在地图上,以后不再移动
    private boolean locating = false;

    public LocationNearbyPresenter(MapResultView view) {
        this.view = view;
    }

    @Override
    public void setupMap(Context context, AMap map) {
        poiModel.init(context, map, false);
    }

    @Override
    public void showMarker(Context context, LatLng latLng, String cityCode) {
        // Searches within DEFAULT_RADIUS of latLng with no keyword; cityCode may be empty, as it
        // is when the camera moves.
        locationModel.search(context, latLng, DEFAULT_RADIUS, cityCode, EMPTY_KEYWORD);
    }

    @Override
    public void clearMap() {
        locating = false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (view != null) {
            notifyLocation(aMapLocation);
        }
    }

    private void notifyLocation(AMapLocation aMapLocation) {
        // Example: fixes A then B give onResult(A) only; after clearMap, the next fix C is sent
        // too.
        if (!locating) {
            locating = true;
            view.onResult(aMapLocation);
        }
    }

    @Override
    public void onLocationError(final String message) {
        // An error also sets locating, so after one error, later fixes are dropped until clearMap.
        if (view != null && !locating) {
            locating = true;
            view.onError(message);
        }
    }

    @Override
    public void onSuccess(PoiResult poiResult) {
        if (view != null) {
            ArrayList<PoiItem> pois = poiResult.getPois();
            view.onDataLoaded(pois);
        }
    }

    @Override
    public void onFailure(String message) {
        if (view != null) {
            view.onFailure(message);
        }
    }

}
