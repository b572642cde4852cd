/*
 * Runs an asynchronous AMap keyword POI search limited by POI type and city. save only starts the
 * search, and the result arrives later in onPoiSearched, which hands it to the ValueListener
 * unchanged. Single-item callbacks are ignored.
 */
package com.hikvision.gis.uploadFire.map;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hikvision.gis.uploadFire.callback.ReportSaver;
import com.hikvision.gis.uploadFire.callback.ValueListener;

/**
 * 对应名称：Poi搜索器
 * <p>
 * 对应功能描述：
 * 接受地址，城市信息，地点小类，处理网络请求，发送搜索结果
 */

public class PoiSearcher implements PoiSearch.OnPoiSearchListener, ReportSaver {

    private ValueListener listener;

    public PoiSearcher(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void save(Context context, String keyWord, final String type, String city) {
        // No search bound is set, so the keyword, type and city alone define the search.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, type, city);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // rCode is ignored and the listener is not null-checked, so the listener must be non-null
        // and must handle failed searches itself.
        listener.onSuccess(poiResult);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

}
