/*
 * Adds, removes and refreshes a layer on a given map.
 */
package com.hikvision.gis.uploadFire.callback;

import com.amap.api.maps.AMap;

/**
 * 地图图层控制接口
 */

public interface MapLayerController {

    void addLayer(AMap map);

    void removeLayer(AMap map);

    void refreshLayer(AMap map);
}
