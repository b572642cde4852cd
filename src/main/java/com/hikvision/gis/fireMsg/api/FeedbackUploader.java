/*
 * Uploads a FireFeedbackInfo to an address using a token, and answers through UploadCallback with
 * success or error.
 */
package com.hikvision.gis.fireMsg.api;

import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;

public interface FeedbackUploader {
    void uploadFeedback(String token, FireFeedbackInfo container, String address, FeedbackUploader.UploadCallback callback);
    interface UploadCallback<O>{
        void onSuccess(O remote);
        void onError(String err);
    }
}
