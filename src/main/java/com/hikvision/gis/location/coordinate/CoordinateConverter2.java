/*
 * Converts degree, minute and second angles into decimal degrees by plain division, without sign
 * or range checks.
 */
package com.hikvision.gis.location.coordinate;

public class CoordinateConverter2 {
	/**
	 * 度分秒转化为角度
	 */
	public static double dmsToDegrees(double degree, double minute,
			double second) {
		// Example: 30, 15, 36 gives 30 + 0.25 + 0.01 = 30.26.
		return degree + minutesToDegrees(minute) + secondsToDegrees(second);
	}

	public static double secondsToDegrees(double second) {
		return (second / 60) / 60;
	}

	public static double minutesToDegrees(double minute) {
		return minute / 60;
	}
	/**
	 * 分换成角度
	 */
	public static double minutesToDegree(double minute) {
		return minute / 60;
	}
}
