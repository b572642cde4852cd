/*
 * Process-wide holder reached through getInstance, which returns null until onCreate has stored
 * the running Application. The preference stores are built on first request, each wrapping the
 * same private preferences file, and their getters are synchronized so concurrent callers get one
 * object. The other fields are plain in-memory state for update checks, the token, live windows
 * and flags. They are unsynchronized and are lost when the process ends.
 */
package com.hikvision.gis.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.gis.base.config.LinePrefs;
import com.hikvision.gis.base.config.MapDataCache;
import com.hikvision.gis.base.config.ScreenConfig;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.login.model.LoginConstants;

import java.util.ArrayList;

/**
 * 应用程序类：持有各配置存储和全局状态（版本更新、实况窗口等）
 */
public class GlobalApplication extends Application {
    /**
     * Static so that code without a Context can reach the application; set once per process in
     * onCreate.
     */
    private static GlobalApplication instance = null;

    private UserInfoStore devicePrefs = null;
    private ServiceInfoStore playPrefs = null;
    private LinePrefs linePrefs = null;
    private ScreenConfig trackPrefs = null;
    private StatePreferences statePrefs = null;
    private MapDataCache mapDataCache = null;

    /**
     * Start as false and empty strings so readers never see null before a setter runs.
     */
    private boolean newVersionAvailable = false;
    private String updateInfo = "";
    private String updateUrl = "";
    private String apkInstallPath = "";
    /** 平台的应用版本号 */
    private String token = "";
    private int passwordLevel = 0;

    /**
     * Null until setLiveItems, so readers must check before using it.
     */
    private ArrayList<LiveState> liveItems = null;
    /** 当前的标签页/实况窗口下标 */
    private int retryCount = 0;
    /**
     * -1 until assigned. These are public fields, written and read directly without the
     * synchronization the store getters have.
     */
    public int selectedIndex = -1;
    public int audioWindowIndex = -1;
    /** 单窗口播放 */
    private boolean enabled = false;
    private boolean initialized = false;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, service or receiver of the process is
        // created, so getInstance is set by the time they call it.
        instance = this;
    }

    /**
     * All stores share one preferences file, which ServerUtil, XmppManager and the push receivers
     * also open by this name.
     */
    private SharedPreferences getPrefs() {
        // MODE_PRIVATE limits the file to this app. Android hands back the same SharedPreferences
        // object for the same name within a process, so each store sees the others' commits.
        return getSharedPreferences(LoginConstants.SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A store passed to setDevicePrefs replaces the lazily made one; passing null makes the next
     * get build a fresh one.
     */
    public synchronized UserInfoStore getDevicePrefs() {
        if (devicePrefs == null) {
            devicePrefs = new UserInfoStore(getPrefs());
        }
        return devicePrefs;
    }

    public synchronized void setDevicePrefs(UserInfoStore devicePrefs) {
        this.devicePrefs = devicePrefs;
    }

    public synchronized ServiceInfoStore getPlayPrefs() {
        if (playPrefs == null) {
            playPrefs = new ServiceInfoStore(getPrefs());
        }
        return playPrefs;
    }

    public synchronized LinePrefs getLinePrefs() {
        if (linePrefs == null) {
            linePrefs = new LinePrefs(getPrefs());
        }
        return linePrefs;
    }

    public synchronized ScreenConfig getTrackPrefs() {
        if (trackPrefs == null) {
            trackPrefs = new ScreenConfig(getPrefs());
        }
        return trackPrefs;
    }

    public synchronized StatePreferences getStatePrefs() {
        if (statePrefs == null) {
            statePrefs = new StatePreferences(getPrefs());
        }
        return statePrefs;
    }

    /**
     * The only store not backed by the preferences file, so each process gets a new instance.
     */
    public synchronized MapDataCache getMapDataCache() {
        if (mapDataCache == null) {
            mapDataCache = new MapDataCache();
        }
        return mapDataCache;
    }

    /**
     * The login state the user store holds: set on login, cleared on logout.
     */
    public boolean isLoggedIn() {
        // Goes through getDevicePrefs, so the first call also creates the user store.
        return getDevicePrefs().isLogined();
    }

    /**
     * 应用的数据目录，databases/ 在其下
     */
    public String getDataPath() {
        // The app's private data folder from ApplicationInfo, not external storage.
        return getApplicationInfo().dataDir;
    }

    public boolean isNewVersionAvailable() {
        return newVersionAvailable;
    }

    public void setNewVersionAvailable(boolean newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getApkInstallPath() {
        return apkInstallPath;
    }

    public void setApkInstallPath(String apkInstallPath) {
        this.apkInstallPath = apkInstallPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPasswordLevel(int passwordLevel) {
        this.passwordLevel = passwordLevel;
    }

    public ArrayList<LiveState> getLiveItems() {
        return liveItems;
    }

    public void setLiveItems(ArrayList<LiveState> liveItems) {
        this.liveItems = liveItems;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
