/*
 * Keeps the login session alive while the service runs. Each start command builds login info from
 * stored preferences. It then schedules a Timer task that refreshes the session through
 * VmsSessionRefresher at once and every five minutes after. Destroying the service cancels the
 * timer, and binding is not supported.
 */
package com.hikvision.gis.keepLive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hikvision.gis.keepLive.login.LoginInfoFactory;
import com.hikvision.gis.keepLive.session.SessionRefresher;
import com.hikvision.gis.keepLive.session.vms.VmsSessionRefresher;
import com.hikvision.gis.login.control.LoginPanel;

import java.util.Timer;
import java.util.TimerTask;

public class KeepLiveService extends Service {

    private SessionRefresher sessionRefresher = new VmsSessionRefresher();
    private Timer timer;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final int KEEP_ALIVE_PERIOD = 5 * 60 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("aaa", "onStart: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("aaa", "onStartCommand: ");
        // Runs on every start command; each call cancels the previous Timer and the field keeps
        // only the newest.
        startKeepAlive();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startKeepAlive() {
        // Built once per start command and captured by the task, so the server IP, host and MAC
        // stay fixed until the next start.
        final LoginPanel.LoginInfo loginInfo = LoginInfoFactory.buildLoginInfo();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                sessionRefresher.refreshSession(loginInfo);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A delay of 0 runs the first refresh immediately; this is fixed-delay scheduling, so a
        // slow refresh pushes later runs back.
        timer.schedule(timerTask,0, KEEP_ALIVE_PERIOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("aaa", "onDestroy: ");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
