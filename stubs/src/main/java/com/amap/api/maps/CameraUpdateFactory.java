package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Plain stand-in for Gaode's CameraUpdateFactory. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Centres on the bounds at a whole zoom level (3 to 19) at which their span fills about one screen. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double span = Math.max(ne.longitude - sw.longitude, (ne.latitude - sw.latitude) * 2);
        float zoom = span <= 0 ? 19 : (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2))));
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraUpdate(new CameraPosition(centre, zoom, 0, 0), zoom);
    }
}
