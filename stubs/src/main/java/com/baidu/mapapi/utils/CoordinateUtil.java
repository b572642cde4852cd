// Plain stand-in for the Baidu coordinate conversion into the engine's system (the engine is absent). The stand-in
// engine works in the callers' degrees E6, so the point is handed back as a copy.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.geo.GeoPoint;

public class CoordinateUtil {
	public static GeoPoint convertPoint(GeoPoint point) {
		return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}
}
