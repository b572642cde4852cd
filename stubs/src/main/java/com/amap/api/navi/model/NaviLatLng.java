package com.amap.api.navi.model;

/** Stand-in for Gaode's NaviLatLng: a latitude/longitude pair of the navigation engine. */
public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
