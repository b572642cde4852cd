/*
 * Reports a typed result, or an error as a string.
 */
package com.hikvision.gis.uploadFire.callback;

public interface ResultCallback<O> {

    void onResult(O response);

    void onError(String response);
}
