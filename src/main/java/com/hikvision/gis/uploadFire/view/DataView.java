/*
 * Callback pair for a result of type O or an error message.
 */
package com.hikvision.gis.uploadFire.view;

public interface DataView<O> {
    void onResult(O data);

    void onError(String error);
}
