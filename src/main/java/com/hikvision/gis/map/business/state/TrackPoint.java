/*
 * Serializable track point that holds projected x/y as doubles and longitude/latitude as floats,
 * plus time as a string, speed and direction.
 */
package com.hikvision.gis.map.business.state;

import java.io.Serializable;

/**
 * 轨迹点
 */
public class TrackPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String id;
	/** 定位时间 */
	public String time;
	/** 地图坐标（球面墨卡托） */
	public double x;
	public double y;
	/** 经纬度（从轨迹文件读取） */
	public float longitude;
	public float latitude;
	public float height;
	public float coveringAngle;
	public float speed;
	/** 方向（度） */
	public float direction;
}
