/*
 * Generic callback that receives either a confirmation result of type O or an error message.
 */
package com.hikvision.gis.fireMsgCustom.callback;

/**
 * 消防预警确认的callback
 */
public interface ConfirmCallback<O> {
    void onSuccess(O result);
    void onFail(String error);
}
