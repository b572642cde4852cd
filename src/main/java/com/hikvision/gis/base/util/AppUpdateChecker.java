/*
 * Compares a server-reported latest app version with the running app's version code and reports
 * the outcome through a two-method callback. The caller passes the raw lookup result as an Object.
 * The checker casts it, copies the remote package name, version code, version name and update text
 * into a new AppPluginInfo, and then calls one of the two callback methods.
 */
package com.hikvision.gis.base.util;

import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;

/**
 * 应用升级检测器
 */
public class AppUpdateChecker {

    /**
     * 应用程序升级检测和回调接口
     */
    public interface UpdateCallback {
        /**
         * 返回最新应用的版本信息、下载地址和更新的日志信息
         * @param appPluginInfo
         * @param appLatestDownloadUrl
         */
        public void onUpdateAvailable(AppPluginInfo appPluginInfo,
                                      String appLatestDownloadUrl);

        /**
         * 应用程序最新版本，不需要升级
         */
        public void onUpToDate();
    }


    /**
     * 检测应用是否存在更新的版本
     *
     * @param latestApkInfo
     * @param currentVersionCode
     * @param updateCallback
     */
    public static void checkAppUpdate(Object latestApkInfo,
                                      String currentVersionCode, UpdateCallback updateCallback) {
        // A null result, or one without app info, returns silently and neither callback fires, so
        // callers cannot rely on always getting a callback.
        if (latestApkInfo == null) {
            return;
        }
        // Passing anything other than a LatestAppResult throws ClassCastException here.
        LatestAppResult appResult = (LatestAppResult) latestApkInfo;
        if (appResult.getAppInfo() == null) {
            return;
        }
        String appDownLoadUrl = appResult.getAppInfo().getAppDownLoadUrl();
        String remoteVersionCode = appResult.getAppInfo().getVersioncode();
        AppPluginInfo appPluginInfo = new AppPluginInfo();
        appPluginInfo.setPackagename(appResult.getAppInfo().getPackagename());
        appPluginInfo.setVersioncode(appResult.getAppInfo().getVersioncode());
        appPluginInfo.setVersionname(appResult.getAppInfo().getVersionname());
        appPluginInfo.setUpdateInfo(appResult.getAppInfo().getUpdateInfo());
        // Both codes are parsed as decimal integers, so an empty or non-numeric code throws
        // NumberFormatException before any callback; e.g. current "12" with remote "13" reports an
        // update, while current "13" with remote "13" reports up to date.
        if (Integer.parseInt(currentVersionCode) < Integer.parseInt(remoteVersionCode)) {
            // 返回升级信息
            updateCallback.onUpdateAvailable(appPluginInfo, appDownLoadUrl);
        } else {
            // 当前应用已经是最新版本
            updateCallback.onUpToDate();
        }
    }
}
