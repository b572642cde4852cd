// Plain stand-in for the Baidu serializer that hands search results to the engine (absent): one text line per item,
// "label latE6,lngE6".
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

import java.util.ArrayList;

public class SearchResultSerializer {
	static void line(StringBuilder b, String label, GeoPoint p) {
		b.append(label).append(' ').append(p.getLatitudeE6()).append(',').append(p.getLongitudeE6()).append('\n');
	}

	public static String poisToString(ArrayList<PoiInfo> pois) {
		StringBuilder b = new StringBuilder();
		for (PoiInfo poi : pois) {
			line(b, poi.name, poi.location);
		}
		return b.toString();
	}

	public static String routesToString(ArrayList<RoutePlan> routes) {
		StringBuilder b = new StringBuilder();
		for (RoutePlan route : routes) {
			line(b, "start", route.getStart());
			for (int i = 0; i < route.getNumSteps(); i++) {
				line(b, route.getStep(i).getContent(), route.getStep(i).getPoint());
			}
			line(b, "end", route.getEnd());
		}
		return b.toString();
	}
}
