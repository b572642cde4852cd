/*
 * Sends the confirm and repeat-alarm requests; each fills the request parameters, names the remote
 * operation and parses the XML reply into FireConfirmResult. Any parsed reply goes to onSuccess
 * whatever it contains, and only errors passed to buildRequest reach onFailure, so listeners have
 * to inspect the result.
 */
package com.hikvision.gis.fireMsgCustom.a.a;

import com.hikvision.gis.domain.FireConfirmResult;
import com.hikvision.gis.fireMsgCustom.a.FireConfirmService;
import com.hikvision.gis.net.AsyncRequest;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

public class FireConfirmServiceImpl extends AsyncRequest implements FireConfirmService {
    @Override
    public void confirmAlarms(String ifFireAlarm, String eventLogId, String fireLevel, String userName, String token, final ConfirmListener listener) {
        // ifFireAlarm and fireLevel go out as given, with no checks, so getting their format right
        // is up to the caller.
        params.put("ifFireAlarm", ifFireAlarm);
        params.put("eventLogId", eventLogId);
        params.put("fireLevel", fireLevel);
        params.put("userName", userName);
        params.put("token", token);
        request(getUserName(), "confirmAlarms", new Callback<FireConfirmResult>() {
            @Override
            public void onSuccess(FireConfirmResult result) {
                listener.onSuccess(result);
            }

            @Override
            public void buildRequest(String error) {
                listener.onFailure(error);
            }
        }, new XmlResponseParser(FireConfirmResult.class));
    }

    @Override
    public void dealRepeatAlarm(String eventLogId, String userName, String token, final ConfirmListener listener) {
        // Reply handling is the same as in confirmAlarms; only the event id, user name and token
        // are sent.
        params.put("eventLogId", eventLogId);
        params.put("userName", userName);
        params.put("token", token);
        request(getUserName(), "dealRepeatALarm", new Callback<FireConfirmResult>() {
            @Override
            public void onSuccess(FireConfirmResult result) {
                listener.onSuccess(result);
            }

            @Override
            public void buildRequest(String error) {
                listener.onFailure(error);
            }
        }, new XmlResponseParser(FireConfirmResult.class));
    }
}
