/*
 * Contract for confirming an alarm with its fire flag and level, and for handling a repeated
 * alarm; both answer through ConfirmListener.
 */
package com.hikvision.gis.fireMsgCustom.a;

public interface FireConfirmService {
    void confirmAlarms(String ifFireAlarm, String eventLogId, String fireLevel, String userName, String token, ConfirmListener listener);
    void dealRepeatAlarm(String eventLogId, String userName, String token, ConfirmListener listener);
    interface ConfirmListener<O> {
        void onSuccess(O result);
        void onFailure(String error);
    }
}
