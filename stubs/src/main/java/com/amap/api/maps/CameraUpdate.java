package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Plain stand-in for Gaode's CameraUpdate: a whole camera position or a new zoom level. */
public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position
                : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
