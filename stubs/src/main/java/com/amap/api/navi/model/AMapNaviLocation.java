package com.amap.api.navi.model;

/** Stand-in for Gaode's AMapNaviLocation: where the navigation engine places the device. */
public class AMapNaviLocation {
    private final NaviLatLng coord;

    public AMapNaviLocation(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
