package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for Gaode's CoordinateConverter: converts WGS-84 (GPS) to GCJ-02 with the published GCJ-02
 * offset approximation: the offsets in metres are the two sine series in (lng - 105, lat - 35) below, turned
 * into degrees on the Krasovsky 1940 ellipsoid (a = 6378245 m, e^2 = 0.00669342162296594323). Points outside
 * China's bounding box are not shifted.
 */
public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordType from;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (from == null || point == null) {
            throw new IllegalArgumentException("source type and point must be set");
        }
        double lat = point.getLatitude();
        double lng = point.getLongitude();
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new DPoint(lat, lng);
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + series(x, y, 160.0, 320.0);
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + series(x, x, 150.0, 300.0);
        double radLat = Math.toRadians(lat);
        double sin = Math.sin(radLat);
        double w = 1 - EE * sin * sin;
        double sqrtW = Math.sqrt(w);
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (w * sqrtW) * Math.PI);
        dLng = dLng * 180.0 / (A / sqrtW * Math.cos(radLat) * Math.PI);
        return new DPoint(lat + dLat, lng + dLng);
    }

    /** The sine terms shared by both offsets; t is y for the latitude and x for the longitude. */
    private static double series(double x, double t, double c1, double c2) {
        double pi = Math.PI;
        return (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
                + (20.0 * Math.sin(t * pi) + 40.0 * Math.sin(t / 3.0 * pi)) * 2.0 / 3.0
                + (c1 * Math.sin(t / 12.0 * pi) + c2 * Math.sin(t * pi / 30.0)) * 2.0 / 3.0;
    }
}
