/*
 * Invokes an action by url and id with a result class, and answers through TypedCallback with
 * success or error.
 */
package com.hikvision.gis.fireMsg.api;

public interface TypedAction<T> {

    void invokeTyped(String url, String id, Class<T> type, TypedCallback callback);


    interface TypedCallback<O>{
        void onSuccess(O action);
        void onError(String err);
    }
}
