/*
 * Moves the map view to given coordinates, optionally with a circle.
 */
package com.hikvision.gis.uploadFire.callback;

import android.content.Context;

/**
 * 地图镜头移动
 */

public interface CameraMover {

    void moveCamera(Context context, double latitude, double longitude, boolean hasCircle);
}
