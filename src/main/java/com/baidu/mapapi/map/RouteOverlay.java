/*
 * Item overlay (layer type 12) that turns route plans into clickable route points. addRoute
 * appends a start point, one point per step and an end point to the segments list, then rebuilds
 * all items from segments, so points from every added route stay on the map together. Clicking an
 * item centres the map on it and toasts its label.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.RoutePlan;
import com.baidu.mapapi.search.RouteStep;
import com.baidu.mapapi.search.SearchResultSerializer;
import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapEngineManager;

import java.util.ArrayList;

/**
 * 路线图层
 */
public class RouteOverlay extends ItemOverlay {
	/**
	 * Accepted routes in the order they were added; their serialized form becomes the summary.
	 */
	public ArrayList<RoutePlan> routes = null;

	private ArrayList<RouteSegment> segments = null;

	private MapView mapView = null;
	private Context context = null;
	private String summary = null;

	private class RouteSegment {
		public String label;
		public GeoPoint point;
		public int type;
	}

	// 构造函数
	// mapView 地图view
	public RouteOverlay(Activity context, MapView mapView) {
		// The superclass gets null as its first argument; the map handle is taken from the
		// MapEngineManager singleton.
		super(null, mapView);
		layerType = 12;
		this.context = context;
		this.mapView = mapView;

		segments = new ArrayList<RouteSegment>();
		routes = new ArrayList<RoutePlan>();
		mapHandle = ((MapEngineManager) MapEngineManager
				.getInstance()).getMapHandle();
	}

	// 重建ItemOverlay数据
	private void rebuildItems() {
		// Recreates every OverlayItem from segments through createItem, so the items of earlier
		// routes are rebuilt as well.
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		for (int i = 0; i < this.getItemCount(); ++i) {
			items.add(this.createItem(i));
		}
		super.setItems(items);
	}

	// 添加一条线路
	public void addRoute(RoutePlan route) {
		if (route == null)
			return;
		// Routes missing a start, end or path are skipped entirely, adding nothing.
		if (route.getStart() == null || route.getEnd() == null || route.getPath() == null)
			return;
		routes.add(route);

		// Mode 1 gives step type 3, mode 2 gives 2, mode 3 gives 4, and any other mode gives 0;
		// e.g. a mode 2 route with 3 steps adds segments typed 0, 2, 2, 2, 1.
		int type = 3;
		if (route.getMode() != 1) {
			if (route.getMode() == 2)
				type = 2;
			else if (route.getMode() == 3)
				type = 4;
			else
				type = 0;
		}

		// 起点
		GeoPoint pt = route.getStart();
		if (pt != null) {
			RouteSegment start = new RouteSegment();
			start.point = pt;
			start.type = 0;
			// For mode 3, the start label is taken from step 0 when the route has any steps.
			if (type == 4 && route.getNumSteps() > 0) {
				RouteStep step = route.getStep(0);
				start.label = step.getContent();
			}
			segments.add(start);
		}

		// 每一段
		int cSteps = route.getNumSteps();
		if (cSteps != 0) {
			for (int j = 0; j < cSteps; ++j) {
				RouteStep transitStep = route
						.getStep(j);
				RouteSegment segment = new RouteSegment();
				segment.point = transitStep.getPoint();
				segment.label = transitStep
						.getContent();
				segment.type = type;
				segments.add(segment);
			}

		}
		// 终点
		pt = route.getEnd();
		if (pt != null) {
			RouteSegment end = new RouteSegment();
			end.point = pt;
			end.type = 1;
			segments.add(end);
		}

		rebuildItems();
		this.summary = SearchResultSerializer.routesToString(routes);
	}

	@Override
	protected boolean onItemClick(int index) {
		// 设为地图中心点
		OverlayItem item = getItem(index);
		mapView.getController().animateTo(item.getPoint());

		if (item.getName() != null) {
			Toast.makeText(context, item.getName(), Toast.LENGTH_LONG).show();
		}
		// Returns true after the superclass click handling, whether or not a toast was shown.
		super.onItemClick(index);

		return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
		RouteSegment seg = segments.get(i);
		
		// The segment label becomes the item name and the uid is null.
		return new OverlayItem(seg.point, seg.label, null);
	}

	@Override
	public int getItemCount() {
		return (segments == null) ? 0 : segments.size();
	}

	String getSummary() {
		return this.summary;
	}

	/**
	 * 定位到第一个路线节点
	 */
	public void focusFirstRoute() {
		final int count = getItemCount();
		if (count > 0) {
			OverlayItem item = getItem(0);
			if (item != null) {
				mapView.getController().animateTo(item.getPoint());
			}
		}
	}

}
