/*
 * Reads version information of the running app from PackageManager. getVersionName returns the
 * versionName text before its first colon. getUpdateVersion returns the manifest meta-data value
 * stored under update_version, or an empty string when that key is absent. A failed package lookup
 * is written through LogUtil and also yields an empty string.
 */
package com.hikvision.gis.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Set;

public class PackageUtil {
    @Deprecated
    public static String getVersionName(Context ctx) {
        String versionName = "";
        // A null context returns an empty string without any lookup.
        if (ctx != null) {
            try {
                PackageManager manager = ctx.getPackageManager();
                PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0x4000);
                int index = info.versionName.indexOf(":");
                versionName = info.versionName.substring(0, index);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.writeLog("获取版本号失败：" + e.getMessage());
            }
        }
        return versionName;
    }

    public static String getUpdateVersion(Context ctx) {
        String versionName = "";
        PackageManager manager = ctx.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Set<String> str = applicationInfo.metaData.keySet();
            Object obj = null;
            for (String string : str) {
                // Every key is scanned; the value must be a string in the manifest, since the cast
                // throws ClassCastException for other types.
                if ("update_version".equals(string)) {
                    obj = applicationInfo.metaData.get(string);
                    versionName = (String) obj;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.writeLog("获取版本号失败：" + e.getMessage());
        }
        return versionName;
    }
}
