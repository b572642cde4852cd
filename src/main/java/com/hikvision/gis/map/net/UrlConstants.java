/*
 * String pieces that GisNetClient joins into request URLs: a scheme, one of two base paths and an
 * endpoint name. The base paths begin and end with a slash, so hosts are given without a trailing
 * slash and endpoint names without a leading one.
 */
package com.hikvision.gis.map.net;

/**
 * GIS相关的URL常量类
 * 
 */
public class UrlConstants {

    /**
     * http协议头
     */
    public static final String HTTP_PREFIX = "http://";
    
    /**
     * https协议头
     */
    public static final String HTTPS_PREFIX = "https://";
    
    /**
     * gis服务路径
     */
    public static final String MOBILE_SERVICE_PATH = "/gisplatform/services/rest/mobileservice/";
    
    /**
     * 获取默认地图名字信息(getDefaultTileMapName)
     */
    public static final String GET_DEFAULT_TILE_MAP_NAME = "getDefaultTileMapName";
    
    /**
     * 获取辖域下默认地图初始信息(getTileMapInfo)
     */
    public static final String GET_TILE_MAP_INFO = "getTileMapInfo";
    
    /**
     * 获取多个资源点信息(queryMapResource)
     */
    public static final String QUERY_MAP_RESOURCE = "queryMapResource";
    
    /**
     * 查询GPS历史轨迹(queryGPSHistoryPath)
     */
    public static final String QUERY_GPS_HISTORY_PATH = "queryGPSHistoryPath";
    
    /**
     * 更新实时位置(updateResourcePosition)
     */
    public static final String UPDATE_RESOURCE_POSITION = "updateResourcePosition";
    
    /**
     * Endpoint for the service-node lookup, joined to MOBILE_PATH by buildMobileUrl rather than to
     * the GIS service path.
     */
    public static final String GET_SERVICE_NODE = "getServiceNode";
    
    /**
     * 手机路径
     */
    public static final String MOBILE_PATH = "/mobile/";
	
}
