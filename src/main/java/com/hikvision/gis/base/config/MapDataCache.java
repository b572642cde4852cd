package com.hikvision.gis.base.config;

/**
 * 地图数据缓存。MapManager obtains it from GlobalApplication and keeps it; no member of it is
 * used yet.
 */
public class MapDataCache {
}
