/*
 * Read-only resource point as the service delivers it: identifiers, type codes and organisation as
 * strings, plus the coordinate as a nested PointXY that stays null when absent. resType and
 * cameraType are strings here, not numbers.
 */
package com.hikvision.gis.map.net.bean.pointlist;

/**
 * 资源点: 编号, 名称, 资源类型, 设备编号, 摄像机类型, 坐标, 组织
 */
public class PointInfo {

    private String indexCode;
    private String name;
    private String resType;
    private String deviceIndexCode;
    private String cameraType;
    private PointXY point;
    private String orgId;

    public String getIndexCode() {
        return indexCode;
    }

    public String getName() {
        return name;
    }

    public String getResType() {
        return resType;
    }

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public String getCameraType() {
        return cameraType;
    }

    public PointXY getPoint() {
        return point;
    }

    public String getOrgId() {
        return orgId;
    }
}
