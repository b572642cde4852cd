/*
 * Track point that is only read here: the class has getters but no setters, and nothing shown
 * assigns its fields.
 */
package com.hikvision.gis.map.net.bean.track;

import java.io.Serializable;

/**
 * 轨迹点: 名称, 编号, 方向(度), 坐标 [x, y], 速度, 时间(毫秒)
 */
public class TrackItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private float direction;
    /**
     * Coordinate pair as [x, y]. getPoint returns this same array, so a caller that changes it
     * changes this point.
     */
    private double[] point;
    private float speed;
    private long time;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public float getDirection() {
        return direction;
    }

    public double[] getPoint() {
        return point;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
