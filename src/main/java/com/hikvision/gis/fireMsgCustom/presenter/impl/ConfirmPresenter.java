/*
 * Confirms fire alarms through the FireConfirmService created in the constructor and forwards each
 * FireConfirmResult or error message unchanged to the ConfirmCallback. There are two entry points:
 * the media variant calls confirmAlarms with a receiver and media URL, and the plain variant calls
 * dealRepeatAlarm. No loading indicator is shown.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.domain.FireConfirmResult;
import com.hikvision.gis.fireMsgCustom.a.FireConfirmService;
import com.hikvision.gis.fireMsgCustom.a.a.FireConfirmServiceImpl;
import com.hikvision.gis.fireMsgCustom.view.FeedbackUploadView;
import com.hikvision.gis.fireMsgCustom.callback.ConfirmCallback;

/**
 * 消防告警确认的presenter
 */
public class ConfirmPresenter implements FeedbackUploadView {

    FireConfirmService model;
    /**
     * Raw ConfirmCallback type, so onSuccess accepts the FireConfirmResult without a generic
     * check.
     */
    ConfirmCallback view;

    public ConfirmPresenter(ConfirmCallback view) {
        model = new FireConfirmServiceImpl();
        this.view = view;
    }

    /**
     * Empty, so callbacks still reach the view after release.
     */
    @Override
    public void release() {

    }

    @Override
    public void onFeedbackUploadedWithMedia(String eventLogId, String clientId, String accessToken, final String receiverId, final String mediaUrl) {
        model.confirmAlarms(eventLogId, clientId, accessToken, receiverId, mediaUrl, new FireConfirmService.ConfirmListener<FireConfirmResult>() {
            @Override
            public void onSuccess(FireConfirmResult fireConfirmResult) {
                view.onSuccess(fireConfirmResult);
            }

            @Override
            public void onFailure(String s) {
                view.onFail(s);
            }
        });
    }

    /**
     * Without media the request goes to dealRepeatAlarm instead of confirmAlarms, but both paths
     * end in the same view callbacks.
     */
    @Override
    public void onFeedbackUploaded(String eventLogId, String clientId, String accessToken) {

        model.dealRepeatAlarm(eventLogId, clientId, accessToken, new FireConfirmService.ConfirmListener<FireConfirmResult>() {
            @Override
            public void onSuccess(FireConfirmResult t) {
                view.onSuccess(t);
            }

            @Override
            public void onFailure(String s) {
                view.onFail(s);
            }
        });
    }
}
