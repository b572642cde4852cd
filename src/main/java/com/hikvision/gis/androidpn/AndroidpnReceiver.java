/*
 * Starts NotificationService and takes a screen wake lock on any broadcast it receives, but only
 * while the message-push flag in the shared preferences is true.
 */
package com.hikvision.gis.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;

/**
 * 消息推送服务广播类
 * sharePreferencesName:is_message_push 为 true 时，
 * 收到此广播，就启动 NotificationService
 */
public class AndroidpnReceiver extends BroadcastReceiver {
    private static final String TAG = "AndroidpnReceiver";

    public AndroidpnReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "AndroidpnReceiver onReceive.....");
        SharedPreferences preferences = context.getSharedPreferences(AndroidpnConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean state = preferences.getBoolean(AndroidpnConstants.IS_MESSAGE_PUSH_KEY, false);
        if (state) {
            // Each matching broadcast calls startService again, and each call runs
            // NotificationService.onStartCommand, which disconnects and reconnects XMPP.
            context.startService(new Intent(context, NotificationService.class));
            SystemUtils.acquireScreenWakeLock(context);
        }
    }

}
