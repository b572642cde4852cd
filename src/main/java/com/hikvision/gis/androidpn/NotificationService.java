/*
 * Foreground service that owns the push connection. The constructor builds the notification and
 * connectivity receivers, a phone-state listener, a single-thread executor wrapped in
 * TaskSubmitter, and a ReferenceCounter. onCreate registers the receivers, creates XmppManager and
 * starts a session keep-alive timer. Every start request through onStartCommand drops and reopens
 * the XMPP connection, and onDestroy disconnects, unregisters and stops the executor and timer.
 * Collaborators reach the executor, counter, XmppManager and ServInfo through getters, and
 * ServInfo is re-read from the application's play preferences whenever it is fetched.
 */
package com.hikvision.gis.androidpn;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动推送服务类 .
 */
public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    /**
     * createIntent builds an implicit intent carrying only this action, not the service class.
     */
    public static final String SERVICE_ACTION = "com.ivms.androidpn.NotificationService";

    private BroadcastReceiver notificationReceiver;

    private BroadcastReceiver connectivityReceiver;

    private PhoneStateListener phoneStateListener;

    private ExecutorService executorService;

    private TaskSubmitter taskSubmitter;

    private ReferenceCounter referenceCounter;

    private XmppManager xmppManager;

    private TelephonyManager telephonyManager;

    /**
     * 服务器信息
     */
    private ServInfo servInfo;
    private Timer timer;
    /**
     * Milliseconds between keep-alive calls. It is set once, when the timer is first created, and
     * 0 means no task is scheduled.
     */
    private long keepLiveInterval = 0;
    private GlobalApplication application;

    /**
     * Constructor.
     */
    public NotificationService() {
        Logger.debug(TAG, "NotificationService");
        notificationReceiver = new NotificationReceiver();
        connectivityReceiver = new ConnectivityReceiver(this);
        phoneStateListener = new PhoneStateHandler(this);
        // One worker thread, so tasks handed in through getWorker run one at a time in submission
        // order.
        executorService = Executors.newSingleThreadExecutor();
        taskSubmitter = new TaskSubmitter(executorService);
        referenceCounter = new ReferenceCounter();
    }

    public static Intent createIntent() {
        return new Intent(SERVICE_ACTION);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()...");
        // If the application instance is null, servInfo stays null, and startKeepLive then logs an
        // error and schedules nothing.
        application = GlobalApplication.getInstance();
        if (application != null) {
            servInfo = application.getPlayPrefs().getServiceInfo();
        }
        xmppManager = new XmppManager(this);
        // 注册事件
        registerNotificationReceiver();
        registerConnectivityReceiver();
        // Puts the service in the foreground under id 1, using a Notification with no fields set.
        startForeground(1, new Notification());
        startKeepLive();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()...");
        xmppManager.disconnect(true);
        unregisterNotificationReceiver();
        unregisterConnectivityReceiver();
        // shutdown lets queued tasks finish, but the executor accepts no new tasks after this
        // point.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        stopKeepLive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand()...");
        if (application == null) {
            application = GlobalApplication.getInstance();
        }
        if (application.getPlayPrefs() != null) {
            servInfo = application.getPlayPrefs().getServiceInfo();
        }
        if (xmppManager == null) {
            xmppManager = new XmppManager(this);
        }
        // Disconnecting first turns every start request into a reconnect, using ServInfo re-read
        // just above.
        xmppManager.disconnect(false);
        xmppManager.connect();
        // super returns START_STICKY on current targets, so the system recreates the service after
        // killing it and calls this method again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug(TAG, "onStart()...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind()...");
        // Each bind returns a new LocalBinder, and every binder resolves to this same service
        // instance.
        return new LocalBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug(TAG, "onRebind()...");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "onUnbind()...");
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all of them have unbound.
        return true;
    }

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    /**
     * 获取线程池
     */
    public TaskSubmitter getWorker() {
        return taskSubmitter;
    }

    public ReferenceCounter getPingManager() {
        return referenceCounter;
    }

    /**
     * 获取 XmppManager
     */
    public XmppManager getKeepLiveManager() {
        return xmppManager;
    }

    /**
     * @return 服务器信息
     */
    public ServInfo getServInfo() {
        // Refreshed on every call, so callers see the latest server info from the preferences. The
        // cached field is returned when the preferences aren't available.
        if (application != null && application.getPlayPrefs() != null) {
            servInfo = application.getPlayPrefs().getServiceInfo();
        }
        return servInfo;
    }

    /**
     * 启动保活，只有新平台需要
     */
    private void startKeepLive() {
        if (servInfo == null) {
            Logger.error(TAG, "startKeepLive,param error.mServInfo is null.");
            return;
        }
        if (servInfo.isNewPlatform()) {
            if (timer == null) {
                // The interval is fixed when the timer is first created. For example, a lifetime
                // of 90 gives 90 / 3 * 1000 = 30000 ms. The division is integral and comes before
                // the scaling, so a lifetime below 3 gives 0 and no task is scheduled.
                timer = new Timer();
                // 最长存活时间的 1/3, 单位毫秒
                keepLiveInterval = servInfo.getLifeTime() / 3L * 1000L;
            }
            if (keepLiveInterval != 0) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "keepLive..." + servInfo.getLifeTime());
                        // Runs on the Timer thread. It reads the server IP from the device
                        // preferences and the session id from whatever servInfo holds at that
                        // moment, which getServInfo may have replaced.
                        VMSNetSDK.getInstance().keepLive(application.getDevicePrefs().getServerIp(), servInfo.getSessionID());
                    }
                }, keepLiveInterval, keepLiveInterval);
            }
        }
    }

    private void stopKeepLive() {
        if (timer != null) {
            // cancel discards all scheduled keep-alive tasks. Nulling the field lets a later
            // startKeepLive build a fresh timer and recompute the interval.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 注册通知接收器
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AndroidpnConstants.ACTION_NOTIFICATION_NAME);
        // Not exported: only this app's own push listeners may hand in notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }
    }

    /**
     * 注销通知事件接收器
     */
    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, so each call here must pair with exactly one earlier register.
            unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * 注册连接改变事件接收器
     * 包括注册 电话变化监听器
     */
    private void registerConnectivityReceiver() {
        Logger.debug(TAG, "registerConnectivityReceiver()...");
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Sends mobile-data connection changes to PhoneStateHandler.
        // unregisterConnectivityReceiver removes the listener again with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 注销连接改变事件接收器
     * 包括注销 电话变化监听
     */
    private void unregisterConnectivityReceiver() {
        Logger.debug(TAG, "unregisterConnectivityReceiver()...");
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}
