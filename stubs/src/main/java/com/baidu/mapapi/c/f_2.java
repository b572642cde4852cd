// Plain stand-in for the Baidu conversion of an engine point back to the callers' system (the engine is absent).
// The stand-in engine works in the callers' degrees E6, so the point is handed back as a copy.
package com.baidu.mapapi.c;

import com.baidu.platform.comapi.geo.GeoPoint;

public class f_2 {
	public static GeoPoint a(GeoPoint point) {
		return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}
}
