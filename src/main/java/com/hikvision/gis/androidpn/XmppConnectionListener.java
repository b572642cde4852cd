/*
 * Receives Smack connection events for one XmppManager. Only a close caused by an error acts, by
 * calling startReconnectThread. A normal close and Smack's own reconnection callbacks are only
 * logged.
 */
package com.hikvision.gis.androidpn;

import com.hikvision.gis.base.util.Logger;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 推送连接监听: 连接出错断开时启动重连线程.
 */
public class XmppConnectionListener implements ConnectionListener {
    private static final String TAG = "XmppConnectionListener";

    private final XmppManager xmppManager;

    public XmppConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    /**
     * A close without an error does not start the reconnect thread, so a connection closed on
     * purpose stays closed.
     */
    @Override
    public void connectionClosed() {
        Logger.debug(TAG, "connectionClosed()...");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Logger.debug(TAG, "connectionClosedOnError()...");
        xmppManager.startReconnectThread();
    }

    @Override
    public void reconnectingIn(int seconds) {
        Logger.debug(TAG, "reconnectingIn()...");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Logger.debug(TAG, "reconnectionFailed()...");
    }

    @Override
    public void reconnectionSuccessful() {
        Logger.debug(TAG, "reconnectionSuccessful()...");
    }
}
