/*
 * Loading-control callback reporting either a T result or an error message.
 */
package com.hikvision.gis.fireMsg.h;

import com.hikvision.gis.baseFunction.contract.LoadingController;

public interface FireMsgDataCallback<T> extends LoadingController {
    void onSuccess(T result);
    void onFailure(String error);
}
