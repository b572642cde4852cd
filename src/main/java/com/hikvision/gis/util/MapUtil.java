/*
 * Hides the on-screen zoom buttons of an AMap view; gesture zoom settings are not touched.
 */
package com.hikvision.gis.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;

public class MapUtil {
    /**
     * 设置不显示缩放按钮，可以用双指缩放
     *
     * @param aMap
     */
    public static void disableZoomControls(AMap aMap) {
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
    }
}
