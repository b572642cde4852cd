/*
 * Delivers one asynchronous outcome: a typed result or an error message.
 */
package com.hikvision.energy.gaodeMap.callback;

public interface ResultCallback<C> {

    void onResult(C result);

    void onError(String message);
}
