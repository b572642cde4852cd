/*
 * Receiver for MapManager events: map readiness, the tile server with the map init data, and point
 * list results. MapManager calls onMapInfo from a background executor thread, so an Android
 * implementer has to switch to the UI thread itself before touching views.
 */
package com.hikvision.gis.map.control;

import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;

public interface MapListener {

    void onMapReady();

    /**
     * 地图信息
     */
    void onMapInfo(String tilserver, MapInitInfo mapInitInfo);

    /**
     * 点列表信息
     */
    void onPointList(PointListInfo pointList);
}
