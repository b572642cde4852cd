/*
 * Finds POIs of one category around a point. search checks its inputs and builds a query with an
 * empty keyword plus the category and city. It bounds the query to a circle of searchRadius around
 * latLng and starts an asynchronous AMap POI search. The result comes back in onPoiSearched and
 * goes to the ItemListener; single-item callbacks are ignored.
 */
package com.hikvision.gis.uploadFire.map;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hikvision.gis.uploadFire.callback.ItemListener;
import com.hikvision.gis.uploadFire.callback.NearbyPoiSearch;

/**
 * 对应名称：周边Poi搜索器
 * <p>
 * 对应功能描述：
 * 接受经纬度，地点信息，地点小类，范围，处理网络请求，发送搜索结果
 */

public class NearbyPoiSearcher implements PoiSearch.OnPoiSearchListener, NearbyPoiSearch {

    /**
     * Fixed at construction; when null, search does nothing.
     */
    private ItemListener listener;

    public NearbyPoiSearcher(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void search(Context context, LatLng latLng, int searchRadius, String city, String category) {
        // Any of these being null returns silently, so the listener gets no callback at all.
        if (listener == null || context == null || latLng == null) {
            return;
        }
        doSearchNearby(context, latLng, searchRadius, city, category);
    }

    private void doSearchNearby(Context context, LatLng latLng, int searchRadius, String city, String category) {
        // The keyword is empty, so only the category, the city and the bound restrict the results.
        PoiSearch.Query query = new PoiSearch.Query("", category, city);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        // The map LatLng is turned into a search LatLonPoint with latitude first, and searchRadius
        // is the circle's radius.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), searchRadius));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Without a listener the result is dropped.
        if (listener != null) {
            // A null result or a null or empty POI list is reported as a failure with an empty
            // message. rCode is not checked.
            if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() == 0) {
                listener.onFailure("");
                return;
            }
            // The whole PoiResult is passed on, not just its list of items.
            listener.onSuccess(poiResult);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }
}
