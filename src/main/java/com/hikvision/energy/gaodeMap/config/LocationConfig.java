/*
 * Holds the AMap location settings: location mode, defaulting to Battery_Saving; a single-location
 * flag, defaulting to false; and an AMapLocationClientOption. Every accessor is a plain getter or
 * setter, with no validation.
 */
package com.hikvision.energy.gaodeMap.config;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德地图定位配置
 */
public class LocationConfig {

    //定位模式
    private AMapLocationClientOption.AMapLocationMode aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
    //单次定位
    private boolean OnceLocation = false;
    //option
    private AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();

    public AMapLocationClientOption.AMapLocationMode getLocationMode() {
        return aMapLocationMode;
    }

    public void setLocationMode(AMapLocationClientOption.AMapLocationMode aMapLocationMode) {
        this.aMapLocationMode = aMapLocationMode;
    }

    public boolean isOnceLocation() {
        return OnceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.OnceLocation = onceLocation;
    }

    /**
     * Returns the held option object itself, so changes made through it alter this config.
     */
    public AMapLocationClientOption getClientOption() {
        return aMapLocationClientOption;
    }

    /**
     * Replaces the option object outright; the mode and once-location fields are kept separately
     * and are not changed by this.
     */
    public void setClientOption(AMapLocationClientOption aMapLocationClientOption) {
        this.aMapLocationClientOption = aMapLocationClientOption;
    }

    @Override
    public String toString() {
        return "LocationConfig{" +
                "aMapLocationMode=" + aMapLocationMode +
                ", OnceLocation=" + OnceLocation +
                ", aMapLocationClientOption=" + aMapLocationClientOption +
                '}';
    }
}
