package com.hikvision.energy.gaodeMap.location;

import android.content.Context;

import com.hikvision.energy.gaodeMap.config.LocationConfig;

/**
 * Like LocationProvider.start but with listener before config, and it is completed rather than
 * stopped.
 */
public interface ConfigurableLocationProvider extends Completable {

    /**
     * 开启定位
     *
     * @param context 上下文
     * @param listener 回调
     * @param config 定位配置参数
     */
    void start(Context context, LocationListener listener, LocationConfig config);

}
