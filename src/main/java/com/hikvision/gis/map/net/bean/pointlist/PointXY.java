/*
 * Read-only x/y pair; both values default to 0.0 when unset.
 */
package com.hikvision.gis.map.net.bean.pointlist;

/**
 * 资源点坐标 (球面墨卡托)
 */
public class PointXY {

    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
