/*
 * Receives the outcome of one LocationService request: a Web Mercator point or an error.
 */
package com.hikvision.gis.map.location;

import com.esri.core.geometry.Point;

public interface LocationCallback {

    /**
     * 成功获取位置信息
     * @param pLocation
     */
    public void onLocationResult(Point pLocation);
    
    /**
     * 获取位置信息出错
     */
    public void onLocationError();

}
