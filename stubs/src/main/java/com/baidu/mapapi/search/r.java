// Plain stand-in for a Baidu transit route result (the search service is absent): start, end, steps and lines.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.geo.GeoPoint;

import java.util.ArrayList;

public class r {
	public GeoPoint start;
	public GeoPoint end;
	public final ArrayList<f_2> steps = new ArrayList<f_2>();
	public final ArrayList<j> lines = new ArrayList<j>();

	public int a() {
		return steps.size();
	}

	public int b() {
		return lines.size();
	}

	public f_2 a(int i) {
		return steps.get(i);
	}

	public j b(int i) {
		return lines.get(i);
	}

	public GeoPoint d() {
		return start;
	}

	public GeoPoint e() {
		return end;
	}
}
