/*
 * Click listener that calls f() on the MapView it was given.
 */
package com.baidu.mapapi.map;

import android.view.View;

class x implements View.OnClickListener {

    final MapView mapView;

    x(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View v) {
        this.mapView.f();
    }
}
