// Plain stand-in for a stop of a Baidu transit route result (the search service is absent): name a, point h.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

public class h {
	public String a;
	public GeoPoint h;
}
