/*
 * A releasable operation run against one record by its id and two token strings.
 */
package com.hikvision.gis.fireMsg.presenter;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

/**
 * 针对火警信息的操作模块
 *
 * @see FireMarkOperation
 */
public interface FireOperation extends Releasable {

    void operate(String id, String loginToken, String new_token);
}
