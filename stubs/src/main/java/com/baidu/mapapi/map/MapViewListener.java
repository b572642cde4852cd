// Plain stand-in for the Baidu map view's listener (the engine is absent).
package com.baidu.mapapi.map;

public interface MapViewListener {
	void a();

	void b();

	void a(m item);
}
