/*
 * Releasable callback that receives an old and a new video URL together.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface VideoUrlView extends Releasable {
    void onVideoUrlChanged(String oldVideoUrl, String newVideoUrl);
}
