/*
 * Chooses between two message screens by comparing version strings of the form "major_minor".
 * parseVersion splits a string on underscores into two numbers, and isVersionCompatible compares
 * the two pairs. selectActivity returns MessageCustomActivity when the versions are compatible and
 * MessageActivity otherwise. getUpdateVersion reads the update_version meta-data value the same
 * way PackageUtil.getUpdateVersion does.
 */
package com.hikvision.gis.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hikvision.gis.fireMsg.activity.MessageActivity;
import com.hikvision.gis.fireMsgCustom.activity.MessageCustomActivity;

import java.util.Set;

public class VersionUtil {
    /**
     * 根据meta-data的update_version来选择启动哪个信息页面
     */
    public static Class selectActivity(String metadataUpdateVersion, String updateVersion) {
        return isVersionCompatible(metadataUpdateVersion, updateVersion) ?
                MessageCustomActivity.class : MessageActivity.class;
    }

    public static String getUpdateVersion(Context ctx) {
        String versionName = "";
        PackageManager manager = ctx.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Set<String> str = applicationInfo.metaData.keySet();
            Object obj = null;
            for (String string : str) {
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

    public static boolean isVersionCompatible(String sdkVersion, String updateVersion) {
        boolean rtn = true;//兼容
        Double[] versionBase = null;
        Double[] version = null;
        versionBase = parseVersion(sdkVersion);
        version = parseVersion(updateVersion);
        try {
            // Compatible only when the base major is at least the other major and the base minor
            // is at least the other minor; e.g. base "2_3" against "1_5" gives false because 3 <
            // 5, although 2 > 1.
            if (versionBase[0] < version[0]) {
                rtn = false;
            } else {
                if (versionBase[1] >= version[1]) {
                    rtn = true;
                } else {
                    rtn = false;
                }
            }
        } catch (Exception e) {
            // Reached when either string failed to parse, because indexing the null array throws.
            LogUtil.writeLog("版本信息比对失败:platformVersion = " + sdkVersion + "appVersion = " + updateVersion);
            rtn = false;//比对错误认为不兼容
        }
        return rtn;
    }

    public static Double[] parseVersion(String version) {
        Double[] result = null;
        try {
            String[] sdks = version.split("_");
            // "3_1" gives {3.0, 1.0} and "3_1_7" also gives {3.0, 1.0}; a missing part,
            // non-numeric text or null input returns null.
            double sdkVersionNum = Double.parseDouble(sdks[0]);
            double sdkUpdateNum = Double.parseDouble(sdks[1]);
            result = new Double[]{sdkVersionNum, sdkUpdateNum};
        } catch (Exception e) {
        }
        return result;
    }
}
