// Plain stand-in for a Baidu POI search result (the search service is absent).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

public class PoiInfo {
	public String name;
	public GeoPoint location;
}
