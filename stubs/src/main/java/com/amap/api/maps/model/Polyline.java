package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Gaode's Polyline: the line's points on the map that holds it (nothing is drawn). */
public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public void remove() {
        owner.remove(this);
    }
}
