package com.hikvision.energy.gaodeMap.callback;

import com.amap.api.maps.model.LatLng;

/**
 * 距离计算相关
 */
public interface DistanceTextProvider {

    /**
     * 获取计算两点距离的文本信息
     *
     * @param start 一个点
     * @param end 另一个点
     * @return 两个点之间距离的文本信息
     */
    String getDistanceText(LatLng start, LatLng end);
}
