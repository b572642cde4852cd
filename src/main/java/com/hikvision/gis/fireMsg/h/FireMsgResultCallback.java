package com.hikvision.gis.fireMsg.h;

/**
 * Two success shapes: onMessagesLoaded receives T, addMessage receives I.
 */
public interface FireMsgResultCallback<T, I> extends FireMsgCompleteCallback{
    void onMessagesLoaded(T result);
    void addMessage(I result);
    void onFailure(String error);
}
