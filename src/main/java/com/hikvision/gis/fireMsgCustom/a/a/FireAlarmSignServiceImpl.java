/*
 * Submits an alarm handling record in one request. The record is serialized to JSON with fastjson
 * and sent with the user name and token, and the XML reply is parsed into FireAlarmSignResult.
 * Only a result code of "0" reaches the listener as success.
 */
package com.hikvision.gis.fireMsgCustom.a.a;

import com.hikvision.gis.fireMsgCustom.a.FireAlarmSignService;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;
import com.hikvision.gis.net.AsyncRequest;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

public class FireAlarmSignServiceImpl extends AsyncRequest implements FireAlarmSignService {
    @Override
    public void alarmHandle(String userName, String serverAddress, FireHandleInfo info, String token, final SignListener listener) {
        String strValues = com.alibaba.fastjson.JSON.toJSONString(info);
        params.put("strValues", strValues);
        params.put("userName", userName);
        params.put("token", token);
        request(getUserName(), "alarmHandle", new Callback<FireAlarmSignResult>() {
            @Override
            public void onSuccess(FireAlarmSignResult result) {
                // Any other code becomes a failure carrying the server's message, so a reply that
                // parsed without error can still fail.
                if("0".equals(result.getResult().getResult_code())){
                    listener.onSuccess(result);
                }else {
                    listener.onFailure(result.getResult().getMessage());
                }
            }

            @Override
            public void buildRequest(String error) {
                listener.onFailure(error);
            }
        }, new XmlResponseParser(FireAlarmSignResult.class));
    }
}
