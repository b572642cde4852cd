/*
 * View contract for showing a point with its name, a loading state and a list of AMap POI items.
 */
package com.hikvision.gis.e.view;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 描述: 显示地图的poi信息
 * <p/>
 */
public interface MapPoiListener {
	void showLocation(LatLng latLng, String name);

	void showLoading();

	void hideLoading();

	void showPoiList(ArrayList<PoiItem> poiItems);

}
