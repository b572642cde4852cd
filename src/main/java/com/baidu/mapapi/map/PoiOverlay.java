/*
 * Overlay (layer type 14) holding a copy of POI search results and their serialized summary; a tap
 * animates the map to that POI and toasts its name, returning false.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.PoiInfo;
import com.baidu.mapapi.search.SearchResultSerializer;
import com.baidu.platform.comapi.geo.GeoPoint;

import java.util.ArrayList;

public class PoiOverlay extends BaseOverlay 
{
	private MapView mapView = null;
	private Context context = null;
	private ArrayList<PoiInfo> results = null;
	private String summary = null;

	/**
	 * PoiOverlay的构造函数
	 * 
	 * @param context
	 *            用于显示提示的Context对象
	 * @param mapView
	 *            所绑定的MapView
	 */
	public PoiOverlay(Activity context, MapView mapView) {
		this.layerType = 14;
		this.context = context;
		results = new ArrayList<PoiInfo>();
		this.mapView = mapView;
	}

	String getSummary() {
		return this.summary;
	}

	/**
	 * 设置poi搜索结果
	 * 
	 * @param result
	 */
	public void setResults(ArrayList<PoiInfo> result) {
		// Null or empty input leaves the previous results and summary untouched; otherwise the
		// list is replaced element by element and the summary is rebuilt.
		if ((result == null) || (result.size() <= 0))
			return;
		results.clear();
		for (int i = 0; i < result.size(); ++i) {
			results.add(result.get(i));
		}
		this.summary = SearchResultSerializer.poisToString(results);
	}

	protected boolean onTap(int index) 
	{
		// The index must be a valid position in results.
		mapView.getController().animateTo(results.get(index).location);
		
		Toast.makeText(context, results.get(index).name, Toast.LENGTH_LONG).show();
		
		return false;
	}

	/**
	 * 获得用户点选的具体poi信息
	 * 
	 * @return poi信息
	 */
	public PoiInfo getResult(int iPoi) {
		return (results == null) ? null : results.get(iPoi);
	}

	/**
	 * 通过平移，显示第一个poi结果
	 */
	public void focusFirst() {
		if (this.getCount() > 0) {
			GeoPoint location = results.get(0).location;
			mapView.getController().animateTo(location);
		}

	}

	/**
	 * 获取结果中的poi数量，最多为10
	 * 
	 * @return poi的数量
	 */
	public int getCount() {
		// Caps at 10: 15 results give 10 and 4 give 4. focusFirst relies on this count being
		// positive before reading element 0.
		return (results == null) ? 0
				: ((results.size() > 10) ? 10 : results.size());
	}
}
