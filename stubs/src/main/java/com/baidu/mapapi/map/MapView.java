// Plain stand-in for the Baidu map view (the engine that renders it is absent): a View that starts the stand-in
// engine (a), hands out the controller wrapping it (d) and keeps its zoom-control state and size. It draws nothing,
// so the engine callbacks it takes (d(), a(..), n()) and its zoom buttons' clicks (e(), f()) have nothing to do.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapEngine;
import com.baidu.platform.comapi.map.ae;

public class MapView extends View {
	MapEngine a;
	MapControllerWrapper d;
	/** The last limit level reached. */
	float i;
	MapViewListener l_3;
	boolean zoomInEnabled = true;
	boolean zoomOutEnabled = true;

	public MapView(Context context) {
		super(context);
		a = new MapEngine();
		d = new MapControllerWrapper(this);
		d.controller = a;
	}

	public MapControllerWrapper getController() {
		return d;
	}

	void updateZoomControls(boolean zoomIn, boolean zoomOut) {
		zoomInEnabled = zoomIn;
		zoomOutEnabled = zoomOut;
	}

	void resizeView(int width, int height) {
		layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
	}

	void d() {
	}

	void a(int x) {
	}

	void a(int x, GeoPoint point) {
	}

	void a(ae item, int x) {
	}

	void n() {
	}

	void e() {
	}

	void f() {
	}
}
