/*
 * Carries the arguments of one point-list query into PointListTask, which reads the first
 * QueryParams and passes ticket, resType, subResType and geometry, in that order, to the
 * MapManager held in target. All fields are mutable and no argument is checked, so null values
 * reach queryPointList as they are.
 */
package com.hikvision.gis.map.data;

import com.hikvision.gis.map.control.MapManager;

import java.io.Serializable;

/**
 * 查询参数
 * 
 */
public class QueryParams implements Serializable {
    /**
     * Must be non-null when the task runs, because doInBackground calls queryPointList on it
     * directly.
     */
    private MapManager target;
    private String ticket;
    private String resType;
    private String subResType;
    private String geometry;

    public QueryParams(MapManager target, String ticket, String resType, String subResType, String geometry) {
        this.target = target;
        this.ticket = ticket;
        this.resType = resType;
        this.subResType = subResType;
        this.geometry = geometry;
    }

    public MapManager getTarget() {
        return target;
    }

    public void setTarget(MapManager target) {
        this.target = target;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getSubResType() {
        return subResType;
    }

    public void setSubResType(String subResType) {
        this.subResType = subResType;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

}
