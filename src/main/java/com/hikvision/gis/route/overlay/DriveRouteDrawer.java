/*
 * The constructor builds one point list (start, every path point, end), and all drawing reuses it.
 * addToMap draws the line and markers from it, zoomToSpan frames it, and removeFromMap takes the
 * added overlays off again. removeFromMap and setNodeIconVisibility act only on overlays that
 * addToMap created. The node visibility flag outlives those overlays, so nodes added later start
 * with the last setting.
 */
package com.hikvision.gis.route.overlay;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、路径折线、途经节点和终点
 */
public class DriveRouteDrawer {
    private AMap aMap;
    private List<LatLng> points = new ArrayList<>();
    private List<Marker> nodeMarkers = new ArrayList<>();
    private Marker startMarker;
    private Marker endMarker;
    private Polyline polyline;
    private boolean nodeIconVisible = true;

    /**
     * The line runs from start through the path's points to end.
     */
    public DriveRouteDrawer(AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        points.add(toLatLng(start));
        // A null path or polyline leaves only start and end, giving a straight two-point line.
        if (path != null && path.getPolyline() != null) {
            for (LatLonPoint point : path.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addToMap() {
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(Color.BLUE));
        // 起点和终点之间的路径点作为节点
        for (int i = 1; i < points.size() - 1; i++) {
            Marker node = aMap.addMarker(new MarkerOptions().position(points.get(i)));
            // Uses the stored flag, so a visibility chosen before addToMap still applies.
            node.setVisible(nodeIconVisible);
            nodeMarkers.add(node);
        }
        startMarker = aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker()));
        endMarker = aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker()));
    }

    public void removeFromMap() {
        // The null checks let this run before addToMap, or twice in a row, without error.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker node : nodeMarkers) {
            node.remove();
        }
        nodeMarkers.clear();
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    public void setNodeIconVisibility(boolean visible) {
        // Stored so that nodes made by a later addToMap get it as well.
        nodeIconVisible = visible;
        for (Marker node : nodeMarkers) {
            node.setVisible(visible);
        }
    }

    /**
     * 移动镜头显示整条路线
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Pads the bounds by 50 px. The list always holds start and end, so the bounds are never
        // empty.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
