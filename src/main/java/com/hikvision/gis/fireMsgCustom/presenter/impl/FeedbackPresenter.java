/*
 * Submits feedback, made of image paths, text and a FireFeedbackInfo, through the remote
 * FeedbackSubmitter and reports back on the main thread. Loading is shown before the submit. Each
 * of the three submitter outcomes posts a Runnable to MainThreadPoster that first dismisses
 * loading and then calls the matching view method: onSuccess goes to onSubmitSuccess, onError to
 * onSubmitError, and onFailure to onDelete.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.fireMsg.api.FeedbackSubmitter;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsgCustom.view.FeedbackSubmitView;
import com.hikvision.gis.fireMsgCustom.callback.FeedbackCallback;
import com.hikvision.gis.util.MainThreadPoster;

import java.util.List;

public class FeedbackPresenter implements FeedbackSubmitView {

    private FeedbackSubmitter model;
    private FeedbackCallback view;

    public FeedbackPresenter(FeedbackCallback view) {
        // Fully qualified because this remote class shares the simple name FeedbackSubmitter with
        // the imported interface.
        this.model = new com.hikvision.gis.fireMsg.remote.FeedbackSubmitter();
        this.view = view;
    }

    /**
     * Empty, so posted results still reach the view after release.
     */
    @Override
    public void release() {

    }

    @Override
    public void onFeedbackSubmitted(List<String> imagePaths, String content, FireFeedbackInfo info) {
        (this.view).show(0);
        this.model.submitFeedback(imagePaths, content, info, new FeedbackSubmitter.SubmitCallback() {
            @Override
            public void onSuccess(final Object result) {
                // Posting moves the view calls onto the main thread, whatever thread the submitter
                // calls back on. result is final so the Runnable can capture it.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackPresenter.this.view.dismiss();
                        FeedbackPresenter.this.view.onSubmitSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final String errMsg) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackPresenter.this.view.dismiss();
                        FeedbackPresenter.this.view.onSubmitError(errMsg);
                    }
                });
            }

            @Override
            public void onFailure(final String errMsg) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackPresenter.this.view.dismiss();
                        FeedbackPresenter.this.view.onDelete(errMsg);
                    }
                });
            }
        });
    }
}
