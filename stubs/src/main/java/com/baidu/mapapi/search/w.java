// Plain stand-in for the Baidu serializer that hands transit results to the engine (absent): one text line per step,
// "line latE6,lngE6" at its boarding stop.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class w {
	public static String a(ArrayList<r> routes) {
		StringBuilder b = new StringBuilder();
		for (r route : routes) {
			for (f_2 step : route.steps) {
				SearchResultSerializer.line(b, step.f(), step.b().h);
			}
		}
		return b.toString();
	}
}
