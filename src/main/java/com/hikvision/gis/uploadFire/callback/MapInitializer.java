/*
 * Sets up a map for a context, optionally with a circle, and clears it.
 */
package com.hikvision.gis.uploadFire.callback;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * 地图初始化&配置
 */
public interface MapInitializer {
    void init(Context context, AMap map, boolean hasCircle);

    void clear();
}
