/*
 * Runs SDK calls around login: fetching the line list, pairing two login results, reading a device
 * identifier and loading GIS init data. Results go out through two callbacks that must be set
 * first: loginCallback for line lists and errors, and telnetCallback for login outcomes.
 * Concurrent calls coordinate through the inherited state bits, where 0x1 marks a failed line
 * fetch and 0x2 a finished platform login, together with waitForLock and notifyLock.
 */
package com.hikvision.gis.login.control;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.login.callback.LoginCallback;
import com.hikvision.gis.login.callback.ServerCallback;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;

import java.util.ArrayList;

public class OldLoginControl extends NetworkHelper {

    protected IVMSNetSDK sdk = null;
    private static final String TAG = "OldLoginControl";
    private LoginCallback loginCallback;
    protected ServerCallback telnetCallback;

    public OldLoginControl() {
        sdk = VMSNetSDK.getInstance();
    }

    /**
     * Package-private, so code in this package can replace the SDK instance that the constructor
     * set.
     */
    void setSdk(IVMSNetSDK sdk) {
        this.sdk = sdk;
    }

    public void setTelnetCallback(ServerCallback calback) {
        this.telnetCallback = calback;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * Overwrites every bit at once, so callers can reset the pairing state before a new attempt.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * A success reports the ServInfo at once, clears state and wakes any waiter. A failure is
     * reported only when state is 3. A failure that finds the other bit missing waits up to 15000
     * ms, and if state is still not 3 afterwards it clears state and returns with no callback at
     * all.
     */
    protected synchronized void handleLoginResult(boolean isPlatform, boolean result, ServInfo info) {
        if (null == telnetCallback) {
            Logger.error(TAG, "loginOldServer,param error");
            return;
        }
        Logger.debug(TAG, "loginResult:" + state + "   isSuccess:" + result);
        if (result) {
            telnetCallback.onServInfo(isPlatform, info);
            state = 0;
            Logger.debug(TAG, "unlock.");
            notifyLock();
            return;
        }

        // The error code and description come from the sdk's last call, so they are read before
        // waiting, while no other sdk call has yet run after the failed request.
        int errorCode = sdk.getLastErrorCode();
        String errorDesc = sdk.getLastErrorDesc();
        // state 3: responses of both login requests have arrived
        if (3 != state) {
            Logger.debug(TAG, "one has response fail, lock in here wait another result for 15s.");
            waitForLock(1000L * 15L);
        } else {
            Logger.debug(TAG, "two response all come.");
            notifyLock();
        }
        if (3 != state) {
            state = 0;
            return;
        }
        // A null info counts as a failed request.
        boolean isRequestSuccess = (null != info) && info.isLoginRequestOk();
        Logger.info(TAG, "loginOldServer,isRequestOK:" + isRequestSuccess + ",errorCode:" + errorCode);
        telnetCallback.onLoginResult(isPlatform, isRequestSuccess, errorCode, errorDesc);
        state = 0;
    }


    /**
     * Does nothing unless both sdk and loginCallback are set. On failure the error is read right
     * after getLineList, before any other SDK call. Bit 0x1 is set after onError, so a platform
     * login waiting in handleLoginResult can see state 3.
     */
    public void fetchLines(String username) {
        if (sdk == null || loginCallback == null) {
            Logger.error(TAG, "getLine,param error");
            return;
        }
        Logger.debug(TAG, "getLine,start");
        ArrayList<LineInfo> listLineInfo = new ArrayList<>();
        boolean flag = sdk.getLineList(username, listLineInfo);
        if (flag) {
            loginCallback.onLinesLoaded(listLineInfo);
        } else {
            int errorCode = sdk.getLastErrorCode();
            String errorDescription = sdk.getLastErrorDesc();
            loginCallback.onError(errorCode, errorDescription);
            synchronized (this) {
                state = state | 0x1;
            }
        }
        Logger.debug(TAG, "getLine,end");
    }

    /**
     * Returns null for a null context. When Wi-Fi gives no address, it falls back to the device
     * UUID from SystemUtils.
     */
    public String getMacAddress(Context context) {

        if (null == context) {
            return null;
        }
        String macStr = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            macStr = wifiInfo.getMacAddress();
        }
        // 如果上面不成功
        if (null == macStr) {
            macStr = SystemUtils.getDeviceUuid(context);
        }
        return macStr;

    }

    /**
     * Returns null when no SDK is set or getGISInitInfo fails; otherwise it returns the info
     * object the SDK filled.
     */
    public SDKGISInitInfo getGisInitInfo(String serverIp, String branch) {

        if (sdk == null) {
            Logger.error(TAG, "getLine,param error");
            return null;
        }

        boolean flag = false;
        SDKGISInitInfo info = new SDKGISInitInfo();
        flag = sdk.getGISInitInfo(serverIp, branch, info);
        if (!flag) {
            Logger.error(TAG, "getGISInitInfo, fail.errorCode :"
                    + sdk.getLastErrorCode());
            return null;
        }

        return info;
    }

}
