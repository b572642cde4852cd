/*
 * Submits one key and value to a url, and answers through ResultCallback with success or error.
 */
package com.hikvision.gis.fireMsg.api;

public interface ResultSubmitter {
    void submitResult(String url, String key, String value, ResultSubmitter.ResultCallback callback);

    interface ResultCallback<O>{
        void onSuccess(O action);
        void onError(String err);
    }
}
