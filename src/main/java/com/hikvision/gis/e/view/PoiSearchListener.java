/*
 * View contract that signals a POI search is running and then shows its results.
 */
package com.hikvision.gis.e.view;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 描述:显示搜索的结果
 * <p/>
 */
public interface PoiSearchListener{
	void showSearching();
	void showSearchResult(ArrayList<PoiItem> poiItems);
}
