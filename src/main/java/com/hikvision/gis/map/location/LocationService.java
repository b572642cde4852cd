/*
 * Requests a single high-accuracy position from the AMap location SDK and hands it, converted to
 * Web Mercator, to the LocationCallback given to startLocation. Each start destroys any earlier
 * client and builds a new one; onLocationChanged then reports either onLocationResult or
 * onLocationError.
 */
package com.hikvision.gis.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.esri.core.geometry.Point;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.map.data.GisUtils;

/**
 * 定位服务
 * 
 */
public class LocationService implements AMapLocationListener {
    private static final String TAG = "GaoDeLocationService";

    private AMapLocationClient     locationClient;
    private AMapLocationClientOption clientOption;
    private LocationCallback callback;

    public void startLocation(Context context, LocationCallback callback) {
        this.callback = callback;
        // Stops and destroys any earlier client before the new one is created, so one service
        // holds at most one client.
        stopLocation();

        // 声明LocationClient类
        locationClient = new AMapLocationClient(GlobalApplication.getInstance());
        // 初始化AMapLocationClientOption对象
        clientOption = new AMapLocationClientOption();

        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位模式，高精高功耗
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        clientOption.setOnceLocation(true);
        // 设置网络请求超时时间
        clientOption.setHttpTimeOut(3000);
        // 打开wifi定位
        clientOption.setWifiActiveScan(true);

        // 设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        if (null != location) {
            // Error code 0 means success; the longitude becomes x and the latitude y for the
            // projection.
            if (location.getErrorCode() == 0) {
                double x = location.getLongitude();
                double y = location.getLatitude();
                // WGS84转球面墨卡托投影
                Point pLocation = GisUtils.wgs84ToMercator(x, y);
                // callback is stored by startLocation before the client starts, so it is set
                // whenever a location arrives.
                callback.onLocationResult(pLocation);
            } else {
                callback.onLocationError();
            }
        } else {
            callback.onLocationError();
        }
    }

    /**
     * 定位结束调用方法
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Nulling the field makes repeated calls no-ops.
            locationClient = null;
        }
    }
}
