/*
 * Read-only holder for a map extent's four coordinates. With no setters or constructor arguments,
 * each coordinate stays 0.0 unless set reflectively.
 */
package com.hikvision.gis.map.net.bean.mapinitinfo;

/**
 * 地图范围 (球面墨卡托)
 */
public class Bounds {

    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    public double getXmin() {
        return xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmax() {
        return ymax;
    }
}
