/*
 * Base for login controllers: it validates a LoginPanel.LoginInfo, remembers it in loginInfo and
 * hands it to one of three abstract hooks that subclasses implement. login runs the full checks
 * and reports only the first failing one to LoginBaseActivity as a message code. loginNew and
 * loginOld only reject null before delegating. All fields are taken from application and SDK
 * singletons when an instance is built.
 */
package com.hikvision.gis.login.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.login.LoginBaseActivity;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;

public abstract class BaseLoginControl {

    protected GlobalApplication application = GlobalApplication.getInstance();
    protected IVMSNetSDK sdk = VMSNetSDK.getInstance();
    /**
     * Depends on application, which is declared above it; field initializers run top to bottom, so
     * moving this line higher would read a null application.
     */
    protected UserInfoStore userInfoStore = application.getDevicePrefs();
    private static final String TAG = "loginControl";
    protected LoginPanel.LoginInfo loginInfo;

    /**
     * Returns false without any message for a null param. Checks run in a fixed order (network,
     * username, server address, password), so an offline device with an empty username reports
     * only the network code, sent with the net_work_not_available text.
     */
    public boolean login(LoginPanel.LoginInfo param) {
        boolean isSuccess = false;
        if (null != param) {
            if (!isNetworkAvailable(application)) {
                LoginBaseActivity
                        .sendMessage(1048579,
                                application
                                        .getString(R.string.net_work_not_available));
            } else if (null == param.username || "".equals(param.username)) {
                LoginBaseActivity
                        .sendMessage(1048583, null);
            } else if (null == param.serverIp || "".equals(param.serverIp)) {
                LoginBaseActivity.sendMessage(1048585,
                        null);
            } else if (null == param.password || "".equals(param.password)) {
                LoginBaseActivity.sendMessage(1048584,
                        null);
            } else {
                // loginInfo is stored only after every check has passed, right before doLogin
                // decides the result.
                this.loginInfo = param;
                isSuccess = doLogin(param);
            }
        }
        return isSuccess;
    }

    public boolean loginNew(LoginPanel.LoginInfo loginParams) {
        if (null == loginParams) {
            return false;
        }
        this.loginInfo = loginParams;
        return loginNewPlatform(loginParams);
    }

    public boolean loginOld(LoginPanel.LoginInfo loginParams) {
        if (null == loginParams) {
            return false;
        }
        this.loginInfo = loginParams;
        return loginOldPlatform(loginParams);
    }

    public boolean isNetworkAvailable(Context application) {
        ConnectivityManager mgr =
                (ConnectivityManager) application
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != mgr) {
            NetworkInfo activeNetwork = mgr.getActiveNetworkInfo();
            if (null != activeNetwork) {
                return activeNetwork.isAvailable();
            }
        }

        return false;
    }

    protected abstract boolean loginNewPlatform(LoginPanel.LoginInfo loginParams);

    protected abstract boolean loginOldPlatform(LoginPanel.LoginInfo loginParams);

    protected abstract boolean doLogin(LoginPanel.LoginInfo param);

}
