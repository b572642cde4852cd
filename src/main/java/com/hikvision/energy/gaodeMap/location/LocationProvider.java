package com.hikvision.energy.gaodeMap.location;

import android.content.Context;

import com.hikvision.energy.gaodeMap.config.LocationConfig;

/**
 * 定位相关功能
 */
public interface LocationProvider {

    /**
     * 开启定位
     *
     * @param context 上下文
     * @param config 定位配置参数
     * @param listener 回调
     */
    void start(Context context, LocationConfig config, LocationListener listener);

    /**
     * 停止定位
     */
    void stop();

}
