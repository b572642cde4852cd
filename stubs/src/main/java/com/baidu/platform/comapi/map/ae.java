// Plain stand-in for an item the Baidu engine reports to the map view's listener (the engine is absent).
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.geo.GeoPoint;

public class ae {
	public int b;
	public String c;
	public GeoPoint d;
	public int e;
	public String f;
}
