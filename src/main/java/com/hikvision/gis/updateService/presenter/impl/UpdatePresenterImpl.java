/*
 * Checks whether the server offers a newer app version, then tells the host service either to
 * download it or to stop. checkUpdate requests version info from the VersionSource on an IO thread
 * and handles the result on the main thread. Each branch ends in one call to stopUpdateService or
 * triggerDownload, which forward to the UpdateServiceCallback given at construction. Versions are
 * compared by isVersionNewer using parseVersion's "major_minor" split.
 */
package com.hikvision.gis.updateService.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.UpdateAppResult;
import com.hikvision.gis.updateService.callback.UpdateServiceCallback;
import com.hikvision.gis.updateService.presenter.UpdatePresenter;
import com.hikvision.gis.updateService.version.VersionSource;
import com.hikvision.gis.updateService.request.VersionSourceImpl;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.PackageUtil;
import com.hikvision.gis.util.ServerUtil;

public class UpdatePresenterImpl implements UpdatePresenter {
    private VersionSource versionSource = new VersionSourceImpl();
    private Disposable subscription;
    private UpdateServiceCallback updateService;

    /**
     * The callback may be null; then the null checks in stopUpdateService and triggerDownload
     * silently drop every outcome.
     */
    public UpdatePresenterImpl(UpdateServiceCallback service) {
        updateService = service;
    }

    @Override
    public void checkUpdate(Context context) {
        String ip = ServerUtil.getServerAddress();
        // Only the network request runs on the IO scheduler; both consumers run on the Android
        // main thread.
        subscription = versionSource.requestVersion(ip)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleVersionResult((UpdateAppResult) o);
                    }

                    public void handleVersionResult(@NonNull UpdateAppResult response) {
                        // "-1" is the code VersionSourceImpl fills in when the HTTP request fails,
                        // so a failed request stops the service here rather than in handleError.
                        if ("-1".equals(response.getResult_code())) {
                            stopUpdateService();
                        } else {
                            String appVersion =  PackageUtil.getUpdateVersion(context);
                            String platformVersion = response.getApp_version();
                            Log.e("aaa", "accept: "+platformVersion );
                            GlobalApplication.getInstance().setToken(platformVersion);
                            // Example: server "2_10" against local "2_9" is newer because the
                            // majors tie and 10 > 9; equal or older versions stop the service.
                            if (isVersionNewer(platformVersion, appVersion)) {
                                GlobalApplication instance = GlobalApplication.getInstance();
                                String currentUser = instance.getDevicePrefs()
                                    .getUsername();
                                String taggetUser = response.getTagget_user();
                                // An empty target user lets any user proceed; otherwise only the
                                // logged-in user named by the server gets the update.
                                if (!TextUtils.isEmpty(taggetUser) && !currentUser.equals(taggetUser)) {
                                    stopUpdateService();
                                } else {
                                    // The download URL comes from the application object, not this
                                    // response, and a download starts only if it is non-empty and
                                    // the application also reports a new version.
                                    String path = instance.getUpdateUrl();
                                    if (!TextUtils.isEmpty(path) && instance.isNewVersionAvailable()) {
                                        triggerDownload(path);
                                    } else {
                                        stopUpdateService();
                                    }
                                }
                            } else {
                                stopUpdateService();
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(@NonNull Throwable e) {
                        stopUpdateService();
                    }
                });
    }

    private void stopUpdateService() {
        if (updateService != null) {
            updateService.stopSelf();
        }

    }

    private void triggerDownload(String path) {
        if (updateService != null) {
            updateService.startDownload(path);
        }
    }

    /**
     * Major decides first and minor only breaks a tie, so "3_0" beats "2_9". If either string
     * fails to parse, the null array makes indexing throw inside the try, and the comparison is
     * logged and counted as not newer.
     */
    private boolean isVersionNewer(String platformVersion, String appVersion) {
        Double[] platformDouble = parseVersion(platformVersion);
        Double[] appDouble = parseVersion(appVersion);
        try {
            int majorCompare = Double.compare(platformDouble[0], appDouble[0]);
            return majorCompare > 0 || (majorCompare == 0 && Double.compare(platformDouble[1], appDouble[1]) > 0);
        } catch (Exception e) {
            LogUtil.writeLog("版本信息比对失败:platformVersion = "+platformVersion+"appVersion = "+appVersion);
            return false;
        }
    }

    // 解析 "主版本_次版本" 格式的版本号，失败返回 null
    private Double[] parseVersion(String version) {
        // Null input, a missing "_" or non-numeric parts all throw and end in the null return;
        // parts past the second are ignored, so "1_2_3" reads as 1 and 2.
        try {
            String[] parts = version.split("_");
            double major = Double.parseDouble( parts[0]);
            double minor = Double.parseDouble(parts[1]);
            return new Double[]{major, minor};
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public void release() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        // After this, checkUpdate would fail on the null version source, so the presenter is
        // single-use once released.
        versionSource = null;
    }


}
