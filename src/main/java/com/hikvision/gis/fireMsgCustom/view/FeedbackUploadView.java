/*
 * Releasable callbacks that receive video and audio URLs with pictures either as one combined
 * string or as three separate strings.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface FeedbackUploadView extends Releasable {
    void onFeedbackUploaded(String videoUrl, String pictureUrls, String audioUrl);

    void onFeedbackUploadedWithMedia(String videoUrl, String picture1, String picture2,
                                     String picture3, String audioUrl);
}
