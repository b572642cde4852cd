/*
 * Groups tile info with full and initial bounds. Each getter returns null when its field was never
 * set.
 */
package com.hikvision.gis.map.net.bean.mapinitinfo;

/**
 * 地图初始信息: 瓦片信息, 全图范围, 初始范围
 */
public class MapInitResult {

    private TileInfo tileInfo;
    private Bounds fullBounds;
    private Bounds initialBounds;

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public Bounds getFullBounds() {
        return fullBounds;
    }

    public Bounds getInitialBounds() {
        return initialBounds;
    }
}
