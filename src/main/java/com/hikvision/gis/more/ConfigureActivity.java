/*
 * Drives the settings menu screen. Each row either opens another screen, checks for an app update,
 * or starts logout. Setup reads flags from the GlobalApplication singleton to decide which rows
 * and the update badge are shown. The update flow goes from checkUpdate through the MoreControl
 * report in callback, then handleVersionInfo or showUpdateConfirm, an optional second prompt, and
 * downloadApp with a progress dialog, ending in an APK install. Logout confirms in a dialog and
 * then hands off to the nested handler, which clears the session and opens the login screen; the
 * destroyed flag set in onDestroy tells that handler whether the activity is still live.
 */
package com.hikvision.gis.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.about.AboutActivity;
import com.hikvision.gis.account.AccountActivity;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.ActivityUtils;
import com.hikvision.gis.base.util.AppUpdateChecker;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.base.ui.DialogUtils;
import com.hikvision.gis.base.ui.DownloadProgressDialog;
import com.hikvision.gis.base.ui.LoadingDialogFactory;
import com.hikvision.gis.flow.FlowActivity;
import com.hikvision.gis.guide.GuideActivity;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.keepLive.service.KeepLiveServiceController;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.location.LocationActivity;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.more.control.MoreControl;
import com.hikvision.gis.scan.CaptureActivity;
import com.hikvision.gis.setting.SettingActivity;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 更多配置
 */
public class ConfigureActivity extends BaseActivity implements View.OnClickListener, VersionInfoCallback {

    private final static String TAG = "ConfigureActivity";
    private RelativeLayout imageManagerLayout, trafficStatisticsLayout, scanLayout, accountLayout, settingLayout, aboutLayout, helpLayout, updateLayout;
    private Button logOutButton;
    /**
     * Device preferences taken from the application in initData; the back-key path null-checks it
     * because it stays null when the application instance was missing.
     */
    private UserInfoStore sessionManager;
    /**
     * Written false in initData and true in onDestroy; ConfigureHandler reads it to avoid touching
     * dialogs of a destroyed screen.
     */
    private boolean destroyed;
    private ConfigureHandler handler;
    private GlobalApplication app;
    /**
     * Holds the result of isPasswordChangeSupported; when false, initViews hides the account row
     * whatever the platform check decided.
     */
    public boolean isNewVersion;
    /**
     * Loading dialog for the version query only; the logout spinner is a separate dialog owned by
     * ConfigureHandler.
     */
    private Dialog loadingDialog;
    private ImageButton updateButton;
    /**
     * Copied once from the application in initData, so it only decides the badge's visibility at
     * creation; later changes go through updateButton directly.
     */
    private boolean showUpdateButton;
    /**
     * Set true when a download finishes and false when one fails; while true, tapping the update
     * row installs straight away instead of querying again.
     */
    private boolean downloadComplete;
    private DownloadProgressDialog downloadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.configure);
        // Data must load before views, because initViews reads showUpdateButton, isNewVersion and
        // app.
        initData();
        initViews();
    }

    private void initData() {
        destroyed = false;
        app = GlobalApplication.getInstance();
        // When the singleton is missing, showUpdateButton and isNewVersion keep their false
        // defaults and sessionManager and handler stay null.
        if (app == null) {
            Logger.error(TAG, "init,globalApplication is null.");
        } else {
            showUpdateButton = app.isNewVersionAvailable();
            sessionManager = app.getDevicePrefs();
            isNewVersion = new MoreControl(this, app).isPasswordChangeSupported();
            handler = new ConfigureHandler(this);
        }
    }

    private void initViews() {
        View locationLayout = findViewById(R.id.Config_location_layout);
        imageManagerLayout = (RelativeLayout) findViewById(R.id.Config_ImageManager_layout);
        trafficStatisticsLayout = (RelativeLayout) findViewById(R.id.TrafficStatisticsLayout);
        scanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
		// Account row visibility is decided twice: first by the platform flag here, then hidden
		// again below when isNewVersion is false, so it shows only when both hold.
		if(app.getDevicePrefs().isNewPlatform()){
			accountLayout.setVisibility(View.VISIBLE);
		}else{
			accountLayout.setVisibility(View.GONE);
		}
        settingLayout = (RelativeLayout) findViewById(R.id.set_layout);
        updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
        updateButton = (ImageButton) findViewById(R.id.update_btn);
        // Only ever switches the badge on; when the flag is false the button keeps whatever
        // visibility the layout gives it.
        if (showUpdateButton) {
            updateButton.setVisibility(View.VISIBLE);
        }
        aboutLayout = (RelativeLayout) findViewById(R.id.aboutRelativeLayout);
        helpLayout = (RelativeLayout) findViewById(R.id.helpRelativeLayout);
        logOutButton = (Button) findViewById(R.id.logOut);

        locationLayout.setOnClickListener(this);
        imageManagerLayout.setOnClickListener(this);
        trafficStatisticsLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        // Runs after the platform check so that it can override a VISIBLE set there.
        if (!isNewVersion) {
            accountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Config_location_layout:
                // 打开定位
                openLocation();
                break;
            case R.id.Config_ImageManager_layout:
                // 图片管理
                openImageManager();
                break;
            case R.id.TrafficStatisticsLayout:
                // 流量统计
                openTrafficStatistics();
                break;
            case R.id.scan_layout:
                // 打开扫描
                openScan();
                break;
            case R.id.account_layout:
                // 我的账号
                openAccount();
                break;
            case R.id.set_layout:
                // 应用设置
                openSetting();
                break;
            case R.id.update_layout:
                // 软件更新
                checkUpdate();
                break;
            case R.id.aboutRelativeLayout:
                // 关于
                openAbout();
                break;
            case R.id.helpRelativeLayout:
                // 帮助
                openGuide();
                break;
            case R.id.logOut:
                // 注销
                onLogOutClick();
                break;
            default:
                break;
        }
    }

    private void openLocation() {
        Intent intent = new Intent(ConfigureActivity.this, LocationActivity.class);
        startActivity(intent);
    }

    private void openScan() {
        Intent intent = new Intent(ConfigureActivity.this, CaptureActivity.class);
        startActivity(intent);
    }

    private void openSetting() {
        Intent intent = new Intent(ConfigureActivity.this, SettingActivity.class);
        // Request code 2 is passed, but onActivityResult only looks at the result code.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from any child started for a result closes this screen as well; other
        // codes are ignored.
        if (1 == resultCode) {
            Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode);
            finish();
        }
    }

    private void openAccount() {
        Intent intent = new Intent(ConfigureActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    private void openTrafficStatistics() {
        Intent intent = new Intent(ConfigureActivity.this, FlowActivity.class);
        startActivity(intent);
    }

    private void openImageManager() {
        Intent intent = new Intent(ConfigureActivity.this, ImagesManagerActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back press resets shared session state before closing. It turns off remembered login,
        // clears the two static TabHostActivity hooks, disables the GPS setting, zeroes the retry
        // count and resets every non-null live item.
        if (msg.getAction() == KeyEvent.ACTION_DOWN
                && msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (sessionManager != null) {
                sessionManager.setRememberUserInfo(false);
            }
            TabHostActivity.setSharedHandle((AppDownloader) null);
            TabHostActivity.tabListener = null;
            SystemUtils.disableGpsSetting(this);
            GlobalApplication globalApp = GlobalApplication.getInstance();
            if (globalApp != null) {
                globalApp.setRetryCount(0);
                ArrayList<LiveState> liveItems = globalApp.getLiveItems();
                if (liveItems != null) {
                    for (LiveState cameraItem : liveItems) {
                        if (cameraItem != null) {
                            cameraItem.setMuted(false);
                            cameraItem.setResource(null);
                            cameraItem.setRecording(false);
                            // Each live item is unmuted, loses its resource, stops recording and
                            // gets index 2, regardless of its previous values.
                            cameraItem.setIndex(2);
                        }
                    }
                }
            }
            finish();
            // Returning true consumes the back event so the superclass handling does not run as
            // well; all other keys fall through to super.
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    private void openAbout() {
        Intent intent = new Intent(ConfigureActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    private void openGuide() {
        Intent intent = new Intent(ConfigureActivity.this, GuideActivity.class);
        startActivity(intent);
    }

    private void onLogOutClick() {
        showLogOutDialog();
    }

    public void showLogOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.config_cancel_login);
        builder.setMessage(R.string.config_cancel_dialog_message);
        builder.setPositiveButton(R.string.config_ok,
                new DialogInterface.OnClickListener() {
                    // Shows the non-cancelable "exiting" spinner, calls logout on a fresh
                    // MoreControl, then drives the handler and finally stops the notification
                    // service with a "logout" extra.
                    public void onClick(DialogInterface dialog, int which) {
                        // 主动注销show progressbar
                        handler.showLoadingDialog(ConfigureActivity.this);
                        new MoreControl(ConfigureActivity.this, GlobalApplication.getInstance()).logout(false);
                        Message message = Message.obtain();
                        message.what = ConfigureHandler.MSG_LOGOUT_ONCLICK_SUCCESS;
                        // handleMessage is called directly rather than sent through the queue.
                        // That makes the token clearing and the switch to the login screen happen
                        // inside this click callback, before the service stop below.
                        handler.handleMessage(message);
                        Intent intent = new Intent(ConfigureActivity.this,
                                NotificationService.class);
                        intent.putExtra("key", "logout");
                        GlobalApplication.getInstance().stopService(intent);
                    }
                });
        builder.setNegativeButton(R.string.config_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    // Cancel leaves everything unchanged; the builder closes the dialog on its
                    // own.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        builder.show();
    }

    /**
     * Static nested class with a weak reference, so a queued or delayed message does not keep a
     * finished activity alive; if the reference is empty or cleared, every message is dropped.
     */
    static class ConfigureHandler extends Handler {
        protected static final int MSG_LOGOUT_ONCLICK_SUCCESS = 444;
        protected static final int MSG_DISSMISS_DIALOG = 555;
        WeakReference<ConfigureActivity> activityRef;
        /**
         * Logout spinner, created lazily by showLoadingDialog and reused on later calls.
         */
        Dialog loadingDialog;

        ConfigureHandler(ConfigureActivity activity) {
            // A null activity leaves activityRef null, which makes handleMessage a no-op for this
            // handler's whole life.
            if (activity != null) {
                activityRef = new WeakReference<ConfigureActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                ConfigureActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case MSG_LOGOUT_ONCLICK_SUCCESS:
                            // If the activity was already destroyed it only calls finish and
                            // returns, skipping the token reset, preference write and login
                            // navigation.
                            if (activity.destroyed) {
                                activity.finish();
                                return;
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            GlobalApplication application = GlobalApplication.getInstance();
                            // Clears the session token to an empty string and the "is_river_pems"
                            // flag to false, then stops the keep-live service before leaving for
                            // the login screen.
                            application.setToken("");
                            PrefUtils.putBoolean(GlobalApplication.getInstance(), "is_river_pems", false);
                            KeepLiveServiceController.stopService();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("mCancelIsClick", true);
                            intent.putExtras(bundle);
                            // CLEAR_TOP with NEW_TASK removes screens above an existing login
                            // activity; the "mCancelIsClick" extra tells the login screen that
                            // logout was user-initiated.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            activity.finish();
                            break;
                        case MSG_DISSMISS_DIALOG:
                            if (loadingDialog != null && !activity.destroyed) {
                                loadingDialog.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Builds the dialog only on the first call, using the first context passed in; later calls
         * just show it again, and a null context does nothing.
         */
        private void showLoadingDialog(Context context) {
            if (context != null) {
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    loadingDialog.setContentView(R.layout.dialog_loading);
                    TextView textView = (TextView) loadingDialog.findViewById(R.id.textTip);
                    if (textView != null) {
                        String exitString = context.getString(R.string.config_exiting);
                        textView.setText(exitString);
                    }
                    // Not cancelable, so the back key cannot dismiss the spinner while logout
                    // runs.
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void checkUpdate() {
        String installPath = app.getApkInstallPath();
        // Checked first, so after a completed download a tap installs the APK at the application's
        // install path even without a network.
        if (downloadComplete) {
            SystemUtils.installApk(installPath, app, this);
        } else if (SystemUtils.getActiveNetworkType(this) == -1) {
            ToastUtils.showToast(this, getResources().getString(R.string.about_check_fail));
        } else {
            String updateUrl = app.getUpdateUrl();
            // With a new version flagged and a stored URL, the confirm dialog opens at once from
            // cached info. With the flag set but no URL, or with no flag, it falls through to the
            // same query path below.
            if (app.isNewVersionAvailable()) {
                if (TextUtils.isEmpty(updateUrl)) {
                    MoreControl moreControl = new MoreControl(this, GlobalApplication.getInstance());
                    // This activity becomes the version callback, so replies from this MoreControl
                    // arrive in callback; the loading dialog is shown before clearLiveData is
                    // called.
                    moreControl.setVersionCallback(this);
                    loadingDialog = LoadingDialogFactory.createDialog(this, getResources().getString(R.string.config_update_loading));
                    loadingDialog.show();
                    moreControl.clearLiveData();
                } else {
                    showUpdateConfirm(app.getUpdateInfo(), updateUrl);
                }
            } else {
                MoreControl moreControl = new MoreControl(this, GlobalApplication.getInstance());
                moreControl.setVersionCallback(this);
                loadingDialog = LoadingDialogFactory.createDialog(this, getResources().getString(R.string.config_update_loading));
                loadingDialog.show();
                moreControl.clearLiveData();
            }
        }
    }

    @Override
    public void callback(int type, Object obj) {
        switch (type) {
            case 1303:
                // Closes the query spinner before handleVersionInfo may open the confirm dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                handleVersionInfo(obj);
                break;
            case 1302:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String text = getResources().getString(R.string.about_check_fail);
                // The failure toast is the default. It stays for a non-RequestResult payload and
                // for result codes 1304 and 1305; any other code shows the "already newest" text.
                // In every case the update badge is hidden afterwards.
                if (obj instanceof RequestResult) {
                    int resultCode = ((RequestResult) obj).getResultCode();
                    if (resultCode == 1304 || resultCode == 1305) {
                        text = getResources().getString(R.string.about_check_fail);
                    } else {
                        text = getResources().getString(R.string.about_is_new_version);
                    }
                }
                ToastUtils.showToast(this, text);
                updateButton.setVisibility(View.INVISIBLE);
                break;
            case 1010:
                ToastUtils.showToast(this, getResources().getString(R.string.download_fail));
                Logger.error(TAG, "下载失败：" + obj);
                // A failed download resets downloadComplete, so the next tap on the update row
                // goes back through the network check instead of installing.
                downloadComplete = false;
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                break;
            case 1011:
                Logger.info(TAG, "DOWNLOAD_APP_LOADING::" + obj.toString());
                if (downloadDialog != null) {
                    // The payload is cast to Integer and used as the progress value, so it must be
                    // an Integer here.
                    downloadDialog.setProgress((Integer) obj);
                }
                break;
            case 1012:
                // Sets the flag before installing, so a later tap reinstalls instead of
                // downloading again; the payload is cast to String and used as the APK path.
                downloadComplete = true;
                if (downloadDialog != null) {
                    downloadDialog.setProgress(100);
                    downloadDialog.dismiss();
                }
                SystemUtils.installApk((String) obj, app, this);
                break;
            default:
                break;
        }
    }

    // 处理版本更新的信息
    private void handleVersionInfo(Object obj) {
        // AppUpdateChecker compares the reply with this activity and calls back once, with either
        // an available update or up-to-date.
        AppUpdateChecker.checkAppUpdate(obj, ActivityUtils.getActivityName(this),
                new AppUpdateChecker.UpdateCallback() {
                    @Override
                    public void onUpdateAvailable(AppPluginInfo appPluginInfo, String apkFile) {
                        // 删除已存在的同名文件
                        deleteExistingApk(apkFile);
                        app.setNewVersionAvailable(true);
                        showUpdateConfirm(appPluginInfo.getUpdateInfo(), apkFile);
                        // Update info and URL are cached in the application, so the next
                        // checkUpdate finds a non-empty URL and goes straight to the confirm
                        // dialog without querying.
                        app.setUpdateInfo(appPluginInfo.getUpdateInfo());
                        app.setUpdateUrl(apkFile);
                    }

                    @Override
                    public void onUpToDate() {
                        // Hides the badge and clears the application flag, so a later checkUpdate
                        // queries again instead of using cached data.
                        updateButton.setVisibility(View.INVISIBLE);
                        app.setNewVersionAvailable(false);
                        ToastUtils.showToast(ConfigureActivity.this,
                                getResources().getString(R.string.about_is_new_version));
                    }
                });
    }

    /**
     * Deletes the file in external storage named after the last path segment of apkFile. For
     * example, "a/b/app.apk" gives "app.apk" and the target becomes the storage root plus
     * "/app.apk"; with no "/" at all, lastIndexOf returns -1 and the whole string is used.
     */
    protected void deleteExistingApk(String apkFile) {
        int indexOf = apkFile.lastIndexOf("/");
        String fileName = apkFile.substring(indexOf + 1);
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String target = sdcardPath + File.separator + fileName;
        CNetSDKLog.i(TAG, "downLoadApp() target ::" + target);
        File file = new File(target);
        // A missing file is skipped silently; a failed delete is only logged and does not stop the
        // update flow.
        if (file.exists()) {
            if (file.delete()) {
                CNetSDKLog.d(TAG, "删除已存在文件成功");
            } else {
                CNetSDKLog.d(TAG, "删除已存在文件失败");
            }
        }
    }

    public void showUpdateConfirm(final String updateInfo, final String apkFile) {
        DialogUtils.showConfirmDialog(this, 0, getResources().getString(R.string.more_update), updateInfo,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // A network type of 0 adds a second confirmation with the not_wifi message
                        // before downloading; any other type downloads right away.
                        if (SystemUtils.getActiveNetworkType(ConfigureActivity.this) == 0) {
                            showDownloadPrompt(getResources().getString(R.string.not_wifi), apkFile);
                        } else {
                            downloadApp(apkFile);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling keeps the update badge visible so the user can return to the
                        // update later.
                        if (app != null) {
                            updateButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void downloadApp(String apkUrl) {
        // Each download gets a fresh MoreControl with this activity as callback, so the progress,
        // finish and failure reports reach callback.
        MoreControl moreControl = new MoreControl(this, GlobalApplication.getInstance());
        moreControl.setVersionCallback(this);
        Logger.debug(TAG, "开始下载...");
        moreControl.downloadApp(apkUrl, true);
        // The progress dialog is shown after the download call, so reports arriving before it
        // exists are ignored by the null checks in callback.
        showDownloadProgress();
    }


    protected void showDownloadPrompt(String message, final String apkFile) {
        DialogUtils.showConfirmDialog(this, 0, getResources().getString(R.string.more_update), message,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        downloadApp(apkFile);
                    }

                    @Override
                    public void onCancel() {
                        // Same cancel behaviour as the first confirmation: the badge stays
                        // visible.
                        if (app != null) {
                            updateButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    protected void showDownloadProgress() {

        // One progress dialog is reused across downloads, but its pause listener is replaced on
        // every call.
        if (downloadDialog == null) {
            downloadDialog = new DownloadProgressDialog(this, R.style.alertView);
        }
        downloadDialog.setPauseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing closes the dialog first, then cancels the transfer through a new
                // MoreControl.
                downloadDialog.dismiss();
                pauseDownload();
            }
        });
        downloadDialog.show();
    }

    private void pauseDownload() {
        // A new MoreControl is used here too, so cancelDownload must act on download state that
        // does not depend on the instance that started it.
        MoreControl moreControl = new MoreControl(this, GlobalApplication.getInstance());
        moreControl.setVersionCallback(this);
        Logger.debug(TAG, "暂停下载");
        moreControl.cancelDownload();
    }
}
