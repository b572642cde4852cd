/*
 * Moves an AMap camera at once with moveCamera, without animation. setZoom clamps the requested
 * level to 3–19 and returns the level applied, e.g. 25 becomes 19. moveTo centers on a point with
 * tilt 30 and bearing 0.
 */
package com.hikvision.gis.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUtil {
    public static int setZoom(AMap aMap, int zoom) {
        zoom = clampZoom(zoom);
        CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
        aMap.moveCamera(update);
        return zoom;
    }

    public static float getZoom(AMap aMap) {
        float zoom = aMap.getCameraPosition().zoom;
        return zoom;
    }

    private static int clampZoom(int zoom) {
        if (zoom < 3) {
            zoom = 3;
        } else if (zoom > 19) {
            zoom = 19;
        }
        return zoom;
    }

    public static void moveTo(AMap aMap, LatLng latLng, int... zoom) {
        int _zoom = 17;
        // Zoom defaults to 17, and only exactly one extra argument overrides it; two or more
        // values are ignored, and this value is not clamped.
        if (zoom.length == 1) {
            _zoom = zoom[0];
        }
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, _zoom, 30, 0));
        aMap.moveCamera(update);
    }
}
