/*
 * Drives two alarm handling requests. onHandleLoaded fetches the alarm-type list for a warning id,
 * and onHandleSubmitted uploads images and text with a FireHandleInfo. Results go straight to the
 * HandleCallback with no thread switching and no loading calls. alarmTypeModel holds the
 * FireHandleService used for submitting, and handleModel holds the FireAlarmTypeService used for
 * the type list.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.fireMsgCustom.a.FireAlarmTypeService;
import com.hikvision.gis.fireMsgCustom.a.FireHandleService;
import com.hikvision.gis.fireMsgCustom.a.a.FireAlarmTypeServiceImpl;
import com.hikvision.gis.fireMsgCustom.a.a.FireHandleServiceImpl;
import com.hikvision.gis.fireMsgCustom.view.HandleSubmitView;
import com.hikvision.gis.fireMsgCustom.callback.HandleCallback;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;

import java.util.List;

public class HandlePresenter implements HandleSubmitView {

    private FireHandleService alarmTypeModel;
    private FireAlarmTypeService handleModel;
    private HandleCallback view;

    public HandlePresenter(HandleCallback view) {
        this.alarmTypeModel = new FireHandleServiceImpl();
        this.handleModel = new FireAlarmTypeServiceImpl();
        this.view = view;
    }

    /**
     * Empty, so both listeners keep calling the view after release.
     */
    @Override
    public void release() {

    }


    @Override
    public void onHandleSubmitted(List<String> imagePaths, String content, FireHandleInfo info) {
        alarmTypeModel.handleAlarm(imagePaths, content, info, new FireHandleService.HandleListener() {
            @Override
            public void onSuccess(Object result) {
                // onSuccess and onFailure come from FireAlarmSignService.SignListener through
                // HandleCallback.
                view.onSuccess(result);
            }

            @Override
            public void onFailure(String errMsg) {
                view.onFailure(errMsg);
            }

            // Upload failures are sent to onAlarmTypesFail. Type-list failures, further down, go
            // to onFailure instead.
            @Override
            public void onUploadFailure(String message) {
                view.onAlarmTypesFail(message);
            }

        });
    }

    @Override
    public void onHandleLoaded(String warnId) {
        handleModel.getAlarmTypeList(warnId, 3, new FireAlarmTypeService.AlarmTypeListener() {
            @Override
            public void alarmTypeListSuccess(Object result) {
                // The result arrives as Object and is cast here, so any other type would throw
                // ClassCastException.
                showAlarmTypes((FireHandleAlarmTypeResult) result);
            }

            @Override
            public void alarmTypeListFail(String errMsg) {
                view.onFailure(errMsg);
            }

            // Extra helper on the anonymous listener, called only from alarmTypeListSuccess.
            public void showAlarmTypes(FireHandleAlarmTypeResult result){
                view.onAlarmTypes(result);

            }
        });
    }

}
