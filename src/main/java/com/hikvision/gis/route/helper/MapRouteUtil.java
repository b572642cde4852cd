/*
 * Map helpers on top of AMap. They add a marker described by a RouteInfo, draw the first path of a
 * driving route result with DriveRouteDrawer, and animate the camera to a point. The methods share
 * no state and each works only on the AMap passed in.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.hikvision.gis.route.model.RouteInfo;
import com.hikvision.gis.route.overlay.DriveRouteDrawer;

/**
 * 路径相关功能
 **/

public class MapRouteUtil {
    /**
     * 添加标记点
     */
    public static Marker addItemMarker(Context context, AMap aMap, RouteInfo item) {
        MarkerOptions options = new MarkerOptions();
        options.position(item.getPosition());
        options.title(item.getTitle()).snippet(item.getSnippet());
        options.draggable(item.isDraggable());

        // The icon is decoded from the drawable resource whose id is item.getZIndex(), and the
        // next line takes the flat flag from item.isVisible(). Both calls depend on those getters
        // holding these values.
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                item.getZIndex())));
        options.setFlat(item.isVisible());
        Marker marker = aMap.addMarker(options);
        // The title and snippet info window opens at once, so the caller gets a marker that is
        // already showing it.
        marker.showInfoWindow();
        return marker;
    }

    /**
     * 绘制路径
     */
    public static void drawDriveRoute(DriveRouteResult driveRouteResult, AMap aMap) {
        // Only the first path is drawn; an empty path list draws nothing.
        if (driveRouteResult == null || driveRouteResult.getPaths() == null
                || driveRouteResult.getPaths().isEmpty() || aMap == null) {
            return;
        }
        DrivePath drivePath = driveRouteResult.getPaths().get(0);
        DriveRouteDrawer routeOverlay = new DriveRouteDrawer(aMap,
                drivePath, driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos());
        // Each call builds a new overlay, so removeFromMap acts only on this fresh instance before
        // it is added. The overlay is not kept after the method returns.
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        routeOverlay.setNodeIconVisibility(false);//不显示路径之间的标点
        // Moves the camera so the whole drawn path fits on screen.
        routeOverlay.zoomToSpan();
    }

    /**
     * 将地图镜头移动到指定坐标位置
     */
    public static void moveCameraTo(AMap aMap, LatLng latLng) {
        if (aMap == null || latLng == null) {
            return;
        }
        // CameraPosition takes target, zoom, tilt and bearing: zoom 13, a 30 degree tilt and
        // bearing 0, animated rather than jumped.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                13, 30, 0)));
    }
}
