/*
 * Hosts the main screen's tabs, each one an activity started from its own Intent; the message tab
 * is added only when the launch intent's supportPush extra is true. The static fields outlive a
 * single host: instance points at the live host, so the static setUnreadCount can repaint the
 * badge from any thread, and the unread count is kept for the next host. One broadcast receiver
 * handles the notification action in two ways. A location broadcast moves pendingMapItem into
 * sharedHandle and switches to the map tab; any other broadcast adds to the unread count. EventBus
 * EventPost events can switch to the message tab, and results of activities started through this
 * parent go to the tab activity showing at that moment.
 */
package com.hikvision.gis.tab;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.industry.MyAppActivity;
import com.hikvision.gis.resourcelist.CameraActivity;
import com.hikvision.gis.more.ConfigureActivity;
import com.hikvision.gis.message.BulletinMgtActivity;
import com.hikvision.gis.util.VersionUtil;
import com.hikvision.gis.map.config.HikGisActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.uploadFire.upload.UploadFireActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: 地图、视频资源、消息、火情上报、应用、更多页签.
 * <br>
 * 子界面通过 getParent().startActivityForResult 启动的界面, 其结果 (取消的除外) 经 ActivityResultCallback 交回当前子界面.
 */
public class TabHostActivity extends TabActivity {

    /**
     * Tags used by setCurrentTabByTag; TAB_MESSAGE also decides which indicator's badge view
     * addTab keeps.
     */
    public static final String TAB_MAP = "map";
    public static final String TAB_RESOURCE = "resource";
    public static final String TAB_MESSAGE = "message";
    public static final String TAB_UPLOAD = "upload";
    public static final String TAB_APP = "app";
    public static final String TAB_MORE = "more";

    /**
     * Location and unread-count broadcasts share this action and are told apart by their extras in
     * the receiver.
     */
    private static final String ACTION_NOTIFICATION_SHOW = "com.ivms.androidpn.ACTION_NOTIFICATION_SHOW";

    /**
     * 切换页签时刷新
     */
    public static TabRefreshListener tabListener;

    /** 交给地图页签显示的点位, 地图页签 onResume 时读取 */
    private static AppDownloader sharedHandle;

    /** 等待定位的点位, 收到定位广播后交给地图页签 */
    private static AppDownloader pendingMapItem;

    /**
     * Volatile because setUnreadCount writes it from any thread before posting the repaint to the
     * UI thread; being static, a newly created host shows the last count in onCreate.
     */
    private static volatile int unreadCount;

    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points at the host
     * being destroyed, so an older host's destroy cannot clear a newer one.
     */
    private static TabHostActivity instance;

    private TabHost tabHost;

    /** 平台支持推送时才有消息页签 */
    private boolean supportPush;

    /**
     * Stays null when there is no message tab, and showUnreadCount then does nothing.
     */
    private TextView messageBadge;

    private BroadcastReceiver notificationReceiver;

    /**
     * 子界面通过 getParent() 启动界面时, 由此接收结果
     */
    public interface ActivityResultCallback {
        void onChildActivityResult(int resultCode, int requestCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host);
        tabHost = getTabHost();
        Bundle extras = getIntent().getExtras();
        // Extras are null when the activity is launched without any, and both flags then default
        // to false.
        boolean webAppDefault = extras != null && extras.getBoolean("isWebAppDefaultSel", false);
        supportPush = extras != null && extras.getBoolean("supportPush", false);

        // supportPush must be read before this call, and addTabs must run before showUnreadCount,
        // because messageBadge is only assigned inside addTab.
        addTabs();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabListener != null) {
                    tabListener.refresh();
                }
            }
        });
        // The listener is set first, so tabListener.refresh also runs for this initial switch away
        // from the map tab.
        if (webAppDefault) {
            tabHost.setCurrentTabByTag(TAB_APP);
        }

        // Assigned before the receiver is registered, so a count arriving through setUnreadCount
        // reaches this host.
        instance = this;
        showUnreadCount();
        registerNotificationReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * 各页签界面进入构建时在此添加, 顺序: 地图、视频资源、消息 (supportPush 时)、火情上报、应用、更多.
     */
    private void addTabs() {
        addTab(TAB_MAP, R.string.tab_map, HikGisActivity.class);
        addTab(TAB_RESOURCE, R.string.tab_resource, CameraActivity.class);
        if (supportPush) {
            // 平台有火情服务 (登录时取到了 app 版本) 时按版本选择火情消息界面, 否则只有公告列表
            String platformVersion = GlobalApplication.getInstance().getToken();
            // An empty token gives the bulletin list; otherwise VersionUtil picks the class from
            // the locally read update version and the token.
            addTab(TAB_MESSAGE, R.string.tab_message, TextUtils.isEmpty(platformVersion) ? BulletinMgtActivity.class
                    : VersionUtil.selectActivity(VersionUtil.getUpdateVersion(this), platformVersion));
        }
        addTab(TAB_UPLOAD, R.string.tab_upload, UploadFireActivity.class);
        addTab(TAB_APP, R.string.tab_app, MyAppActivity.class);
        addTab(TAB_MORE, R.string.tab_more, ConfigureActivity.class);
    }

    private void addTab(String tag, int labelId, Class<? extends Activity> cls) {
        // attachToRoot is false because TabHost adds the indicator itself through setIndicator;
        // the tab widget is passed only for layout parameters.
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        ((TextView) indicator.findViewById(R.id.tab_label)).setText(labelId);
        if (TAB_MESSAGE.equals(tag)) {
            messageBadge = (TextView) indicator.findViewById(R.id.tab_badge);
        }
        // The tag given here is what every later setCurrentTabByTag call looks up.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate (EventBus, receiver, instance) is undone here.
        EventBus.getDefault().unregister(this);
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 火情上报成功后切到消息页签, 消息界面随之切到火情页并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPost(EventPost eventPost) {
        // Events whose isChangeTabLayout is false leave the current tab as it is.
        if (eventPost.isChangeTabLayout()) {
            tabHost.setCurrentTabByTag(TAB_MESSAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getCurrentActivity is the activity of the tab showing now, so a result goes to that tab
        // even when another tab started the request.
        Activity child = getCurrentActivity();
        // Cancelled results and tabs that do not implement the callback get nothing; note the
        // callback takes resultCode before requestCode.
        if (child instanceof ActivityResultCallback && resultCode != RESULT_CANCELED) {
            ((ActivityResultCallback) child).onChildActivityResult(resultCode, requestCode, data);
        }
    }

    /**
     * 定位广播切到地图页签并交出等待的点位; 新消息数 (-1 为已读一条) 累加到未读数.
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // pendingMapItem is cleared after the hand-over, so a second location broadcast
                // leaves sharedHandle null.
                if (intent.getBooleanExtra("notification_location_gis", false)) {
                    sharedHandle = pendingMapItem;
                    pendingMapItem = null;
                    tabHost.setCurrentTabByTag(TAB_MAP);
                } else {
                    // A missing extra adds 0; with 3 unread, a value of -1 gives 2, and at 0 a -1
                    // stays 0 through the clamp in setUnreadCount.
                    setUnreadCount(unreadCount + intent.getIntExtra("notification_new_bltn_num", 0));
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter(ACTION_NOTIFICATION_SHOW));
    }

    private void showUnreadCount() {
        if (messageBadge != null) {
            messageBadge.setText(String.valueOf(unreadCount));
            // The badge is hidden at 0 and shows the number for any positive count.
            messageBadge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置消息页签的未读数, 可在任意线程调用
     */
    public static void setUnreadCount(int count) {
        // Negative sums clamp to 0; the value is stored even with no host, so the next host's
        // onCreate shows it.
        unreadCount = Math.max(count, 0);
        // Copied to a local final so the posted Runnable uses this host even if instance changes
        // before it runs.
        final TabHostActivity host = instance;
        if (host != null) {
            // View changes must happen on the UI thread, while callers may be on any thread.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.showUnreadCount();
                }
            });
        }
    }

    public static void setSharedHandle(AppDownloader item) {
        sharedHandle = item;
    }

    public static AppDownloader getSharedHandle() {
        return sharedHandle;
    }

    /**
     * Held until the next location broadcast moves it into sharedHandle.
     */
    public static void setPendingMapItem(AppDownloader item) {
        pendingMapItem = item;
    }
}
