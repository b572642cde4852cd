package com.hikvision.gis.base.network;

import android.content.Context;

import com.hikvision.gis.route.helper.NetworkUtil;

/**
 * Base of the network controls: a state word for the subclasses and a wait/notify pair on this
 * object, which lets an SDK callback thread wait for the other request's answer.
 */
public class NetworkHelper {

    protected int state = 0;

    public boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * Waits on this object for at most ms milliseconds or until notifyLock. Called from a
     * synchronized method, the wait gives up the monitor so the other thread can come in.
     */
    protected void waitForLock(long ms) {
        synchronized (this) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void notifyLock() {
        synchronized (this) {
            notifyAll();
        }
    }
}
