/*
 * Converts point data from the GIS server and from the resource tree into AppDownloader map items,
 * and projects coordinates between WGS84 longitude/latitude and spherical Web Mercator through the
 * ArcGIS GeometryEngine. parseCameras projects each camera position with wgs84ToMercator before
 * storing it, while toGisItems copies the server point's X and Y as they arrive.
 */
package com.hikvision.gis.map.data;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.net.bean.pointlist.PointInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gis工具类
 * 提供Gis相关的接口处理和坐标转换
 */
public class GisUtils {

    private static final String   TAG = "GisUtils";

    /**
     * 转换为图标
     * 
     * @param pointListInfo
     * @return
     */
    public static List<AppDownloader> toGisItems(PointListInfo pointListInfo) {
        // A null input or null result list gives null, while a result list with no usable points
        // gives an empty list.
        if (pointListInfo == null || pointListInfo.getResult() == null) {
            return null;
        }

        List<AppDownloader> items = new ArrayList<AppDownloader>();
        for (PointInfo apppointInfo : pointListInfo.getResult()) {
            if (apppointInfo == null) {
                continue;
            }
            AppDownloader item = new AppDownloader();
            // Any exception while copying one point, for example from a null getPoint(), is logged
            // and drops only that point, along with fields already set on it.
            try {
                item.cameraId = apppointInfo.getIndexCode();
                item.name = apppointInfo.getName();
                item.pointType = Integer.valueOf(apppointInfo.getResType());
                item.deviceId = apppointInfo.getDeviceIndexCode();
                item.cameraType = Integer.valueOf(apppointInfo.getCameraType());
                // Y goes to latitude and X to longitude; the float cast keeps about seven
                // significant digits.
                item.latitude = (float) apppointInfo.getPoint().getY();
                item.longitude = (float) apppointInfo.getPoint().getX();
                item.orgId = apppointInfo.getOrgId();
                items.add(item);
            } catch (Exception e) {
                CLog.e(TAG, "e is " + e);
            }
        }
        return items;
    }

    /**
     * 资源树中的摄像机转换为地图点位, 经纬度转换为球面墨卡托坐标
     * 
     * @param resources
     * @return
     */
    public static List<AppDownloader> parseCameras(List<ResourceItem> resources) {
        if (resources == null) {
            return null;
        }

        List<AppDownloader> items = new ArrayList<AppDownloader>();
        for (ResourceItem resource : resources) {
            // 只转换摄像机, 控制单元和区域跳过
            if (resource == null || resource.dataType != 3) {
                continue;
            }
            AppDownloader item = new AppDownloader();
            item.cameraId = resource.id;
            item.name = resource.name;
            // Every camera from the resource tree gets the fixed point type 10000, and its own
            // type is kept in cameraType instead.
            item.pointType = 10000;
            item.cameraType = resource.type;
            item.deviceId = resource.deviceId;
            item.online = resource.online;
            // Without a capability list both right flags keep the AppDownloader defaults;
            // capability 1 grants real-time play and 2 playback.
            if (resource.userCapability != null) {
                item.hasRealPlayRight = resource.userCapability.contains(1);
                item.hasPlaybackRight = resource.userCapability.contains(2);
            }
            // Longitude is the x argument and latitude the y; the Mercator results land in the
            // longitude and latitude fields, and a float holds values between 2^23 and 2^24, such
            // as an x of 12,958,000, only to whole metres.
            Point point = wgs84ToMercator(resource.longitude, resource.latitude);
            item.longitude = (float) point.getX();
            item.latitude = (float) point.getY();
            items.add(item);
        }
        return items;
    }

    /**
     * WGS84坐标系(4326)转换成球面墨卡托坐标系(102113)
     * @param x
     * @param y
     * @return Point
     */
    public static Point wgs84ToMercator(double x, double y) {
        // A new Point and two SpatialReference objects are built on each call; the result's X is
        // easting and Y northing, so longitude 0, latitude 0 maps to 0, 0.
        Point pLocation = new Point(x, y);
        SpatialReference spatialReferenceSrc = SpatialReference.create(4326);
        SpatialReference spatialReferenceDest = SpatialReference.create(102113);
        pLocation = (Point) GeometryEngine.project(pLocation, spatialReferenceSrc, spatialReferenceDest);
        return pLocation;
    }

    /**
     * 球面墨卡托坐标系(102113)转换成常规的WGS84坐标系(4326)
     * @param x
     * @param y
     * @return Point
     */
    public static Point mercatorToWgs84(double x, double y) {
        Point pLocation = new Point(x, y);
        SpatialReference spatialReferenceSrc = SpatialReference.create(102113);
        SpatialReference spatialReferenceDest = SpatialReference.create(4326);
        pLocation = (Point) GeometryEngine.project(pLocation, spatialReferenceSrc, spatialReferenceDest);
        return pLocation;
    }

}
