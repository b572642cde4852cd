/*
 * Reads the four notification extras from an ACTION_NOTIFICATION broadcast and passes them to a
 * Notifier, which decides whether and how to alert the user. Any other action is ignored.
 */
package com.hikvision.gis.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.gis.base.util.Logger;

/**
 * 通告接收类.
 * <br>
 * 接收 com.ivms.androidpn.ACTION_NOTIFICATION 广播，并创建通告
 */
public final class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";

    private Notifier notifier = null;

    public NotificationReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        Logger.debug(TAG, "onReceive()...");
        String action = broadcastIntent.getAction();

        if (AndroidpnConstants.ACTION_NOTIFICATION_NAME.equals(action)) {

            //对接受到的 Intent 对象进行解析
            String notificationId = broadcastIntent
                    .getStringExtra(AndroidpnConstants.NOTIFICATION_ID_KEY);
            String notificationApiKey = broadcastIntent
                    .getStringExtra(AndroidpnConstants.NOTIFICATION_API_KEY_KEY);
            String notificationMessage = broadcastIntent
                    .getStringExtra(AndroidpnConstants.NOTIFICATION_MESSAGE_KEY);
            String notificationExt = broadcastIntent
                    .getStringExtra(AndroidpnConstants.NOTIFICATION_EXT_KEY);

            //创建通告
            if (notifier == null) {
                notifier = new Notifier(context);
            }
            // The boolean result is discarded. A rejected message leaves no trace here beyond
            // Notifier's own log lines.
            notifier.notify(notificationId, notificationApiKey, notificationMessage, notificationExt);

        }
    }

}
