/*
 * Adds loadMessages, which also takes an alarm type code, to the fire-operation contract.
 */
package com.hikvision.gis.fireMsg.presenter;

/**
 * 为火警列表加载信息的模块
 *
 * @see com.hikvision.gis.fireMsg.presenter.impl.FireMessageLoaderImpl
 */
public interface FireMessageLoader extends FireOperation{

    void loadMessages(String id, String loginToken, String new_token, String alarmTypeCode);
}
