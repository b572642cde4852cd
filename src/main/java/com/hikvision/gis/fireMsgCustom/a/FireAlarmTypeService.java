/*
 * Fetches the alarm type list for a type code and answers through AlarmTypeListener.
 */
package com.hikvision.gis.fireMsgCustom.a;

public interface FireAlarmTypeService {
    void getAlarmTypeList(String token, int type, AlarmTypeListener listener);
    interface AlarmTypeListener<O> {
        void alarmTypeListFail(String error);
        void alarmTypeListSuccess(O result);
    }
}
