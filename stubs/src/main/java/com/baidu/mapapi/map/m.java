// Plain stand-in for an item the Baidu map view hands its listener (the engine is absent).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.geo.GeoPoint;

public class m {
	public String a;
	public GeoPoint b;
	public String c;
}
