/*
 * Response holder whose single result string is read only through its getter.
 */
package com.hikvision.gis.map.net.bean.defaultmapname;

/**
 * getDefaultTileMapName 返回: result 为逗号分隔的瓦片地图名称
 */
public class DefaultTileMapNameInfo {

    private String result;

    public String getResult() {
        return result;
    }
}
