/*
 * Runs AMap POI searches asynchronously and relays the results to a PoiSearchCallback.
 * searchNearby searches a fixed category within radius metres of a point, limited to the city
 * named by queryText. searchByKeyword searches queryText with no type or city. Each call builds
 * its own PoiSearch with this object as listener.
 */
package com.hikvision.gis.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearchHelper implements PoiSearch.OnPoiSearchListener {
    private PoiSearchCallback callback;

    public PoiSearchHelper(PoiSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * @param latLng    查询位置 (经度，纬度)
     * @param radius    查询半径，单位米
     * @param queryText 搜索城市
     */
    public void searchNearby(Context ctx, LatLng latLng, int radius, String queryText) {
        PoiSearch.Query query = new PoiSearch.Query("", "生活服务", queryText);
        PoiSearch poiSearch = new PoiSearch(ctx, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), radius));
        poiSearch.searchPOIAsyn();
    }

    public void searchByKeyword(Context ctx, String queryText) {
        PoiSearch.Query query = new PoiSearch.Query(queryText, "", "");
        PoiSearch poiSearch = new PoiSearch(ctx, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (callback != null) {
            // A null or empty POI list calls onNoResult and then still falls through to onResult
            // with the same result, so implementations receive both calls.
            if (poiResult.getPois() == null || poiResult.getPois().size() == 0) {
                callback.onNoResult();
            }
            callback.onResult(poiResult);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        if (callback != null) {
            callback.onNoResult();
        }
    }

    public interface PoiSearchCallback {
        void onResult(PoiResult result);

        void onNoResult();
    }
}
