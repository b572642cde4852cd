/*
 * Submits a FireFeedbackInfo and its photo list to a url; the callback separates the outcomes into
 * onSuccess, onError and onFailure.
 */
package com.hikvision.gis.fireMsg.api;

import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;

import java.util.List;

public interface FeedbackSubmitter {
    void submitFeedback(List<String> photos, String url, FireFeedbackInfo info, FeedbackSubmitter.SubmitCallback callback);

    interface SubmitCallback<O>{
        void onSuccess(O remote);
        void onError(String err);
        void onFailure(String msg);
    }
}
