/*
 * Sends an alarm sign request for one event through the inherited AsyncRequest machinery. The
 * XML-parsed FireAlarmSignResult or the error goes to the AlarmSignCallback, which shows loading
 * before the request and dismisses it after either outcome.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import com.hikvision.gis.fireMsgCustom.view.SignView;
import com.hikvision.gis.fireMsgCustom.callback.AlarmSignCallback;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.net.AsyncRequest;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

public class AlarmSignPresenter extends AsyncRequest implements SignView {
    AlarmSignCallback view;

    public AlarmSignPresenter(AlarmSignCallback view) {
        this.view = view;
    }

    //消防信息签收
    @Override
    public void onSignLoaded(String eventLogId, String clientId, String accessToken) {
        // params is inherited from AsyncRequest and must be filled before request() so the call
        // carries these values. Note that clientId is sent under the userName key.
        params.put("eventLogId", eventLogId);
        params.put("userName", clientId);
        params.put("token", accessToken);
        view.show();
        request(getUserName(), "alarmSign", new Callback<FireAlarmSignResult>() {

            @Override
            public void onSuccess(FireAlarmSignResult result) {
                view.onSuccess(result);
                view.dismiss();
            }

            // This is the failure path of this Callback. It forwards the error first, then
            // dismisses loading.
            @Override
            public void buildRequest(String error) {
                view.onFail(error);
                view.dismiss();
            }
        }, new XmlResponseParser(FireAlarmSignResult.class));

    }

    /**
     * release does nothing, so the view stays referenced and still gets late responses.
     */
    @Override
    public void release() {

    }

}
