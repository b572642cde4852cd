/*
 * Serializable value object for one map point, with public mutable fields and no behaviour.
 * cameraType is a boxed Integer, so unlike the primitive fields it can be null when unset.
 */
package com.hikvision.gis.map.business.state;

import java.io.Serializable;

/**
 * 地图上的点位（摄像机、电话、车辆等）
 */
public class AppDownloader implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 点位编号（摄像机编号） */
	public String cameraId;
	public String name;
	public String deviceId;
	public String orgId;
	/** 点位几何（WKT） */
	public String position;
	public String address;
	/** 摄像机类型：0 枪机，1 半球，2 球机 */
	public Integer cameraType;
	/** 点位资源类型：5 电话，6 车辆，10000 摄像机 */
	public int pointType;
	public int status;
	/** 图层中的图形ID */
	public int graphicId;
	/** 地图坐标 */
	public float longitude;
	public float latitude;
	public boolean online;
	public boolean hasRealPlayRight;
	public boolean hasPlaybackRight;
}
