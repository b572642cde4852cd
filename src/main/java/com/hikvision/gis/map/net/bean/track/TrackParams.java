/*
 * Mutable holder for the inputs of a track query: server address, session, resource index code,
 * and a start and end time. Each value is stored and read through plain accessors. The times stay
 * strings; nothing here parses them, validates them or checks that start comes before end.
 */
package com.hikvision.gis.map.net.bean.track;

/**
 * 轨迹查询参数
 */
public class TrackParams {

    private String address;
    private String sessionID;
    private String indexCode;
    private String startTime;
    private String endTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
