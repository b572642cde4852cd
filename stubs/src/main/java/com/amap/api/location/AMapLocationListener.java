package com.amap.api.location;

/** Stand-in for Gaode's AMapLocationListener. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
