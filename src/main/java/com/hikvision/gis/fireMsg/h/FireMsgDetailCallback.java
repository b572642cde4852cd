package com.hikvision.gis.fireMsg.h;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.fireMsg.api.ResultSubmitter;

/**
 * Combines loading control, upload and submit callbacks with the three submit outcomes.
 */
public interface FireMsgDetailCallback<O> extends LoadingController, FeedbackUploader.UploadCallback, ResultSubmitter.ResultCallback<O> {
    void onSubmitSuccess(Object data);

    void onSubmitError(String error);

    void onSubmitFailure(String error);
}
