/*
 * Releasable callback that receives two picture URL strings in one call.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface PictureUrlView extends Releasable {
    void onPictureUrlChanged(String URLFile1, String URLFile2);
}
