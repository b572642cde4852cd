/*
 * Detects which of a fixed set of external map apps are installed and launches navigation in them,
 * or in the AMap web page, by building scheme URIs from a LatLng. INSTALLED_MAP_PACKAGES and
 * MAP_LABELS are parallel arrays: the label at index i names the package at index i, and
 * getInstalledNaviApps relies on that to turn package names into list labels. The three *_LABEL
 * strings are the extra rows NaviDialogs adds around those labels.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导航工具类
 **/

public class NaviUtils {
    private static final String TAG = "NaviUtils";

    // 高德地图包名
    public static String AMAP_PACKAGE = "com.autonavi.minimap";
    // 谷歌地图包名
    public static String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    // 百度地图包名
    public static String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    // 腾讯地图包名
    public static String TENCENT_MAP_PACKAGE = "com.tencent.map";

    public static String INTERNAL_NAVI_LABEL = "内部导航";
    public static String WEB_NAVI_LABEL = "网页地图导航";
    public static String CANCEL_LABEL = "取消";

    /**
     * Inserted into the src parameter of the launchBaiduNavi URI, after the iVMS- prefix.
     */
    public static String SOURCE_ID = "9830";

    /**
     * 可以进行导航的地图应用包名
     */
    public static String[] INSTALLED_MAP_PACKAGES = new String[]{
            AMAP_PACKAGE, GOOGLE_MAPS_PACKAGE, BAIDU_MAP_PACKAGE, TENCENT_MAP_PACKAGE
    };

    /**
     * Must keep the same length and order as INSTALLED_MAP_PACKAGES. A package added without a
     * label at the same index makes getInstalledNaviApps pick the wrong label or index out of
     * bounds.
     */
    public static String[] MAP_LABELS = new String[]{
            "高德地图导航", "谷歌地图导航", "百度地图导航", "腾讯地图导航"
    };

    /**
     * 获取已安装的地图app，用于弹出地图选择列表
     */
    public static List<String> getInstalledNaviApps(Context context, String[] packageNames) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        List<String> result = new ArrayList<String>();
        List<String> pkgNameList = Arrays.asList(packageNames);
        // Labels follow the order in which PackageManager lists packages, not the array order.
        // With no match, or a null package list, the result is an empty list that can still be
        // changed.
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pkgInfo = pkgList.get(i);
                String pkgName = pkgInfo.packageName;
                if (pkgNameList.contains(pkgName)) {
                    int index = pkgNameList.indexOf(pkgName);
                    result.add(MAP_LABELS[index]);
                }
            }
        }
        return result;
    }

    /**
     * 启动百度地图导航界面
     */
    public static void launchBaiduNavi(Context context, LatLng latLng) {
        // Latitude comes before longitude here, so (30.2, 120.1) gives location=30.2,120.1.
        final String uri = String.format("baidumap://map/navi?location=%1$s,%2$s&src=iVMS-%3$s",
                latLng.latitude, latLng.longitude, SOURCE_ID);
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 启动高德地图导航界面
     * @param sourceApplication 第三方调用应用名称。如 amap
     */
    public static void launchAmapNavi(Context context, String sourceApplication, LatLng latLng) {
        final String uri = String.format("androidamap://navi?sourceApplication=%1$s&lat=%2$s&lon=%3$s&dev=1&style=2",
                sourceApplication, latLng.latitude, latLng.longitude);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(uri));
        // setPackage limits the intent to AMAP_PACKAGE, so startActivity throws
        // ActivityNotFoundException when that app is absent. The chooser dialog lists only
        // detected apps.
        intent.setPackage(AMAP_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * 启动谷歌地图导航界面
     */
    public static void launchGoogleNavi(Context context, LatLng latLng) {
        Uri naviUri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude);
        Intent naviIntent = new Intent(Intent.ACTION_VIEW, naviUri);
        naviIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(naviIntent);
    }

    /**
     * 启动腾讯地图导航界面
     * @param referer 第三方调用应用名称和版本
     */
    public static void launchTencentNavi(Context context, String referer, LatLng latLng) {
        final String uri = "qqmap://map/routeplan?type=%1$s&fromcoord=%2$s&tocoord=%3$s&referer=%4$s";
        final String type = "drive";
        final String fromCoord = latLng.latitude + "," + latLng.longitude;

        // The given point fills the tocoord slot (%3$s) while fromcoord is the literal
        // CurrentLocation. For example, (30.2, 120.1) yields type=drive, fromcoord=CurrentLocation
        // and tocoord=30.2,120.1.
        String url = String.format(uri, type, "CurrentLocation", fromCoord, referer);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 启动到高德地图网页导航
     */
    public static void launchAmapWebNavi(Context context, LatLng startLoc, LatLng destLoc) {
        // Unlike the app schemes, the web URL takes longitude first, so a start of (30.2, 120.1)
        // becomes 120.1,30.2.
        String startStr = startLoc.longitude + "," + startLoc.latitude;
        String destStr = destLoc.longitude + "," + destLoc.latitude;
        final String uri = "https://uri.amap.com/navigation?form=%1$s,startpoint,endpoint&to=%2$s,endpoint";
        String url = String.format(uri, startStr, destStr);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
