/*
 * Invokes an action by url, id and token, and reports success or error through ActionCallback.
 */
package com.hikvision.gis.fireMsg.api;

public interface ActionInvoker {
    
    void invokeAction(String url, String id, String token, ActionCallback callback);

    interface ActionCallback<O>{
        void onSuccess(O action);
        void onError(String err);
    }
}
