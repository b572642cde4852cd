// Plain stand-in for the Baidu engine's map view callbacks (the engine that calls them is absent).
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.geo.GeoPoint;

import java.util.List;

public interface ag {
	void a();

	void a(int x);

	void a(int x, GeoPoint point);

	void a(List<ae> list);

	void a(List<ae> list, int x);

	void b();

	void b(List<ae> list);

	void c();

	void c(List<s> list);

	void d(List<ae> list);
}
