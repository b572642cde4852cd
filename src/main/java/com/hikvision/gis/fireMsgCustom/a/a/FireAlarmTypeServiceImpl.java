/*
 * Requests the getAlarmTypeList operation with the token and type code and parses the XML reply
 * into FireHandleAlarmTypeResult.
 */
package com.hikvision.gis.fireMsgCustom.a.a;

import com.hikvision.gis.fireMsgCustom.a.FireAlarmTypeService;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;
import com.hikvision.gis.net.AsyncRequest;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

public class FireAlarmTypeServiceImpl extends AsyncRequest implements FireAlarmTypeService {
    @Override
    public void getAlarmTypeList(String token, int type, final AlarmTypeListener listener) {
        params.put("token", token);
        params.put("type", type);
        request(getUserName(), "getAlarmTypeList", new Callback<FireHandleAlarmTypeResult>() {
            @Override
            public void onSuccess(FireHandleAlarmTypeResult result) {
                // Unlike the sign request, no result code is checked: any parsed reply goes to
                // alarmTypeListSuccess, and only errors passed to buildRequest reach
                // alarmTypeListFail.
                listener.alarmTypeListSuccess(result);
            }

            @Override
            public void buildRequest(String error) {
                listener.alarmTypeListFail(error);
            }
        }, new XmlResponseParser(FireHandleAlarmTypeResult.class));
    }
}
