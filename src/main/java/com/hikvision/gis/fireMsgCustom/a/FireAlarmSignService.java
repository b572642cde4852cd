/*
 * Contract for submitting an alarm handling record with user, server address and token;
 * SignListener gets a typed result or an error message.
 */
package com.hikvision.gis.fireMsgCustom.a;

import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;

/**
 * 火警签收
 */
public interface FireAlarmSignService {
    void alarmHandle(String userName, String serverAddress, FireHandleInfo info, String token, SignListener listener);
    interface SignListener<O> {
        void onSuccess(O result);
        void onFailure(String error);
    }
}
