/*
 * Reports typed data on success or a message on failure.
 */
package com.hikvision.gis.uploadFire.callback;

public interface ResultHandler<O> {

    void onSuccess(O data);

    void onFailure(String msg);
}
