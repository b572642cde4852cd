package com.amap.api.maps.model;

/** Stand-in for Gaode's MarkerOptions: holds what it is given. */
public final class MarkerOptions {
    /**
     * This stub has setters only; Gaode's MarkerOptions also reads them back through getPosition,
     * getTitle and getSnippet.
     */
    LatLng position;
    String title;
    String snippet;
    boolean draggable;
    boolean flat;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
