/*
 * Runs as a started service that checks for a new app version and walks the user through updating
 * with dialogs shown from the service. Starting it runs the update presenter's check;
 * startDownload asks for confirmation, adds a warning prompt when the network type is 0, then
 * downloads through MoreControl, which reports progress, completion and failure to callback to
 * drive the progress dialog and the installer. Declining a prompt or cancelling the download ends
 * the app process. onDestroy dismisses both dialogs and releases the presenter.
 */
package com.hikvision.gis.updateService;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.ui.DialogUtils;
import com.hikvision.gis.base.ui.DownloadProgressDialog;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.more.control.MoreControl;
import com.hikvision.gis.updateService.callback.UpdateServiceCallback;
import com.hikvision.gis.updateService.presenter.UpdatePresenter;
import com.hikvision.gis.updateService.presenter.impl.UpdatePresenterImpl;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback;

/**
 * 更新APK服务
 * 
 */
public class UpdateService extends Service implements UpdateServiceCallback,
        VersionInfoCallback {
    //  下载进度
    private DownloadProgressDialog progressDialog;
    
    // 更新提示
    private Dialog updateDialog;
    
    private boolean downloadSuccess = false;
    
    // 检查更新
    private UpdatePresenter updateChecker = new UpdatePresenterImpl(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only as a started service.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // 检查更新
        checkVersion();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation forwards to onStart, where the version check runs, so this
        // override must keep calling super.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Each reference is set to null after release, so a second call does nothing; the
        // presenter is released after both dialogs are closed.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        if (null != updateDialog) {
            dismissUpdateDialog();
            updateDialog = null;
        }

        if (null != updateChecker) {
            updateChecker.release();
            updateChecker = null;
        }
    }
    
    /**
     * 检查版本更新
     */
    private void checkVersion() {
        updateChecker.checkUpdate(UpdateService.this);
    }
    
    /**
     * 关闭版本更新对话框
     */
    private void dismissUpdateDialog() {
        if (null != updateDialog && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
    
    /**
     * 显示更新对话框
     * 
     * @param title 版本显示的文字
     * @param apkDownloadUrl URL地址
     */
    protected void showUpdateDialog(String title, final String apkDownloadUrl) {
        // The title is the prompt text, for example the not_wifi warning from startDownload;
        // confirm starts the download, cancel cancels and ends the process through
        // installAndRestart.
        updateDialog = DialogUtils.showConfirmDialog(this,
                0,
                getResources().getString(R.string.more_update), title,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissUpdateDialog();
                        //  版本升级
                        downloadApk(apkDownloadUrl);
                    }
    
                    @Override
                    public void onCancel() {
                        dismissUpdateDialog();
                        installAndRestart();
                    }
                });
    }
    
    /**
     * 下载APK
     * 
     * @param apkDownloadUrl apk下载地址
     */
    private void downloadApk(String apkDownloadUrl) {
        // A new MoreControl is built per download with this service as its version callback, so
        // progress and results arrive in callback; the progress dialog is shown right after the
        // download starts.
        MoreControl moreControl = new MoreControl(UpdateService.this,
                GlobalApplication.getInstance());
        moreControl.setVersionCallback(this);
        moreControl.downloadApp(apkDownloadUrl, true);
        showProgressDialog();
    }
    

    /**
     * 显示版本升级进度对话框
     */
    protected void showProgressDialog() {
        // The dialog is created once and reused, while the cancel listener is set again on each
        // show.
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(UpdateService.this, R.style.alertView);
        }
        //点击取消按钮
        progressDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                installAndRestart();
            }
        });

        // A service has no activity window, so the dialog gets a system alert window type to be
        // shown from this context.
        progressDialog.getWindow().setType (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.show();
    }
    
    /**
     * Cancels the download through MoreControl and then kills the app's own process, so nothing
     * after this call runs.
     */
    private void installAndRestart() {
        MoreControl moreControl = new MoreControl(UpdateService.this,
                GlobalApplication.getInstance());
        moreControl.setVersionCallback(this);
        moreControl.cancelDownload();
        //  取消下载并结束应用进程
        Process.killProcess(Process.myPid());
    }

    @Override
    public void callback(int arg0, Object arg1) {
        // arg0 selects the event: 1012 completes the download, 1011 updates progress, 1010 reports
        // failure, and any other value is ignored.
        switch (arg0) {
            case 1012:
                if (progressDialog != null) {
                    // The bar is forced to 100 before dismissal; arg1 must be a String, which is
                    // handed to SystemUtils.installApk.
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                }
                downloadSuccess = true;

                // 调用系统安装apk的程序
                SystemUtils.installApk((String) arg1, GlobalApplication.getInstance(), UpdateService.this);
                break;
            case 1011:
                if (progressDialog != null) {
                    // arg1 must be an Integer here, or the cast throws ClassCastException; it is
                    // passed straight to the dialog as the progress value.
                    progressDialog.setProgress((Integer) arg1);
                }
                break;
            case 1010:
                // On failure the dialog is only dismissed and the process keeps running, so the
                // app stays on its current version.
                ToastUtils.showToast(UpdateService.this, getResources().getString(R.string.download_fail));
                downloadSuccess = false;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startDownload(final String apkDownloadUrl) {
        updateDialog = DialogUtils.showConfirmDialog(this,
                0,
                getResources().getString(R.string.more_update), "是否进行升级",
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissUpdateDialog();
                        // When the network type is 0, a second prompt with the not_wifi text is
                        // shown, and the download starts only if that prompt is confirmed as well.
                        if (SystemUtils.getActiveNetworkType(UpdateService.this) == 0) {
                            //  当前为非wifi环境，提示用户
                            showUpdateDialog(getResources().getString(R.string.not_wifi),
                                    apkDownloadUrl);
                        } else {
                            downloadApk(apkDownloadUrl);
                        }
                    }

                    @Override
                    public void onCancel() {
                        dismissUpdateDialog();
                        installAndRestart();
                    }
                });
    }
}
