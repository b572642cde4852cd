/*
 * Holds a position, title, snippet, draggable flag, z-index and visibility for a route point.
 * Instances are created through Builder and can be edited afterwards through setters. Builder
 * collects values with chained calls, and build copies them into a new RouteInfo through the
 * private constructor.
 */
package com.hikvision.gis.route.model;

import com.amap.api.maps.model.LatLng;

public class RouteInfo {

    private LatLng position;
    private String title;
    private String snippet;
    private boolean draggable;
    private int zIndex;
    private boolean visible;

    /**
     * Private so that instances come only from Builder.build. Each field is copied, so later
     * builder changes do not affect an object that was already built.
     */
    private RouteInfo(Builder builder) {
       this.position = builder.position;
        this.title = builder.title;
        this.snippet = builder.snippet;
        this.draggable = builder.draggable;
        this.zIndex = builder.zIndex;
        this.visible = builder.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset fields keep Java defaults: null position, title and snippet, false for draggable and
     * visible, and a zero z-index. visible(true) must be called to get a visible flag.
     */
    public static class Builder {

        private LatLng position;
        private String title;
        private String snippet;
        private boolean draggable;
        private int zIndex;
        private boolean visible;

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder snippet(String snippet) {
            this.snippet = snippet;
            return this;
        }

        public Builder draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder zIndex(int zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        public Builder visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Each call creates a new object, so one builder can produce several RouteInfo values with
         * the same settings, including the same LatLng reference.
         */
        public RouteInfo build() {
            return new RouteInfo(this);
        }
    }
}
