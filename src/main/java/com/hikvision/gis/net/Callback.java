/*
 * Receives a call's outcome: onSuccess gets the parsed result, buildRequest gets an error message.
 */
package com.hikvision.gis.net;

public interface Callback<T> {
    void onSuccess(T result);
    void buildRequest(String errorMsg);
}
