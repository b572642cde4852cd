/*
 * Plain holder for a named text item at a GeoPoint, with an int type.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.geo.GeoPoint;

public class MapItemData
{	
	/**文本的经纬度位置*/
	public GeoPoint point = null;
	/**文本名字*/
	public String name;
	public int type = 0;
}
