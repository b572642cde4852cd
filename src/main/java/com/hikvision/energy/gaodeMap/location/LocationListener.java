package com.hikvision.energy.gaodeMap.location;

import com.amap.api.location.AMapLocation;

/**
 * Both outcomes hand over a Releasable, which AsyncDistanceTextProvider releases first in either
 * case.
 */
public interface LocationListener {

    /**
     * 定位成功
     *
     * @param releasable 回调释放
     * @param aMapLocation 定位结果
     */
    void onLocationSuccess(Releasable releasable, AMapLocation aMapLocation);

    /**
     * 定位失败
     *
     * @param releasable 回调释放
     */
    void onLocationError(Releasable releasable);

    /**
     * 定位回调释放接口
     */
    interface Releasable {

        /**
         * 定位回调释放
         */
        void release();
    }
}
