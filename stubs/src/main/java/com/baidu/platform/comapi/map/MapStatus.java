// Plain stand-in for the Baidu engine's map status (the engine is absent): level, rotation, overlooking and centre
// (longitude and latitude in degrees E6).
package com.baidu.platform.comapi.map;

public class MapStatus {
	public float level = 12;
	public int rotation;
	public int overlooking;
	public int centerPtX;
	public int centerPtY;
}
