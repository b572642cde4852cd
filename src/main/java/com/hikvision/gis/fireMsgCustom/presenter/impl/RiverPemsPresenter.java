/*
 * Fetches water-quality data for an alarm id and life code through RiverDetectionApi and passes
 * the RiverPemsResult or error to the FireMsgDataCallback. release nulls the view, and each
 * callback copies the field into a local before its null check, so the check and the call use the
 * same reference.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.domain.RiverPemsResult;
import com.hikvision.gis.fireMsg.api.TypedAction;
import com.hikvision.gis.fireMsg.h.FireMsgDataCallback;
import com.hikvision.gis.fireMsg.remote.RiverDetectionApi;
import com.hikvision.gis.fireMsgCustom.view.PictureUrlView;
import com.hikvision.gis.util.MainThreadExecutor;

/**
 * 水质返回数据的Presenter
 */
public class RiverPemsPresenter implements PictureUrlView {
    private FireMsgDataCallback view;
    private TypedAction model;

    public RiverPemsPresenter(FireMsgDataCallback view) {
        this.view = view;
        model = new RiverDetectionApi();
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void onPictureUrlChanged(final String alarmId, final String lifeCode) {
        // invokeTyped is started from a Runnable on MainThreadExecutor. This class does not switch
        // threads for the callbacks that follow.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                model.invokeTyped(alarmId, lifeCode, RiverPemsResult.class, new TypedAction.TypedCallback<RiverPemsResult>() {
                    @Override
                    public void onSuccess(RiverPemsResult t) {
                        FireMsgDataCallback v = view;
                        if (v != null) v.onSuccess(t);
                    }

                    @Override
                    public void onError(String errMsg) {
                        FireMsgDataCallback v = view;
                        if (v != null) v.onFailure(errMsg);
                    }
                });
            }
        });
    }
}
