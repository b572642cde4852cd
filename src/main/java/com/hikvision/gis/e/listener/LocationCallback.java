/*
 * Callback that receives either an AMap location fix or a location error message.
 */
package com.hikvision.gis.e.listener;

import com.amap.api.location.AMapLocation;

/**
 * 描述:定位回调
 * <p/>
 *
 */
public interface LocationCallback<O> {
    void onLocationChanged(AMapLocation aMapLocation);

    void onLocationError(String errorMessage);
}
