package com.amap.api.maps.model;

import android.view.View;

/**
 * Stand-in for Gaode's Marker: holds its options; showInfoWindow asks the map's info window adapter for the
 * window's view (nothing is drawn).
 */
public final class Marker {
    private final MarkerOptions options;
    private final InfoWindowSource infoWindowSource;
    private View infoWindow;

    /** How the map that holds the marker makes its info window. */
    public interface InfoWindowSource {
        View infoWindowFor(Marker marker);
    }

    public Marker(MarkerOptions options, InfoWindowSource infoWindowSource) {
        this.options = options;
        this.infoWindowSource = infoWindowSource;
    }

    public String getTitle() {
        return options.title;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void showInfoWindow() {
        infoWindow = infoWindowSource.infoWindowFor(this);
    }
}
