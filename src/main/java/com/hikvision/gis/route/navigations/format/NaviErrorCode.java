/*
 * Maps a route-calculation error code to a fixed message. Any code not listed, such as 1, 5 or a
 * negative, gets the unknown-error text, so the result is never null.
 */
package com.hikvision.gis.route.navigations.format;

/**
 * 路线计算失败的错误码说明(高德导航SDK的路径规划错误码)
 */
public class NaviErrorCode {
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case 2:
			return "网络超时或网络失败";
		case 3:
			return "起点经纬度不合法";
		case 4:
			return "协议解析错误";
		case 6:
			return "终点经纬度不合法";
		case 7:
			return "算路服务端编码失败";
		case 10:
			return "起点附近没有找到可行道路";
		case 11:
			return "终点附近没有找到可行道路";
		case 12:
			return "途经点附近没有找到可行道路";
		case 13:
			return "用户Key非法或过期";
		case 17:
			return "请求超出配额";
		case 18:
			return "请求参数非法";
		case 20:
			return "起点/终点/途经点的距离太长";
		case 21:
			return "途经点错误";
		default:
			return "未知错误";
		}
	}
}
