/*
 * Completion callback with an extra request to refresh.
 */
package com.hikvision.gis.fireMsg.h;

public interface FireMsgFeedbackCallback extends FireMsgCompleteCallback {
    void onRefresh();
}
