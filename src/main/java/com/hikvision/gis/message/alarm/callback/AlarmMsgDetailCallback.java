package com.hikvision.gis.message.alarm.callback;

import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;

/**
 * 报警消息详情请求的回调
 */
public interface AlarmMsgDetailCallback {
    /**
     * 获取详情信息成功后回调
     *
     * @param alarmMsgDetail 详情信息
     */
    void onSuccess(AlarmBulletinInfo alarmMsgDetail);

    /**
     * 失败回调
     *
     * @param errorCode   错误码
     * @param errorString 错误描述
     */
    void onError(int errorCode, String errorString);

}
