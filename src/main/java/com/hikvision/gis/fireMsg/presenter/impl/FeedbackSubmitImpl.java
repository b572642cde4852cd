/*
 * Submits feedback through a remote submitter and reports the outcome to a detail callback.
 * submitFeedback shows progress and hands the files, JSON and record to the data source; each of
 * the three outcomes, success, error and failure, is posted to the main thread, where progress is
 * dismissed before the matching callback runs.
 */
package com.hikvision.gis.fireMsg.presenter.impl;

import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.presenter.FeedbackSubmitter;
import com.hikvision.gis.fireMsg.h.FireMsgDetailCallback;
import com.hikvision.gis.util.MainThreadPoster;

import java.util.List;

/**
 * 提交反馈结果的方法实现
 */
public class FeedbackSubmitImpl implements FeedbackSubmitter {

    private com.hikvision.gis.fireMsg.api.FeedbackSubmitter dataSource;
    private FireMsgDetailCallback view;

    public FeedbackSubmitImpl(FireMsgDetailCallback view) {
        // 创建操作的网络请求
        dataSource = new com.hikvision.gis.fireMsg.remote.FeedbackSubmitter();
        this.view = view;
    }

    @Override
    public void submitFeedback(List<String> filePaths, String referenceJson, FireFeedbackInfo
            fireFeedbackInfo) {
        // Without a view no request is sent at all; view is only set in the constructor, so the
        // posted callbacks use the same object checked here.
        if (null != view) {
            // Progress shows before the request; every outcome dismisses it, so it stays up until
            // the data source calls back.
            view.show(0);
            dataSource.submitFeedback(filePaths, referenceJson, fireFeedbackInfo
                    , new com.hikvision.gis.fireMsg.api.FeedbackSubmitter.SubmitCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Each outcome is posted through MainThreadPoster before it touches the view,
                    // and dismiss always comes before the specific callback.
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.dismiss();
                            view.onSubmitSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.dismiss();
                            view.onSubmitError(msg);
                        }
                    });
                }

                @Override
                public void onFailure(final String failure) {
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.dismiss();
                            view.onSubmitFailure(failure);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
