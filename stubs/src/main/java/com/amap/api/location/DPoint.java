/*
 * Its fields are final; Gaode's DPoint also has setters.
 */
package com.amap.api.location;

/** Stand-in for Gaode's DPoint: a latitude/longitude pair. */
public class DPoint {
    private final double latitude;
    private final double longitude;

    public DPoint(double latitude, double longitude) {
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
