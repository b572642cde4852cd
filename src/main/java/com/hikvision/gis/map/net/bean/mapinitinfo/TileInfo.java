package com.hikvision.gis.map.net.bean.mapinitinfo;

/**
 * 瓦片信息: tiledServer 为瓦片地址模板, 含 ${z} ${x} ${y}
 */
public class TileInfo {

    private String tiledServer;

    public String getTiledServer() {
        return tiledServer;
    }
}
