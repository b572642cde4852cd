package com.amap.api.maps.model;

import android.view.View;

/**
 * Stand-in for Gaode's Marker: holds its options and visibility; showInfoWindow asks the map's info window
 * adapter for the window's view (nothing is drawn).
 */
public final class Marker {
    private final MarkerOptions options;
    private final InfoWindowSource infoWindowSource;
    private View infoWindow;
    private boolean visible = true;

    /** How the map that holds the marker makes its info window and lets it go. */
    public interface InfoWindowSource {
        View infoWindowFor(Marker marker);

        void remove(Marker marker);
    }

    public Marker(MarkerOptions options, InfoWindowSource infoWindowSource) {
        this.options = options;
        this.infoWindowSource = infoWindowSource;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        infoWindowSource.remove(this);
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void showInfoWindow() {
        infoWindow = infoWindowSource.infoWindowFor(this);
    }
}
