/*
 * Releasable callback taking fireDanGerId, userId and signInType strings.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface SignView extends Releasable {
    void onSignLoaded(String fireDanGerId, String userId, String signInType);
}
