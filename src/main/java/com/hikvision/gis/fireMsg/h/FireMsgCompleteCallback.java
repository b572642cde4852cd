/*
 * Adds one completion signal to the loading-control contract.
 */
package com.hikvision.gis.fireMsg.h;

import com.hikvision.gis.baseFunction.contract.LoadingController;

public interface FireMsgCompleteCallback extends LoadingController {
    void onComplete();
}
