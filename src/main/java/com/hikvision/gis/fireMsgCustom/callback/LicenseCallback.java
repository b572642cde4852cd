/*
 * Generic callback that receives either a license result of type O or an error message.
 */
package com.hikvision.gis.fireMsgCustom.callback;

public interface LicenseCallback<O> {
    void onSuccess(O license);

    void onFail(String error);
}
