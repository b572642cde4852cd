/*
 * Samples the received kilobytes now and again after delayTime on the calling thread's looper. It
 * shows a toast when the average rate falls below minSpeed.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.hikvision.gis.base.GlobalApplication;

/**
 * 网络速度测试器
 */

public class NetSpeedChecker {

    /**
     * 指定时间内获取网络速度，低于指定速度则进行toast提示
     * @param delayTime 延迟时间（毫秒）
     * @param minSpeed 用做决定是否提示的网速值（kb/s）
     */
    public static void checkNetworkSpeed(final Context context, long delayTime, final int minSpeed) {
        final long startRx = getRxKilobytes(context);
        // Looper.myLooper() must be non-null, so this must run on a thread with a looper, such as
        // the main thread.
        Handler handler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(Message msg) {
                long endRx = getRxKilobytes(context);
                // 网速（kb/s）
                long intervalValue = (int) (endRx - startRx) / (delayTime / 1000);
                if ((int) intervalValue < minSpeed) {
                    Toast.makeText(GlobalApplication.getInstance(), "网速较慢，请稍候", Toast.LENGTH_SHORT).show();
                }
                removeCallbacksAndMessages(null);
            }
        };
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * 获取当前流量总值数据（kb）
     */
    public static long getRxKilobytes(Context context) {
        long rxValue = 0L;
        int uid = context.getApplicationInfo().uid;
        long value = TrafficStats.getUidRxBytes(uid);
        if (value != TrafficStats.UNSUPPORTED) {
            // The per-uid figure only decides support. The result is the device-wide total, so
            // 2,048,000 bytes gives 2000, and 0 is returned when unsupported.
            rxValue = TrafficStats.getTotalRxBytes() / 1024;
        }
        return rxValue;
    }

}
