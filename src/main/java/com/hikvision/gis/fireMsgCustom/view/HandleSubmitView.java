/*
 * Releasable callback pair, one taking a string list, notify id and FireHandleInfo, the other only
 * a notify id.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

public interface HandleSubmitView extends Releasable {
    void onHandleSubmitted(List<String> items, String notifyId, FireHandleInfo info);

    void onHandleLoaded(String notifyId);
}
