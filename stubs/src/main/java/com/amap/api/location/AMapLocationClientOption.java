package com.amap.api.location;

/** Stand-in for Gaode's AMapLocationClientOption: keeps the options; the client reads once-only and interval. */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;
    private long httpTimeOut = 30000;
    private boolean wifiActiveScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /**
     * Package-private in this stub, whereas Gaode's class makes isOnceLocation and getInterval
     * public.
     */
    boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setHttpTimeOut(long millis) {
        httpTimeOut = millis;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean active) {
        wifiActiveScan = active;
        return this;
    }

    @Override
    public String toString() {
        return "locationMode:" + locationMode + "#onceLocation:" + onceLocation + "#interval:" + interval
                + "#httpTimeOut:" + httpTimeOut + "#wifiActiveScan:" + wifiActiveScan;
    }
}
