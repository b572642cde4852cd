/*
 * Supplies device location to an AMap map and to a LocationCallback. init stores the context,
 * records whether to locate once, and installs a LocationSource on the map. When the map activates
 * that source, an AMapLocationClient in high-accuracy mode is started with this object as its
 * listener. Each fix goes to the map's listener and to the callback, and the callback also gets a
 * fixed error text for null or failed fixes. clear stops and destroys the client and drops the
 * callback and context.
 */
package com.hikvision.gis.uploadFire.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.hikvision.gis.e.listener.LocationCallback;
import com.hikvision.gis.uploadFire.callback.MapInitializer;

/**
 * 对应名称：位置信息提供者
 * <p>
 * 对应功能描述：
 * 在管理地图位置的相关功能时承担LocationSource的作用
 */

public class LocationProvider implements AMapLocationListener, MapInitializer {


    private Context context;
    /**
     * Copied from customized in init and read only when a client starts, so changing it later does
     * not affect a running client.
     */
    private boolean once;

    public LocationProvider(LocationCallback callback) {
        this.callback = callback;
    }


    private LocationCallback callback;

    private AMapLocationClient client;

    /**
     * Provided by the map on activate and kept until a later activate replaces it.
     */
    private LocationSource.OnLocationChangedListener mapListener;

    private LocationSource locationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mapListener = onLocationChangedListener;
            // A client is created only once; a repeated activate only swaps the map listener. It
            // uses the context stored by init.
            if (client == null) {
                startClient(context);
            }
        }

        @Override
        public void deactivate() {

        }
    };

    private void stopClient() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        // Reset so that the next activation can create a fresh client.
        client = null;
    }

    private void startClient(Context context) {
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        client.setLocationListener(this);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // When true, the client delivers a single fix instead of continuous updates.
        option.setOnceLocation(once);
        client.setLocationOption(option);
        client.startLocation();
    }

    @Override
    public void init(Context context, AMap aMap, boolean customized) {
        // With a null argument, nothing is stored and the map gets no location source.
        if (context == null || aMap == null) {
            return;
        }
        this.context = context;
        once = customized;
        aMap.setLocationSource(locationSource);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    @Override
    public void clear() {
        if (client != null) {
            stopClient();
        }
        callback = null;
        context = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The map only receives fixes whose error code is 0, which AMap uses for success.
        if (mapListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            mapListener.onLocationChanged(amapLocation);
        }
        // After clear the callback is null, so later fixes reach only the map listener.
        if (callback != null) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    callback.onLocationChanged(amapLocation);
                } else {
                    callback.onLocationError("定位失败");
                }
            } else {
                callback.onLocationError("定位失败");
            }
        }
    }
}
