/*
 * Runs one login attempt through LoginControl or the SDK and turns the results into UI messages.
 * The constructor registers this object with the control through setTelnetCallback and
 * setLoginCallback, so the control reports back into the overridden callback methods. A line error
 * is only stored in lineErrorCode and lineErrorDesc, and it surfaces later when a failed login
 * result arrives. doLogin always takes the password route. The session route calls the SDK
 * directly and feeds the same two result handlers.
 */
package com.hikvision.gis.login.strategy;

import android.text.TextUtils;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.login.LoginBaseActivity;
import com.hikvision.gis.login.callback.LoginCallback;
import com.hikvision.gis.login.callback.ServerCallback;
import com.hikvision.gis.login.control.BaseLoginControl;
import com.hikvision.gis.login.control.LoginControl;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.login.model.LoginInfo;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.List;

/**
 * 登录策略：账号密码登录先取线路再向平台登录，会话登录用保存的自动登录会话。
 * 结果以 LoginBaseActivity 的消息码通知界面：1048577 成功，1048586 需修改密码，
 * 1048582 登录失败，1048580 线路错误。
 */
public class OldVersionLogin extends BaseLoginControl implements ServerCallback, LoginCallback {

    private static final String TAG = "OldVersionLogin";
    private static final int CODE_PWD_WEAK = 20031;
    private LoginControl control = new LoginControl();
    /**
     * 0 means no line error. onError sets it, and each attempt clears it so that an earlier
     * failure is not reported again.
     */
    private int lineErrorCode = 0;
    private String lineErrorDesc = null;

    public OldVersionLogin() {
        control.setTelnetCallback(this);
        control.setLoginCallback(this);
    }

    @Override
    protected boolean doLogin(LoginPanel.LoginInfo param) {
        return loginOldPlatform(param);
    }

    /**
     * 新平台会话登录：用保存的自动登录会话，不需要密码。
     */
    @Override
    protected boolean loginNewPlatform(LoginPanel.LoginInfo loginParams) {
        // No line fetch happens on this route, so after this reset a failure is reported under
        // 1048582 with the SDK's last error unless onError runs in between.
        lineErrorCode = 0;
        VMSNetSDK netSdk = VMSNetSDK.getInstance();
        ServInfo servInfo = new ServInfo();
        // servInfo is passed in for the SDK to fill; onServInfo then reads the session ids, the
        // token flag and the password level from it.
        boolean isSuccess = netSdk.autoLogin(loginParams.serverIp, userInfoStore.getAutoLoginSessionId(),
                loginParams.mac, loginParams.host, userInfoStore.getPhoneIp(), servInfo);
        if (isSuccess) {
            onServInfo(true, servInfo);
        } else {
            // isLoginRequestOk serves as the success flag, and onLoginResult uses it only to
            // choose between a line error and a platform error.
            onLoginResult(true, servInfo.isLoginRequestOk(), netSdk.getLastErrorCode(), netSdk.getLastErrorDesc());
        }
        return isSuccess;
    }

    /**
     * 账号密码登录：先取线路，再向平台登录。
     */
    @Override
    protected boolean loginOldPlatform(LoginPanel.LoginInfo loginParams) {
        lineErrorCode = 0;
        control.fetchLines(loginParams.serverIp);
        // 线路请求已应答，平台的应答即为最终结果，不再等待
        control.setState(1);
        LoginInfo info = new LoginInfo();
        info.setUsername(loginParams.username);
        info.setPassword(loginParams.password);
        info.setServerIp(loginParams.serverIp);
        info.setPlatSession(loginParams.platSession);
        // The returned value is the control's own result; the UI learns the outcome from the
        // messages the callbacks send.
        return control.loginPlatform(info);
    }

    @Override
    public void onLinesLoaded(List<LineInfo> lines) {
        // Lines are only stored in the application's line preferences; no UI message is sent here.
        application.getLinePrefs().setLineInfos(lines);
    }

    @Override
    public void onError(int retry, String msg) {
        Logger.error(TAG, "get line fail:" + retry);
        // The code is only recorded here. A code of 0 cannot be told apart from no error, so
        // onLoginResult would then report a platform error.
        lineErrorCode = retry;
        lineErrorDesc = msg;
    }

    /**
     * 登录成功：保存登录信息；输入的密码低于平台要求的强度时先提示修改密码。
     */
    @Override
    public void onServInfo(boolean isNewPlatform, ServInfo servInfo) {
        loginInfo.sessionId = servInfo.getSessionID();
        loginInfo.autoLoginSessionId = servInfo.getAutoSessionID();
        // The session id doubles as the token only under token verification; otherwise the token
        // is null. The same value is copied to the static LoginPanel.token.
        loginInfo.token = servInfo.isTokenVerify() ? servInfo.getSessionID() : null;
        LoginPanel.token = loginInfo.token;
        userInfoStore.setUsername(loginInfo.username);
        userInfoStore.setPassword(loginInfo.password);
        userInfoStore.setServerIp(loginInfo.serverIp);
        userInfoStore.setAutoLoginSessionId(loginInfo.autoLoginSessionId);
        userInfoStore.setRememberAutoInfo(true);
        // An empty password skips the strength check. Otherwise a level below the platform's
        // level, for example 1 against 2, sends 1048586 with 20031 instead of 1048577.
        if (!TextUtils.isEmpty(loginInfo.password) && loginInfo.level < servInfo.getPlatformPasswordLevel()) {
            LoginBaseActivity.sendMessage(1048586, CODE_PWD_WEAK, servInfo);
        } else {
            LoginBaseActivity.sendMessage(1048577, servInfo);
        }
    }

    /**
     * 登录失败：请求没有到达平台且线路出错时报线路错误，否则报平台的错误码和描述。
     */
    @Override
    public void onLoginResult(boolean isNewPlatform, boolean isSuccess, int errorCode, String errorDesc) {
        // For example, onError(3, "timeout") followed by a failed request gives 1048580 with 3 and
        // "timeout". In both branches a null description is sent as an empty string.
        if (!isSuccess && lineErrorCode != 0) {
            LoginBaseActivity.sendMessage(1048580, lineErrorCode, lineErrorDesc == null ? "" : lineErrorDesc);
        } else {
            LoginBaseActivity.sendMessage(1048582, errorCode, errorDesc == null ? "" : errorDesc);
        }
    }
}
