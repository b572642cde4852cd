/*
 * Static helpers over Android system services: device identifiers, last known location, screen
 * wake lock and keyguard control, foreground and service checks, network state, reverse geocoding,
 * GPS settings and APK install. Most methods are stateless lookups. The wake-lock and keyguard
 * methods share two static fields, so a lock taken by one call can be released or re-enabled by a
 * later one. acquireScreenWakeLock pairs with releaseScreenWakeLock, and disableKeyguard,
 * reenableKeyguard and setKeepScreenOn all reuse the same stored keyguard lock.
 */
package com.hikvision.gis.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.log.PermissionChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 系统工具类
 */
public class SystemUtils {

    public final static int CODE_NINE = 9;
    public final static int CODE_TEN = 10;
    public final static int CODE_ELEVEN = 11;
    public final static int CODE_FIFTEEN = 15;

    private static final String TAG = "SystemUtils";

    protected static final String DEVICE_ID_FILE_NAME = "gank_device_id.xml";
    protected static final String DEVICE_ID_PREF_NAME = "gank_device_id";


    // 两次定位时间相差在20秒以内时，优先采用GPS获取的位置
    private static final long LOCATION_TIME_TOLERANCE_MS = 20000;

    // 当前持有的屏幕唤醒锁
    private static PowerManager.WakeLock screenWakeLock = null;

    // 当前用于禁止系统锁屏的锁
    private static KeyguardManager.KeyguardLock unlockKeyguardLock = null;

    /**
     * Get the telephone device id of the device
     *
     * @param context
     * @return a UUID derived from the android id or the telephone device id,
     * or a random UUID if neither is available
     */
    public synchronized static String getDeviceUuid(Context context) {
        // ANDROID_ID is tried first and replaced only when it is null or equals one specific fixed
        // value; in that case the telephony device id is tried instead.
        String _androidid = Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            if (_androidid == null || "9774d56d682e549c".equals(_androidid)) {
                // 注意：某些设备可能返回非唯一UUID

                _androidid = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();

                if (_androidid == null) {
                    // With neither id available the result is a new random UUID, so it differs on
                    // every call and is not stable across runs.
                    _androidid = UUID.randomUUID().toString();
                } else {
                    // nameUUIDFromBytes builds a name-based UUID, so the same id string always
                    // maps to the same UUID string.
                    _androidid = UUID.nameUUIDFromBytes(
                            _androidid.getBytes("utf8")).toString();
                }
            } else {
                _androidid = UUID.nameUUIDFromBytes(
                        _androidid.getBytes("utf8")).toString();
            }

        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }

        return _androidid;
    }

    /**
     * 获取最后的位置信息
     *
     * @param locationManager
     * @return 最后的位置信息
     */
    public static Location getLastKnownLocation(LocationManager locationManager) {
        Location gps = null;
        Location net = null;

        if (locationManager == null) {
            return null;
        }

        gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        net = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // If either provider has no fix, the other is returned as-is and may itself be null;
        // otherwise e.g. GPS at 100000 ms and network at 115000 ms gives 115000 <= 120000, so GPS
        // wins, while network at 125000 ms would win.
        if (gps == null) {
            return net;
        } else if (net == null) {
            return gps;
        }

        // 网络定位不比GPS定位新出20秒以上时，以GPS获取的位置为准
        return (net.getTime() <= gps.getTime() + LOCATION_TIME_TOLERANCE_MS) ? gps
                : net;
    }

    /**
     * 开启唤醒锁
     *
     * @param context
     */
    public static void acquireScreenWakeLock(Context context) {
        if (context == null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call creates and acquires a new lock and replaces screenWakeLock, so calls should
        // be paired one-to-one with releaseScreenWakeLock; ACQUIRE_CAUSES_WAKEUP turns the screen
        // on when the lock is acquired.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");

        if (wakeLock != null) {
            wakeLock.acquire();
            screenWakeLock = wakeLock;
        }

    }

    /**
     * 释放唤醒锁
     *
     * @param context
     */
    public static void releaseScreenWakeLock(Context context) {

        // A null context returns before the static lock is touched, so a held lock stays held.
        if (context == null) {
            return;
        }
        // 只释放之前获取且仍持有的唤醒锁
        if (screenWakeLock != null && screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        // The field is cleared even when the lock was not held, so a second release call does
        // nothing.
        screenWakeLock = null;
    }


    /**
     * 禁止系统锁屏
     *
     * @param context
     */
    public static void disableKeyguard(Context context) {
        if (context == null) {
            return;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The stored lock is reused so that disable and re-enable act on the same KeyguardLock
        // object; a new lock is created only when none is stored.
        KeyguardManager.KeyguardLock mKeyguardLock = unlockKeyguardLock != null ? unlockKeyguardLock
                : mKeyguardManager.newKeyguardLock("unLock");

        if (mKeyguardLock != null) {
            mKeyguardLock.disableKeyguard();
            unlockKeyguardLock = mKeyguardLock;
        }
    }

    /**
     * 取消禁止系统锁屏
     *
     * @param context
     */
    public static void reenableKeyguard(Context context) {
        if (context == null) {
            return;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Works only through the lock stored by disableKeyguard or setKeepScreenOn; with none
        // stored, nothing happens, and the stored lock is kept for reuse.
        KeyguardManager.KeyguardLock mKeyguardLock = unlockKeyguardLock;

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }


    /**
     * 获取CPU硬件唯一标志
     *
     * @return
     */
    public static String getCpuSerial() {

        // This default is returned unchanged if the command fails or no line read contains Serial.
        String cpuSerial = "0000000000000000"; //初始化 CPU标志，如果获取错误的时候，只存入默认值
        String cmd = "cat /proc/cpuinfo";  //cat是获取指定内容的命令
        Process process = null;
        LineNumberReader lineNumberReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            // Runs cat as a separate process and reads its standard output as UTF-8 text.
            process = Runtime.getRuntime().exec(cmd);
            inputStreamReader = new InputStreamReader(process.getInputStream(), "utf-8");
            lineNumberReader = new LineNumberReader(inputStreamReader);
            //开始读取
            for (int i = 1; i < 100; i++) {
                String line = lineNumberReader.readLine();
                if (line == null) {
                    break;
                }
                //获取一行数据中的特定字段，目前是 Serial
                if (line.indexOf("Serial") > -1) {
                    // Takes everything after the first colon and trims it, e.g. "Serial  : 12ab"
                    // gives "12ab"; a line with no colon gives indexOf -1, so the whole line is
                    // used.
                    cpuSerial = line.substring(line.indexOf(":") + 1, line.length()).
                            trim(); //截取数据
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The readers are closed before the process is destroyed, and each close failure is
            // only printed so the others still run.
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return cpuSerial;
    }

    /**
     * 获取程序的版本号
     *
     * @return
     */
    public static String getAppVersionName(Context context) {
        // The result is empty when versionName is null or empty, and also when the lookup throws,
        // because versionName starts empty.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Logger.error("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 判断某个应用程序的Activity在前台运行
     *
     * @param packagename 所需检查的包名
     * @param context
     * @return true 所需检查的包名的Activity在前台 false 否则
     */
    public static boolean isTopPackage(String packagename, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 1表示只取一个activity
        List<ActivityManager.RunningTaskInfo> runningTasks = manager
                .getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            String topActivityPackageName = runningTasks.get(0).topActivity
                    .getPackageName().trim();

            // Both names are trimmed and compared without case; a null packagename throws
            // NullPointerException.
            if (packagename.trim().equalsIgnoreCase(topActivityPackageName))
                return true;
        }

        return false;
    }

    /**
     * 检测指定Activity是否在前台显示
     *
     * @param activityName 所需检查的Activity名称
     * @param context
     * @return true Activity处于前台显示 false 否则
     */
    public static boolean isTopActivity(String activityName, Context context) {
        // 获取Activity管理器用于后续操作
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty())
            return false;
        String packageName = runningTaskInfos.get(0).topActivity
                .getPackageName();
        String topActivityName = runningTaskInfos.get(0).topActivity
                .getClassName();
        Logger.debug("SystemUtils", "isTopActivity package name:" + packageName);
        Logger.debug("SystemUtils", "isTopActivity class name:" + topActivityName);
        // getClassName gives the fully qualified name, so activityName must be qualified too, e.g.
        // "com.example.MainActivity" rather than "MainActivity"; case is ignored.
        return topActivityName.equalsIgnoreCase(activityName);
    }

    /**
     * 检测指定的Service 是否已经运行
     *
     * @param context          上下文
     * @param serviceClassName Service的全路径类名 <br/>
     *                         例如 "com.android.camera.CameraService"
     * @return true Service已经开启运行 false 否则
     */
    public static boolean isServiceRunning(Context context,
                                           String serviceClassName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are inspected, so a service past that count reports
        // false, and the class name must match exactly, case included.
        List<ActivityManager.RunningServiceInfo> lists = am
                .getRunningServices(30);

        if (lists == null || lists.size() <= 0)
            return false;
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                String serviceName = lists.get(i).service.getClassName();
                if (serviceName.equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String getSimSerial(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        // A missing or empty SIM serial is replaced by a new random id on each call, so the result
        // is not stable when no serial is readable.
        if (simSerialNumber == null || "".equals(simSerialNumber)) {
            simSerialNumber = generateRandomId();
        }
        return simSerialNumber;
    }

    /**
     * Gives 32 lowercase hex characters: a random UUID with its four hyphens removed.
     */
    private static String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString().replaceAll("-", "");
        return uuidString;
    }

    /**
     * 取消所有通知
     *
     * @param context
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 获取设备的SDK版本
     *
     * @return
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK is the API level as a string; if it fails to parse, 0 is returned.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Logger.error(TAG, e.toString());
        }
        return sdkVersion;
    }


    /**
     * 执行安全检测
     *
     * @param context
     * @return true : 检测通过 false ：检测没有通过
     */
    public static boolean isHelperCheckPassed(Context context) {
        // The result comes from NetworkHelper.isNetworkAvailable alone; no other check is made
        // here.
        return new NetworkHelper().isNetworkAvailable(context);
    }

    /**
     * 是否是横屏模式
     *
     * @param context
     * @return true : 横屏模式 false : 竖屏模式
     */
    public static boolean isLandscape(Context context) {
        boolean isLandscape = false;
        int orientation = context.getResources().getConfiguration().orientation;
        // Only ORIENTATION_LANDSCAPE yields true; portrait, square, undefined and any other value
        // leave false.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                isLandscape = false;
                break;
        }
        return isLandscape;
    }

    /**
     * 获取活动的网络连接
     *
     * @param context
     * @return -1 : 当前无可用网络连接、0 : 当前连接的是移动网络、1 : 当前连接的是Wifi 网络
     */
    public static int getActiveNetworkType(Context context) {
        int activeNetworkType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return activeNetworkType;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return activeNetworkType;
        }
        // The platform type constant is returned unchanged, so besides 0 (TYPE_MOBILE) and 1
        // (TYPE_WIFI) other types such as ethernet can come back.
        return activeNetworkInfo.getType();
    }

    /**
     * 经纬度转地址
     *
     * @param context
     * @param latitude
     * @param longitude
     * @return
     */
    public static String geocodeAddress(Context context, double latitude,
                                        double longitude) {

        String ret = "";
        if (context == null) {
            Logger.error(TAG, "geocodeFromLocation context == null");
            return ret;
        }

        // A coordinate of exactly 0 on either axis is taken as no fix, so points on the equator or
        // prime meridian return empty.
        if (latitude == 0 || longitude == 0) {
            Logger.error(TAG, "geocodeFromLocation latitude == 0 || longitude == 0");
            return ret;
        }


        try {
            // Geocoder uses the device locale for the address text, and getFromLocation is a
            // blocking lookup, so this method should run off the main thread.
            Geocoder coder = new Geocoder(context, Locale.getDefault());

            // 取反查询到的地址最前面一个地址
            List<Address> locations = coder.getFromLocation(latitude, longitude, 1);
            if (locations != null && !locations.isEmpty()) {
                Address location = locations.get(0);
                if (location != null) {
                    int maxLines = location.getMaxAddressLineIndex();
                    String adress = "";

                    // 只要找到非空的地址行就直接返回
                    for (int k = 0; k <= maxLines; k++) {
                        adress = locations.get(0).getAddressLine(k);
                        Logger.debug(TAG, "geocodeFromLocation() line(" + k
                                + ") addresses:" + adress);

                        if (adress != null && adress.length() > 0) {
                            ret = adress;
                            return ret;
                        }
                    } // for
                    // Reached when no line up to getMaxAddressLineIndex is non-empty: the last
                    // line read is returned and may be null; when the index is -1 the loop never
                    // runs and "" is returned.
                    return adress;
                }
            } // if
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed lookup, no result, or one of the caught exceptions all end here with the empty
        // string.
        return ret;
    }

    /**
     * @param context
     * @return the mac address of the device, or deviceId if failed to get mac
     * deviceId is UUID in this situation
     */
    public static String getMacAddress(Context context) {

        if (context == null) {
            return null;
        }

        String mac = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager == null ? null : wifiManager
                .getConnectionInfo());

        if (info != null) {
            mac = info.getMacAddress();
        }

        // A null or empty MAC falls back to getDeviceUuid, so the result is either a MAC string or
        // a UUID string, and null only for a null context.
        if (mac == null || mac.equals("")) {
            mac = getDeviceUuid(context);
        }
        return mac;
    }

    /**
     * 地址反查询
     *
     * @param context
     * @param latitude
     * @param longitude
     * @return 完整的地址
     */
    public static String regeocodeAddress(Context context, double latitude,
                                          double longitude) {
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        // GeocodeSearch.getFromLocation is synchronous and blocks the calling thread until the
        // search returns.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");
        String result = "";
        try {
            RegeocodeAddress regeocodeAddress = geocoderSearch
                    .getFromLocation(query);
            // A null search result throws NullPointerException here, which the general catch turns
            // into the empty string.
            result = regeocodeAddress.getFormatAddress();

        } catch (AMapException e) {
            result = "";
            e.printStackTrace();
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置该Activity 保持屏幕常亮
     *
     * @param yesOrNo  true : 表示还原系统休眠设置 false ： 表示持久亮屏
     * @param activity 需要持久亮屏的Activity
     */
    @SuppressWarnings("deprecation")
    public static void setKeepScreenOn(boolean yesOrNo, Activity activity) {
        KeyguardManager keyguardManager = ((KeyguardManager) activity
                .getSystemService(Context.KEYGUARD_SERVICE));
        // The lock is stored in the shared field, so a later reenableKeyguard call undoes a
        // disable done by passing false.
        KeyguardManager.KeyguardLock keyguardLock = unlockKeyguardLock != null ? unlockKeyguardLock
                : keyguardManager.newKeyguardLock("SystemUtils");
        unlockKeyguardLock = keyguardLock;
        if (yesOrNo) {
            // The flag is set on the window of the outermost parent from getHostActivity, so an
            // embedded child activity changes its container's window.
            getHostActivity(activity).getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keyguardLock.reenableKeyguard();
        } else {
            getHostActivity(activity).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keyguardLock.disableKeyguard();
        }
    }

    /**
     * Walks getParent until it is null, e.g. a child inside a parent inside a grandparent yields
     * the grandparent; an activity with no parent is returned itself.
     */
    private static Activity getHostActivity(Activity activity) {
        Activity host = activity;
        while (host.getParent() != null) {
            host = host.getParent();
        }
        return host;
    }


    /**
     * 检测网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No ConnectivityManager or no active network gives false; otherwise the active
            // network's availability decides.
            if (info != null) {
                // 判断当前网络是否可用
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 关闭GPS定位
     *
     * @param context
     */
    public static void disableGpsSetting(Context context) {
        try {
            // Changing the GPS provider requires WRITE_SECURE_SETTINGS, normally granted only to
            // system apps; without it the method returns quietly.
            if (!PermissionChecker.hasPermission(context,
                    "android.permission.WRITE_SECURE_SETTINGS")) {
                return;
            }

            boolean enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.GPS_PROVIDER);
            if (enabled) {
                // The setting is written only when GPS is currently on, so calling this while it
                // is off makes no write.
                Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                        LocationManager.GPS_PROVIDER, false);
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException e is " + e);
        }
    }

    /**
     * 开启GPS定位
     *
     * @param context
     */
    public static void enableGpsSetting(Context context) {
        try {
            if (!PermissionChecker.hasPermission(context,
                    "android.permission.WRITE_SECURE_SETTINGS")) {
                return;
            }

            boolean enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.GPS_PROVIDER);
            // Mirrors disableGpsSetting: the setting is written only when GPS is currently off.
            if (!enabled) {
                Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                        LocationManager.GPS_PROVIDER, true);
            }
        } catch (SecurityException e) {
            // A SecurityException here is only printed, while disableGpsSetting logs it through
            // Logger.
            e.printStackTrace();
        }
    }


    /**
     * 安装APP
     *
     * @param filePath
     * @param application
     * @param context
     */
    public static void installApk(String filePath, GlobalApplication application, Context context) {
        // The path is recorded before the existence check, so it is stored even when the file is
        // missing and the install is skipped.
        application.setApkInstallPath(filePath);
        // 要安装的app
        File instFile = new File(filePath);
        if (!instFile.exists()) {
            Logger.error(TAG, "installAPP()  app 安装文件不存在");
            return;
        }
        final Intent intent = new Intent();
        // 打开app
        Logger.error(TAG, "installAPP()  app 安装apk：：" + instFile.getName() + ":" + instFile.getPath());
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when the passed context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package-archive MIME type routes the view intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(instFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
        // The new-version flag is cleared as soon as the installer is launched, before the user
        // has confirmed or finished the install.
        application.setNewVersionAvailable(false);
    }
}
