/*
 * Gives distance text without blocking. It asks GaodeMapManager for the device's current location.
 * That location replaces the caller's start point, and the wrapped provider then computes the
 * text. The result or an error message arrives through the ResultCallback. The value returned
 * right away is always a fixed notice string, not the distance.
 */
package com.hikvision.energy.gaodeMap.callback.impl;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.callback.DistanceTextProvider;
import com.hikvision.energy.gaodeMap.callback.ResultCallback;
import com.hikvision.energy.gaodeMap.core.GaodeMapManager;
import com.hikvision.energy.gaodeMap.location.LocationListener;

/**
 * 异步请求距离实现
 */
public class AsyncDistanceTextProvider implements DistanceTextProvider {

    //异步计算的结果通过此回调返回
    private ResultCallback<String> callback;
    private Context context;
    //实际计算距离的实现
    private DistanceTextProvider textProvider;

    public AsyncDistanceTextProvider(Context context,
            DistanceTextProvider textProvider,
            ResultCallback<String> callback) {
        this.callback = callback;
        this.context = context;
        this.textProvider = textProvider;
    }

    @Override
    public String getDistanceText(final LatLng start, final LatLng end) {
        // With no callback, the result could not be delivered, so no location request is made.
        if (callback == null) {
            return "异步调用回调不能为空";
        }

        GaodeMapManager.getInstance().requestLocation(context, new LocationListener() {

            /**
             * 定位成功
             *
             * @param releasable 回调释放
             * @param aMapLocation 定位结果
             */
            @Override
            public void onLocationSuccess(Releasable releasable, AMapLocation aMapLocation) {
                // The listener is released first, before any work on the result.
                releasable.release();
                double startLng = aMapLocation.getLongitude();
                double startLat = aMapLocation.getLatitude();
                // This local hides the start parameter, so the distance is always measured from
                // the device's position to end.
                LatLng start = new LatLng(startLat, startLng);
                String result = textProvider.getDistanceText(start, end);
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            /**
             * 定位失败
             *
             * @param releasable 回调释放
             */
            @Override
            public void onLocationError(Releasable releasable) {
                releasable.release();
                if (callback != null) {
                    callback.onError("计算失败,请重试...");
                }
            }
        });
        // Returns at once, usually before the location callback has fired.
        return "异步调用需要使用接口回调";
    }
}
