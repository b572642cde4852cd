/*
 * Joins loading control and an upload callback for type O with two download events, one on success
 * and one when the download finishes.
 */
package com.hikvision.gis.fireMsg.h;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;

public interface DownloadVideoCallback<O, C> extends LoadingController, FeedbackUploader.UploadCallback<O> {
    void onDownloadSuccess(DownLoadVedioResult result);
    void onDownloadFinish(DownLoadVedioResult result);
}
