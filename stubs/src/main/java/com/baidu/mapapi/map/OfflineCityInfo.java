// Plain stand-in for the Baidu offline city type (the engine is absent).
package com.baidu.mapapi.map;

public class OfflineCityInfo {
	public int cityId;
	public String cityName;
	public int size;
}
