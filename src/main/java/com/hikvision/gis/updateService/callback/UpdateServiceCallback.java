/*
 * Lets update logic stop its host service or start a download.
 */
package com.hikvision.gis.updateService.callback;

/**
 * 更新服务回调
 */
public interface UpdateServiceCallback {
    void stopSelf();
    void startDownload(String downloadPath);
}
