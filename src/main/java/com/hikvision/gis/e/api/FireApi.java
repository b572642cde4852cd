/*
 * Declares generic request and post calls keyed by app key, secret and page index, each taking a
 * class token for the result type.
 */
package com.hikvision.gis.e.api;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.domain.OperationResult;

/**
 * 描述:消防接口
 * <p/>
 */
public interface FireApi {
    <T> void requestData(String appKey, String appSecret, String pageIndex, Class<T> clazz);

    <T> void requestDataWithExtra(String appKey, String appSecret, String pageIndex, String extra, Class<T> clazz);

    <T> void postData(String appKey, String appSecret, String pageIndex, Class<T> clazz);

    /**
     * Timeout, error and failure arrive as separate text callbacks, and fire data arrives as a
     * FireMessageResult. Control calls report through the two OperationResult methods.
     */
    public interface FireApiCallback {
        void onTimeout(String message);

        void onError(String message);

        void onFailure(String message);

        void onFireMessage(FireMessageResult result);

        // 控制
        void onOperationSuccess(OperationResult operationResult);

        // 控制失败
        public void onOperationFailure(OperationResult operationResult);
    }
}
