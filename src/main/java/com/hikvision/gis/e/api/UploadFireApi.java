/*
 * Declares an upload of a named file's content with extra data and a result class token. A
 * callback reports an UploadFireResult or an error message.
 */
package com.hikvision.gis.e.api;

import com.hikvision.gis.domain.UploadFireResult;

/**
 * 描述:上传消防信息
 * <p/>
 */
public interface UploadFireApi {
    <T> void uploadFire(String appKey, String appSecret, String extra, String fileName, String fileContent, Class<T> clazz);

    public interface UploadFireCallback {
        void onUploadSuccess(UploadFireResult result);

        void onUploadError(String message);
    }
}
