/*
 * Feeds AMap location fixes into a map and into a caller callback. enableLocation installs a
 * LocationSource on the map and turns on the my-location layer. The map then calls activate, which
 * lazily creates the location client in high-accuracy mode and starts it, and deactivate, which
 * stops and destroys it. Successful fixes and failures are routed to the map listener and to
 * LocationCallback. The locationClient field is shared by activate, deactivate and release, and
 * null there means no client is running.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;

public class LocationHelper {
    /**
     * Created on the first enableLocation call and reused afterwards, so the context and
     * isOnceLocation captured then stay in force for later calls and for later maps.
     */
    private LocationSource locationSource;
    private AMapLocationClient locationClient;
    /**
     * May be null, in which case fixes and errors reach only the map listener or are dropped.
     */
    private LocationCallback callback;

    public interface LocationCallback {
        void onLocated(LatLng loc, String cityCode);
        void onLocationError(String errorInfo);
    }

    public LocationHelper(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * aMap is used unconditionally, so it must not be null. isOnceLocation true asks the client
     * for a single fix, while false keeps it reporting.
     */
    public void enableLocation(final Context context, AMap aMap, final boolean isOnceLocation) {
        if (locationSource == null) {
            locationSource = new LocationSource() {
                @Override
                public void activate(final OnLocationChangedListener onLocationChangedListener) {
                    // If a client already exists, activate does nothing, so a second activate
                    // without a deactivate or release in between starts no new client.
                    if (locationClient == null) {
                        //初始化定位
                        locationClient = new AMapLocationClient(context);
                        //初始化定位参数
                        final AMapLocationClientOption mLocationOption;
                        mLocationOption = new AMapLocationClientOption();
                        //设置定位回调监听
                        locationClient.setLocationListener(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                // Error code 0 means success. A null location or any other code is
                                // reported only as a generic failure string. Successful positions
                                // go to the map's onLocationChangedListener and to the callback.
                                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                    if (onLocationChangedListener != null) {
                                        onLocationChangedListener.onLocationChanged(aMapLocation);
                                    }
                                    double lat = aMapLocation.getLatitude();
                                    double lon = aMapLocation.getLongitude();
                                    LatLng loc = new LatLng(lat, lon);
                                    if (callback != null) {
                                        callback.onLocated(loc, aMapLocation.getCityCode());
                                    }
                                } else if (callback != null) {
                                    callback.onLocationError("定位失败");
                                }
                            }
                        });
                        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        //设置是否只定位一次
                        mLocationOption.setOnceLocation(isOnceLocation);
                        //设置定位参数
                        locationClient.setLocationOption(mLocationOption);
                        //启动定位
                        locationClient.startLocation();
                    }
                }

                @Override
                public void deactivate() {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                    // Nulling the field lets the next activate build a fresh client.
                    locationClient = null;
                }
            };
        }
        aMap.setLocationSource(locationSource);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
    }

    /**
     * Stops and destroys the client but leaves the source attached to the map. If the map calls
     * activate again, a new client is created.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
