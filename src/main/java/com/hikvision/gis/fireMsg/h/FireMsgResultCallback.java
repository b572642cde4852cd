package com.hikvision.gis.fireMsg.h;

/**
 * Two success shapes: onResult receives T, onSuccess receives I.
 */
public interface FireMsgResultCallback<T, I> extends FireMsgCompleteCallback{
    void onResult(T result);
    void onSuccess(I result);
    void onFailure(String error);
}
