/*
 * View contract for a map screen: readiness, zoom, marker title and snippet text, moving to a
 * LatLng, clearing markers, and errors.
 */
package com.hikvision.gis.e.view;

import com.amap.api.maps.model.LatLng;

/**
 * 描述:位置显示
 * <p/>
 */
public interface LocationView {
    void onMapReady();

    void showInfo(String info);

    void zoomOut();

    void zoomIn();

    void showMarker(String location);

    void showSnippet(String later);

    void moveTo(LatLng latLng);

    void showTitle(String title);

    void clearMarkers();

    void showMapError(String message);
}
