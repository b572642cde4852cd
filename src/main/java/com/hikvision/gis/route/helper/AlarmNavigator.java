/*
 * Opens PathProgrammeActivity for a fire point or an alarm point. Each public method checks its
 * input, builds a readable position label and passes latitude, longitude, that label and an
 * isRiver flag as intent extras. The two methods differ only in the label prefix and the flag
 * value.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;
import android.content.Intent;

import com.hikvision.gis.route.pathProgramme.PathProgrammeActivity;

public class AlarmNavigator {
    private static final String FIRE_DESCRIPTION = "发现火情,位置:经度";
    private static final String ALARM_DESCRIPTION = "发现告警,位置:经度";

    /**
     * 打开火点信息(经度longitude, 纬度latitude)
     * @param context 上下文
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static void openFireLocation(Context context, double longitude, double latitude) {
        // A coordinate of exactly 0 on either axis is treated as no position, so the call silently
        // does nothing.
        if (context == null || longitude == 0 || latitude == 0) {
            return;
        }
        // Doubles are appended with Double.toString: longitude 120.1 and latitude 30.2 give the
        // prefix, then 120.1, the latitude marker, then 30.2.
        String withLabel = FIRE_DESCRIPTION + longitude + "纬度" + latitude;
        Intent intent = new Intent(context, PathProgrammeActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("directionDescribe", withLabel);
        // Fire points are sent with isRiver false, while openAlarmLocation sends true.
        intent.putExtra("isRiver", false);
        context.startActivity(intent);
    }

    /**
     * 打开告警信息(经度longitude, 纬度latitude)
     * @param context 上下文
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static void openAlarmLocation(Context context, double longitude, double latitude) {
        if (context == null || longitude == 0 || latitude == 0) {
            return;
        }
        String withLabel = ALARM_DESCRIPTION + longitude + "纬度" + latitude;
        Intent intent = new Intent(context, PathProgrammeActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("directionDescribe", withLabel);
        intent.putExtra("isRiver", true);
        context.startActivity(intent);
    }
}
