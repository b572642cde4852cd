/*
 * Adds markDeleted to the fire-operation contract; both take an id and two token strings.
 */
package com.hikvision.gis.fireMsg.presenter;

/**
 * 标记删除火警信息的模块
 *
 * @see com.hikvision.gis.fireMsg.presenter.impl.MarkDeleteImpl
 */
public interface FireMarkOperation extends FireOperation{

    void markDeleted(String id, String loginToken, String new_token);
}
