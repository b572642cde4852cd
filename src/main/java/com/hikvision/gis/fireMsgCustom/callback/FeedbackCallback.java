package com.hikvision.gis.fireMsgCustom.callback;

import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.fireMsg.api.ResultSubmitter;

/**
 * Combines loading, upload and result callbacks. onSubmitSuccess and onSubmitError receive the
 * submit outcome, onDelete receives submit failures.
 */
public  interface FeedbackCallback<O> extends LoadingController, FeedbackUploader.UploadCallback, ResultSubmitter.ResultCallback<O> {
    void onSubmitSuccess(Object data);

    void onSubmitError(String errMsg);

    void onDelete(String errMsg);
}
