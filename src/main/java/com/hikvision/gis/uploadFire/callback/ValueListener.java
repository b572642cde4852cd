/*
 * Delivers a typed value on success or a message on failure.
 */
package com.hikvision.gis.uploadFire.callback;

public interface ValueListener<O> {

    void onSuccess(O data);

    void onFailure(String msg);
}
