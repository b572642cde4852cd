/*
 * The mobile-data counterpart of ConnectivityReceiver. When the data connection state becomes
 * DATA_CONNECTED, it asks the service's current XMPP manager to connect. Other states, and a
 * missing manager, only log the state number.
 */
package com.hikvision.gis.androidpn;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.hikvision.gis.base.util.Logger;

/**
 * 数据连接状态监听: 数据连接建立时重新连接推送服务.
 */
public class PhoneStateHandler extends PhoneStateListener {
    private static final String TAG = "PhoneStateHandler";

    private final NotificationService notificationService;

    public PhoneStateHandler(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        Logger.debug(TAG, "onDataConnectionStateChanged() state=" + state);
        XmppManager xmppManager = notificationService.getKeepLiveManager();
        if (state == TelephonyManager.DATA_CONNECTED && xmppManager != null) {
            xmppManager.connect();
        }
    }
}
