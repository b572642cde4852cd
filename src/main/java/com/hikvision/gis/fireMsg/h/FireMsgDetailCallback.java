package com.hikvision.gis.fireMsg.h;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.fireMsg.api.ResultSubmitter;

/**
 * Combines loading control, upload and submit callbacks with a detail-load error.
 */
public interface FireMsgDetailCallback<O> extends LoadingController, FeedbackUploader.UploadCallback, ResultSubmitter.ResultCallback<O> {
    void onDetailError(String error);
}
