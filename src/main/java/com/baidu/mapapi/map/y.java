/*
 * Click listener that calls e() on the MapView it was given.
 */
package com.baidu.mapapi.map;

import android.view.View;

class y implements View.OnClickListener {

    final MapView mapView;

    y(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View v) {
        this.mapView.e();
    }
}
