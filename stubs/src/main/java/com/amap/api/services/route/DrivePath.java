package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for Gaode's DrivePath: the points from start to end and the straight-line length in metres. */
public class DrivePath {
    private final List<LatLonPoint> polyline;
    private final float distance;

    DrivePath(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
