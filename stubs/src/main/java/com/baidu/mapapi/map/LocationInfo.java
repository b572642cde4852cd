// Plain stand-in for the Baidu location data the location layer shows (the engine is absent).
package com.baidu.mapapi.map;

public class LocationInfo {
	public float radius;
	private final String title;

	public LocationInfo(String title, float radius) {
		this.title = title;
		this.radius = radius;
	}

	public String getTitle() {
		return title;
	}
}
