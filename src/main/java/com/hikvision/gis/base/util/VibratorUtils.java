/*
 * Vibrates the device through the given activity's Vibrator service, either for a fixed time or
 * following an on/off pattern that may repeat.
 */
package com.hikvision.gis.base.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 设备振动工具类
 */
public class VibratorUtils {

    /**
     * 震动milliseconds毫秒
     *
     * @param activity
     * @param milliseconds
     */
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Needs the VIBRATE permission, and a null activity throws NullPointerException before any
        // vibration.
        vib.vibrate(milliseconds);
    }

    /**
     * 按照指定的模式去震动
     *
     * @param activity
     * @param pattern
     * @param isRepeat
     */
    public static void vibratePattern(Activity activity, long[] pattern, boolean isRepeat) {
        // A repeating pattern keeps going until Vibrator.cancel() is called, and this class never
        // calls it.
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // 第一个参数为自定义震动模式，为数组形式，第二个参数为-1表示只震动一次,
        // 第二个参数为1表示从模式的第二项开始循环震动
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
