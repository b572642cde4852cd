/*
 * Reconnects push when the network comes back. Each connectivity broadcast asks the service for
 * its current XMPP manager and calls connect, but only when the manager exists and SystemUtils
 * reports the device as connected. A broadcast for a lost network only logs.
 */
package com.hikvision.gis.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;

/**
 * 网络连接变化接收器: 网络恢复时重新连接推送服务.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectivityReceiver";

    private final NotificationService notificationService;

    public ConnectivityReceiver(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "ConnectivityReceiver.onReceive()...");
        // Read on every broadcast, not cached, so a manager the service creates later is still
        // used. It is null before the service has one.
        XmppManager xmppManager = notificationService.getKeepLiveManager();
        if (xmppManager != null && SystemUtils.isNetworkConnected(context)) {
            Logger.debug(TAG, "Network connected");
            xmppManager.connect();
        }
    }
}
