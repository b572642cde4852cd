/*
 * Refreshes the session through the SDK's autoLogin, passing the stored auto-login session ID and
 * phone IP plus the server IP, MAC and host from the given LoginInfo. On success, the new session
 * IDs go into the LoginInfo and are saved to the preferences and the play service info. On
 * failure, the SDK's last error is logged.
 */
package com.hikvision.gis.keepLive.session.vms;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.keepLive.session.SessionRefresher;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.servinfo.GisServInfo;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.vmsnetsdk.VMSNetSDK;

/**
 * Vms对Session处理
 */
public class VmsSessionRefresher implements SessionRefresher {

    private VMSNetSDK sdk = VMSNetSDK.getVmsNetSdk();

    @Override
    public boolean refreshSession(LoginPanel.LoginInfo loginInfo) {
        // Filled by autoLogin as an output and read only when it succeeds.
        GisServInfo servInfo = new GisServInfo();
        UserInfoStore userInfoStore = GlobalApplication.getInstance().getDevicePrefs();
        boolean loginSuc = sdk.autoLogin(loginInfo.serverIp, userInfoStore.getAutoLoginSessionId(), loginInfo.mac,
                loginInfo.host, userInfoStore.getPhoneIp(), servInfo);
        if (loginSuc) {
            loginInfo.sessionId = servInfo.getSessionID();
            loginInfo.autoLoginSessionId = servInfo.getAutoSessionID();
            // saveSession stores loginInfo.password, and the next line then sets it to "". After a
            // success the stored password is empty, so later builds compute no strength level.
            saveSession(userInfoStore, loginInfo);
            userInfoStore.setPassword("");
        }

        // Failure is logged twice: once with the SDK's error text and code, then once more with a
        // plain message.
        if (!loginSuc) {
            int errorCode = sdk.getLastErrorCode();
            String errorDesc = sdk.getLastErrorDesc();
            LogUtil.writeLog("token自动获取失败 : " + errorDesc
                    + "  错误码 : " + errorCode);
        }
        if (!loginSuc) {
            LogUtil.writeLog("token自动获取失败");
        }

        return loginSuc;
    }

    private void saveSession(UserInfoStore userInfoStore, LoginPanel.LoginInfo loginInfo) {
        if (userInfoStore != null) {
            userInfoStore.setUsername(loginInfo.username);
            userInfoStore.setPassword(loginInfo.password);
            userInfoStore.setServerIp(loginInfo.serverIp);
            userInfoStore.setAutoLoginSessionId(loginInfo.autoLoginSessionId);
            userInfoStore.setSessionId(loginInfo.sessionId);
            GlobalApplication.getInstance().setDevicePrefs(userInfoStore);
            // Also updates the session ID held in the play service info, so it matches the one
            // just saved in the preferences.
            GlobalApplication.getInstance().getPlayPrefs().getServiceInfo().setSessionID(loginInfo.sessionId);
            LogUtil.writeLog("自动更新Session");
        }
    }
}
