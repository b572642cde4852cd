package com.amap.api.maps;

/** Plain stand-in for Gaode's map UiSettings: keeps the settings it is given. */
public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
