/*
 * Converts a distance, divided by 1000 and shown to two decimals with a 公里 suffix, and a count of
 * seconds into hours and minutes text.
 */
package com.hikvision.gis.route.navigations.format;

public class Formatter {
	public static String formatDistance(float distance) {
		return String.format("%.2f", distance / 1000) + "公里";
	}

	public static String formatDuration(int totalSeconds) {
		int s, m, h;
		s = totalSeconds;
		h = 0;

		m = s / 60;
		if (m > 60) {
			h = m / 60;
			m = m - h * 60;
		}
		return h == 0 ? m + "分钟" : h + "小时" + m + "分钟";
	}
}
