package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Plain stand-in for Gaode's SmoothMoveMarker: a marker on the map that a move puts at its point at once
 * (no animation is drawn).
 */
public class SmoothMoveMarker {
    private final AMap map;
    private BitmapDescriptor descriptor;
    private LatLng point;
    private int totalDuration;
    private Marker marker;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void startSmoothMove() {
        if (point == null) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(point).icon(descriptor));
        } else {
            marker.setPosition(point);
        }
    }
}
