// Plain stand-in for a step of a Baidu route plan (the route search service is absent).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

public class RouteStep {
	private final GeoPoint point;
	private final String content;

	public RouteStep(GeoPoint point, String content) {
		this.point = point;
		this.content = content;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}
}
