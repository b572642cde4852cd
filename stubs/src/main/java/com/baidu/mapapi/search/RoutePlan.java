// Plain stand-in for a Baidu route plan (the route search service is absent): mode, start, end, path and steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

import java.util.ArrayList;

public class RoutePlan {
	private final int mode;
	private final GeoPoint start;
	private final GeoPoint end;
	private final ArrayList<GeoPoint> path;
	private final ArrayList<RouteStep> steps;

	public RoutePlan(int mode, GeoPoint start, GeoPoint end, ArrayList<GeoPoint> path, ArrayList<RouteStep> steps) {
		this.mode = mode;
		this.start = start;
		this.end = end;
		this.path = path;
		this.steps = steps;
	}

	public int getMode() {
		return mode;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public ArrayList<GeoPoint> getPath() {
		return path;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public RouteStep getStep(int i) {
		return steps.get(i);
	}
}
