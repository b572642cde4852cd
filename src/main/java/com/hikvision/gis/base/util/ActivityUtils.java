package com.hikvision.gis.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class ActivityUtils {

    /**
     * The app's version code as text, which the update check compares with the latest one; "0"
     * when it cannot be read.
     */
    public static String getActivityName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ActivityUtils", e.toString());
            return "0";
        }
    }
}
