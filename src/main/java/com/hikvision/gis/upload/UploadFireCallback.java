/*
 * Declares the fire-report call, which takes image paths, a position, text and a type code,
 * together with a listener type that reuses UploadFireApi's callbacks.
 */
package com.hikvision.gis.upload;

import com.hikvision.gis.e.api.UploadFireApi;

import java.util.List;

/**
 * 火情上报：先上传图片，再上报报警
 */
public interface UploadFireCallback {

    void uploadFire(List<String> imagePaths, double lon, double lat, String content, String typeCode);

    /**
     * The same two callbacks as UploadFireApi.UploadFireCallback.
     */
    interface ResultListener extends UploadFireApi.UploadFireCallback {
    }
}
