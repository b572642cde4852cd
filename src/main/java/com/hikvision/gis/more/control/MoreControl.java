/*
 * Backs the more settings page: it reads user and service preferences when constructed, runs
 * password changes and logout, and relays update and download results. init registers this
 * instance as the callback of both the SDK singleton and the UpdateChecker singleton, and
 * checkLatestApp reports through callback() as well. All of these results then go to whichever
 * VersionInfoCallback was last set. Password results go to the MoreMessageHandler through
 * sendResult. Set both handlers before starting an operation, because any result that arrives with
 * no handler set is dropped.
 */
package com.hikvision.gis.more.control;

import android.content.Context;
import android.os.Message;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.StorageUtil;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.message.bulletin.BulletinDetailManager;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.ImageFileCache;
import com.hikvision.gis.more.callback.MoreMessageHandler;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.gis.update.UpdateChecker;
import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.XMLParser;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class MoreControl implements NetCallback {

    public static final int CODE_PRIMARY = 444;

    public static final int CODE_SECONDARY = 555;

    private String logTag = "MoreControl";

    private Context context;
    private GlobalApplication application;
    private MoreMessageHandler messageHandler;
    private UserInfoStore userInfo;
    private ServInfo servInfo;
    /**
     * The UpdateChecker singleton, kept so that clearLiveData can start an update check whose
     * results come back through callback().
     */
    private UpdateChecker callbackRegistry;
    private VersionInfoCallback versionCallback;
    /**
     * Taken from getServerIp of the device prefs and passed as the user argument to updatePassword
     * and logout.
     */
    private String userId;
    /**
     * Stays null when the play prefs or their service info are missing, and changePassword then
     * fails with code 100.
     */
    private String sessionId;
    private VMSNetSDK netSdk;
    private HttpUtils httpUtils = new HttpUtils();

    public MoreControl(Context context, GlobalApplication application) {
        super();
        init(context, application);
        // Both the cache expiry and the socket timeout are 10 * 1000 = 10000 ms.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.configSoTimeout(10 * 1000);
    }

    /**
     * userId and sessionId are copied once here, so a login made after construction is not seen by
     * this instance, while userInfo stays a live reference.
     */
    private void init(Context context, GlobalApplication application) {
        this.context = context;
        netSdk = VMSNetSDK.getInstance();
        netSdk.setCallback(this);
        callbackRegistry = UpdateChecker.getInstance();
        callbackRegistry.setCallback(this);
        this.application = application;
        if (this.application != null) {
            userInfo = this.application.getDevicePrefs();
            if (userInfo != null) {
                userId = userInfo.getServerIp();
            }
            ServiceInfoStore servPrefs = this.application.getPlayPrefs();
            if (servPrefs != null) {
                servInfo = servPrefs.getServiceInfo();
                if (servInfo != null) {
                    sessionId = servInfo.getSessionID();
                }
            }
        }
    }

    /**
     * 设备是否支持修改用户密码功能
     *
     * @return 设备是否支持修改平台密码功能，只有新平台才支持
     */
    public boolean isPasswordChangeSupported() {
        // With no SDK instance it returns false; otherwise the answer comes from isPlatformNew.
        if (null == netSdk) {
            Logger.error(logTag, "supportChangePassword,param error");
            return false;
        }
        return netSdk.isPlatformNew();
    }

    public void setMessageHandler(MoreMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public String getUserName() {
        if (userInfo == null) {
            return null;
        }
        String username = userInfo.getUsername();
        Logger.info(logTag, "getUserName,username:" + username);
        return username;
    }

    /**
     * 修改用户密码
     *
     * @param oldPwd  修改密码前的旧密码
     * @param newPwd  修改后的新密码
     */
    public void changePassword(final String oldPwd, final String newPwd, final String newSalt,
                               final int level) {
        // The work runs on a new thread, so sendResult and the handler's onMessage are called from
        // that thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                // oldPwd is not checked and may be null; an empty or null new password, a missing
                // session or missing prefs all report failure with code 100.
                if (null == netSdk || newPwd == null || newPwd.length() <= 0 || null == sessionId
                        || userInfo == null) {
                    Logger.error(logTag, "changePassword,param error.");
                    sendResult(false, 100);
                    return;
                }
                boolean result = netSdk.updatePassword(userId, sessionId, oldPwd, newPwd, newSalt,
                        level);
                // On success the new password is written to prefs so the saved credentials match
                // the server, and 200 is sent.
                if (result) {
                    userInfo.setPassword(newPwd);
                    sendResult(true, 200);
                } else {
                    // On failure the code comes from the SDK's last error code.
                    int ret = netSdk.getLastErrorCode();
                    sendResult(false, ret);
                }
            }
        }.start();
    }

    // what：1 成功，2 失败；arg1 为结果码
    private void sendResult(boolean success, int code) {
        // With no handler set, the result is silently dropped.
        if (messageHandler != null) {
            Message message = Message.obtain();
            if (success) {
                message.what = 1;
            } else {
                message.what = 2;
            }
            message.arg1 = code;
            messageHandler.onMessage(message);
        }
    }

    public int getBitStreamType() {
        if (userInfo == null) {
            // Without user prefs the default bit stream type is 2.
            return 2;
        }
        return userInfo.getBitStreamType();
    }

    public void setBitStreamType(int userLevel) {
        if (userInfo != null) {
            userInfo.setBitStreamType(userLevel);
        }

    }

    /**
     * 注销账户
     *
     * @param clearPwd 记住用户信息的状态
     */
    public void logout(boolean clearPwd) {
        // Server logout and the image cache clear run on a background thread, while the local
        // state below is reset at once on the caller's thread, so local cleanup does not wait for
        // the server.
        if (netSdk != null) {
            new Thread() {
                public void run() {
                    if (userInfo != null) {
                        netSdk.logout(userId, sessionId, userInfo.getDeviceId());
                        ImageFileCache cache = ImageFileCache.getInstance();
                        cache.clearCache();
                    }
                }
            }.start();
        }
        if (null != userInfo) {
            // Auto-login info is always turned off and the username always kept, while clearPwd
            // decides whether the rest of the user info is remembered.
            userInfo.setRememberAutoInfo(false);
            userInfo.setRememberUsername(true);
            userInfo.setRememberUserInfo(clearPwd);

            userInfo.setLive(false);
            userInfo.setLogined(false);
        }
        if (application != null) {
            StatePreferences statePrefs = application.getStatePrefs();
            if (statePrefs != null) {
                // Resets the flow counter for this session to 0L.
                statePrefs.setThisTimeFlow(0L);
            }
        }
        // 登出时删除本地记录
        BulletinManager.getInstance().clearAll();
        BulletinDetailManager.getInstance().clear();
        clearLiveChannels();
        TabHostActivity.setSharedHandle((AppDownloader) null);
        TabHostActivity.setUnreadCount(0);
        TabHostActivity.tabListener = null;
    }

    private void clearLiveChannels() {
        // Nothing is reset when there is no application.
        if (application == null) return;
        // setTabIndex(0) passes 0 to setRetryCount.
        setTabIndex(0);
        ArrayList<LiveState> states = application.getLiveItems();
        if (null != states) {
            for (LiveState liveState : states) {
                if (null != liveState) {
                    liveState.setMuted(false);
                    liveState.setResource(null);
                }
            }
            // selectedIndex is reset to -1 only when a live item list exists.
            application.selectedIndex = -1;
        }
    }

    private void setTabIndex(int index) {
        if (application != null) {
            application.setRetryCount(index);
        }
    }

    public void clearLiveData() {
        if (null != application) {
            // This only starts checkForUpdate on the UpdateChecker that init gave this instance as
            // its callback.
            callbackRegistry.checkForUpdate();
        }
    }

    /**
     * 下载客户端
     */
    public void downloadApp(String pid, boolean ver) {
        // When external storage is unavailable, a toast is shown and no download starts.
        if (!StorageUtil.isExternalStorageAvailable()) {
            ToastUtils.showToast(context, "SD卡不可用");
        } else {
            netSdk.downLoadApp(pid, ver);
        }

    }

    @Override
    public void callback(int errorCode, Object param) {
        // Results reach the listener only if setVersionCallback was called first; otherwise they
        // are dropped.
        if (versionCallback != null) {
            versionCallback.callback(errorCode, param);
        }
    }

    public void cancelDownload() {
        netSdk.clacleDown();
    }

    public void setVersionCallback(VersionInfoCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    /**
     * Returning true means only that the request was queued; the outcome arrives later in
     * callback(), with 1303 for success and 1302 for failure. packageName and platform are
     * concatenated into the query unencoded.
     */
    public boolean checkLatestApp(String packageName, String platform) {
        if (null == httpUtils) {
            CNetSDKLog.d(logTag, "getLatestApp():: mHttpUtils is null");
            return false;
        }

        // send request
        final LatestAppResult appResult = new LatestAppResult();
        String regUrl = "https://www.me-app.net/api/1.0/exportApp?appID=" + packageName + "&platform=" + platform;
        httpUtils.send(HttpRequest.HttpMethod.GET, regUrl, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The mapped error code is set first, then the description is set to the failure
                // message.
                handleRequestError(appResult, msg, error);
                appResult.setResultDesrc(msg);
                callback(1302, appResult);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {// 请求成功执行
                // 1303 is sent only when parsing succeeds and the parsed result code is 200; a
                // parse failure or any other code sends 1302 with whatever the parser filled in.
                if (XMLParser.parseLatestApp(info.result, appResult)) {// 对返回的xml进行解析
                    if (appResult.getResultCode() == 200) {
                        callback(1303, appResult);
                    } else {
                        callback(1302, appResult);
                    }
                } else {
                    callback(1302, appResult);
                }
            }
        });
        return true;
    }

    /**
     * 处理错误请求
     *
     * @param requestResult 错误的结果
     * @param msg           错误的内容
     * @param error         错误的异常
     */
    private void handleRequestError(RequestResult requestResult, String msg,
                                    HttpException error) {
        // The failure is classified by substring, and the first match wins: a message containing
        // "ConnectTimeoutException" maps to 1304, one containing "IOException" maps to 1305, and
        // anything else uses the HttpException's own code.
        if (msg.contains("ConnectTimeoutException")) {
            requestResult.setResultCode(1304);
        } else if (msg.contains("IOException")) {
            requestResult.setResultCode(1305);
        } else {
            requestResult.setResultCode(error.getExceptionCode());
        }
    }
}
