/*
 * Callback contract for two results: the server info lookup and the login outcome, each tagged
 * with the isNewPlatform flag.
 */
package com.hikvision.gis.login.callback;

import com.hikvision.vmsnetsdk.ServInfo;

public interface ServerCallback {

    /**
     * 获取服务器地址回调
     */
    void onServInfo(boolean isNewPlatform, ServInfo servInfo);

    /**
     * 登录结果返回
     */
    void onLoginResult(boolean isNewPlatform, boolean isSuccess, int errorCode,
            String localIP);

}
