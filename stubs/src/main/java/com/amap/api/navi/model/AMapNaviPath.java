package com.amap.api.navi.model;

/** Stand-in for Gaode's AMapNaviPath: the calculated route's length (metres) and time (seconds). */
public class AMapNaviPath {
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(int allLength, int allTime) {
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
