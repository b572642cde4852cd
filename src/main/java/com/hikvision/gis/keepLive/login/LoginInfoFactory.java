/*
 * Builds a LoginInfo from stored device preferences. The host has its scheme, port and path
 * stripped, the password is trimmed and rated against the username, and the MAC field comes from
 * Wi-Fi or a device UUID. The MAC is also written back to the preferences on every build.
 */
package com.hikvision.gis.keepLive.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.login.control.PasswordStrengthChecker;

public class LoginInfoFactory {

    public static LoginPanel.LoginInfo buildLoginInfo() {
        UserInfoStore userInfoStore = GlobalApplication.getInstance().getDevicePrefs();
        LoginPanel.LoginInfo loginInfo = new LoginPanel.LoginInfo();
        loginInfo.serverIp = userInfoStore.getServerIp();
        loginInfo.host = normalizeHost(userInfoStore.getDomainAddress());
        loginInfo.username = userInfoStore.getUsername();
        // The raw password is copied first and replaced by the trimmed one only when non-empty; a
        // null or empty password keeps level unset.
        loginInfo.password = userInfoStore.getPassword();

        if (userInfoStore.getPassword() != null && userInfoStore.getPassword().
                length() > 0) {
            loginInfo.password = userInfoStore.getPassword().trim();
            PasswordStrengthChecker checker = new PasswordStrengthChecker();
            // Requires a non-null username whenever a password is stored, since trim is called on
            // it.
            loginInfo.level = checker.compareValues(loginInfo.password,
                    loginInfo.username.trim());
        }

        loginInfo.mac = getDeviceMac(GlobalApplication.getInstance());
        userInfoStore.setMacAddr(loginInfo.mac);
        return loginInfo;
    }

    private static String normalizeHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            // contains matches anywhere in the string, not only at the start.
            if (host.contains("http://") || host.contains("https://")) {
                String[] strArr = host.split("//");
                if (strArr.length >= 2) {
                    host = strArr[1];
                }
            }
            if (host.contains(":")) {
                host = host.split(":")[0];
            } else if (!host.contains(":") && host.contains("/")) {
                host = host.split("/")[0];
            }
        } else {
            host = null;
        }
        return host;
    }

    /**
     * Returns null for a null context, otherwise the Wi-Fi MAC, falling back to the device UUID
     * when the MAC is null.
     */
    public static String getDeviceMac(Context context) {
        if (context != null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            String returnMac = null;
            if (null != wifiInfo) {
                returnMac = wifiInfo.getMacAddress();
            }
            if (returnMac == null) {
                returnMac = SystemUtils.getDeviceUuid(context);
            }
            return returnMac;
        }
        return null;
    }
}
