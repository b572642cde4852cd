/*
 * Adjusts an AMap view. addLayer and removeLayer zoom in or out by one level from the current
 * whole-number zoom, and refreshLayer switches between the normal and satellite map types.
 */
package com.hikvision.gis.uploadFire.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.hikvision.gis.uploadFire.callback.MapLayerController;

/**
 * 对应名称：地图视角控制器
 * <p>
 * 对应功能描述：
 * 处理接受到的地图视角更新指令
 */

public class MapCameraController implements MapLayerController {


    @Override
    public void addLayer(AMap aMap) {
        // At zoom 14.7, currentZoom gives 14, so the camera moves to 15, and removeLayer from 14.7
        // moves to 13.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(currentZoom(aMap) + 1));
    }

    @Override
    public void removeLayer(AMap aMap) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(currentZoom(aMap) - 1));
    }

    @Override
    public void refreshLayer(AMap aMap) {
        // Any type other than normal, not just satellite, switches back to normal.
        int newType = aMap.getMapType() == AMap.MAP_TYPE_NORMAL ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL;
        aMap.setMapType(newType);
    }

    private int currentZoom(AMap aMap) {
        // The cast drops the fractional part of the zoom.
        return (int) aMap.getCameraPosition().zoom;
    }
}
