/*
 * Releasable callback with one method taking a string list, a notify id and a FireFeedbackInfo.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

public interface FeedbackSubmitView extends Releasable {
    void onFeedbackSubmitted(List<String> items, String notifyId, FireFeedbackInfo info);
}
