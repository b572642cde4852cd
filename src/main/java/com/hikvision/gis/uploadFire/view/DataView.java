package com.hikvision.gis.uploadFire.view;

/**
 * Receives one data value or an error message.
 */
public interface DataView<O> {
    void onData(O data);

    void onError(String error);
}
