/*
 * Builds a "host:port" server address from the stored server IP. A port saved in shared
 * preferences takes priority. Otherwise the text after the colon in the stored IP is used,
 * defaulting to 80. For example, a stored "host:8080" with no saved port gives "host:8080", and a
 * plain "host" gives "host:80".
 */
package com.hikvision.gis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hikvision.gis.base.GlobalApplication;

public class ServerUtil {
    public static String getServerAddress() {
        GlobalApplication app = GlobalApplication.getInstance();
        String ip = app.getDevicePrefs().getServerIp();
        String host = getHost(ip);
        String port = getSavedPort(app);
        String serverAddress = host + ':'
                + (TextUtils.isEmpty(port) ? getPort(ip) : port);
        return serverAddress;
    }

    private static String getSavedPort(Context ctx) {
        String sharePreferencesName = "sharePreferencesName";
        String key_port = "serverport";
        SharedPreferences preferences = ctx.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        String port = preferences.getString(key_port, "");
        return port;
    }

    public static String getHost(String ip) {
        try {
            // A null ip throws inside the try and is returned unchanged.
            ip = ip.split(":")[0];
        } catch (Exception e) {
        }
        return ip;
    }

    public static String getPort(String ip) {
        String port = "80";
        try {
            port = ip.split(":")[1];
        } catch (Exception e) {
        }
        return port;
    }
}
