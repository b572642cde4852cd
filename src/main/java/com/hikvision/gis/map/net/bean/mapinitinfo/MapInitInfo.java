/*
 * Response wrapper whose result holds tile info and map bounds.
 */
package com.hikvision.gis.map.net.bean.mapinitinfo;

/**
 * getTileMapInfo 返回: 瓦片服务地址和地图范围
 */
public class MapInitInfo {

    private MapInitResult result;

    public MapInitResult getResult() {
        return result;
    }
}
