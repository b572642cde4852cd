/*
 * Shared base for the login screen: it owns a static Handler through which code posts results via
 * the static sendMessage methods. That handler passes each message to the subclass's
 * handleMessage2 on the main thread. It also keeps one reusable Toast, reads the WLAN MAC address,
 * fetches GIS init data from the SDK, and runs the app update check, reacting to its outcome
 * through the NetCallback callback. Because the handler is static, only the most recently created
 * instance receives messages, and onDestroy clears it only if it still belongs to the instance
 * being destroyed.
 */
package com.hikvision.gis.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.update.UpdateChecker;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.ActivityUtils;
import com.hikvision.gis.base.util.AppUpdateChecker;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.updateService.UpdateService;
import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public abstract class LoginBaseActivity extends BaseActivity implements NetCallback
{
    
    /**
     * Bundle key for a server-supplied error description.
     */
    protected static final String ERROR_DES_KEY = "errorDes";
    
    protected static final int MSG_SUCCESS = 0;
    
    protected static final int MSG_FAILURE = 1;
    
    protected static final int MSG_ERROR_TIP = 2;
    
    protected static final int MSG_INFO = 3;
    
    protected static final int MSG_NOTICE = 4;
    
    /**
     * Error code for a selected line that no longer exists.
     */
    protected static final int LINE_NOT_EXIST_CODE = 167;
    
    /**
     * Created in onCreate and set to null in onDestroy; subclasses use it to send the login
     * request.
     */
    protected LoginPanel loginRequest;
    
    private VMSNetSDK vmsNetSdk;
    
    private GlobalApplication globalApp;
    
    /**
     * Static so the static sendMessage methods can reach it; each onCreate replaces it with a
     * handler bound to the new instance.
     */
    private static Handler messageHandler = null;// 消息处理
    
    /**
     * A single toast reused by both showToast methods, so a new tip replaces the shown text
     * instead of queuing behind it.
     */
    private Toast toast = null;
    
    /**
     * This instance's handler, kept so onDestroy can tell whether the static handler still belongs
     * to it.
     */
    private Handler ownHandler = null;
    
    private static final String TAG = "LoginBaseActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        ownHandler = messageHandler;
        // 声明网络访问控制器
        loginRequest = new LoginPanel();
        globalApp = GlobalApplication.getInstance();
    }
    
    private void createMessageHandler()
    {
        // 发送消息时使用
        messageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg == null)
                {
                    Logger.error(TAG, "message is null.");
                    return;
                }
                else
                {
                    handleMessage2(msg);
                }
            }
        };
    }
    
    public static void sendMessage(int what, Object obj)
    {
        LoginBaseActivity.sendMessage(what, 0, obj);
    }
    
    /**
     * msgType becomes Message.what and the what parameter becomes arg1; with no handler the
     * message is only logged and dropped. The shorter overloads fill arg1 with 0, and
     * sendMessage(Object) also sets what to -1.
     */
    public static void sendMessage(int msgType, int what, Object obj)
    {
        if (messageHandler == null)
        {
            Logger.error(TAG, "the handler is null.");
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = msgType;
            msg.arg1 = what;
            msg.obj = obj;
            messageHandler.sendMessage(msg);
        }
    }
    
    public static void sendMessage(Object obj)
    {
        LoginBaseActivity.sendMessage(-1, obj);
    }
    
    /**
     * Shows the resource text with tips appended, reusing the one Toast; null tips shows nothing,
     * and empty tips shows the resource text alone.
     */
    protected void showToast(int resId, String tips)
    {
        if (tips != null)
        {
            
            if (null == toast)
            {
                toast = Toast.makeText(this, getString(resId) + tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            else
            {
                toast.setText(getString(resId) + tips);
                
            }
            toast.show();
        }
    }
    
    /**
     * Null or empty text is only logged.
     */
    protected void showToast(String tips)
    {
        if (tips != null && tips.length() != 0)
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            else
            {
                toast.setText(tips);
            }
            toast.show();
        }
        else
        {
            Logger.error(TAG, "showToast, param error");
        }
    }
    
    /**
     * Drops pending messages and clears the static handler only when it is still this instance's,
     * so a newer login screen created before this one is destroyed keeps its handler.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (ownHandler != null)
        {
            ownHandler.removeCallbacksAndMessages(null);
            if (messageHandler == ownHandler)
            {
                messageHandler = null;
            }
            ownHandler = null;
        }
        loginRequest = null;
    }
    
    /**
     * 获取wlan的mac地址
     * 
     * @param context
     *            应用上下文
     * @return WLAN的MAC
     */
    public String getWlanMacAddress(Context context)
    {
        // Returns null for a null context, and 02:00:00:00:00:00 when no interface named wlan0
        // (any letter case) is found or enumeration throws; a wlan0 without a hardware address
        // gives an empty string.
        String macAddress = null;
        if (context == null)
        {
            return macAddress;
        }
        else
        {
            
            macAddress = "02:00:00:00:00:00";
            
            String wlan0 = "wlan0";
            
            try
            {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all)
                {
                    if (!nif.getName().equalsIgnoreCase(wlan0))
                    {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                    {
                        return "";
                    }
                    
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        // Each byte becomes two upper-case hex digits and a colon; the trailing
                        // colon is removed below, so bytes 0x0A and 0x1B give 0A:1B.
                        res1.append(String.format("%02X:", b));
                    }
                    
                    if (res1.length() > 0)
                    {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macAddress = res1.toString();
                    break;
                }
            }
            catch (Exception ex)
            {
            }
            return macAddress;
        }
    }
    
    /**
     * 获取gis功能的初始化参数
     * 
     * @param ip
     *            服务ip
     * @param sessionId
     *            会话id
     * @return GIS初始化信息
     */
    public SDKGISInitInfo getGisInitInfo(String ip, String sessionId)
    {
        // The SDK instance is fetched on first use and kept for later calls.
        if (null == vmsNetSdk)
        {
            vmsNetSdk = VMSNetSDK.getInstance();
        }
        SDKGISInitInfo initInfo = new SDKGISInitInfo();
        // Blocking SDK call that fills initInfo; on false the SDK's last error code is logged and
        // null is returned.
        boolean retval = vmsNetSdk.getGISInitInfo(ip, sessionId, initInfo);
        if (!retval)
        {
            Logger.error(TAG, "getGISInitInfo, fail." + "errorCode :" + vmsNetSdk.getLastErrorCode());
            initInfo = null;
        }
        return initInfo;
    }
    
    /**
     * APP升级检查
     */
    public void startAppUpdate()
    {
        // Results arrive in callback() because this activity is set as the checker's callback.
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.setCallback(this);
        updateChecker.checkForUpdate();
    }
    
    /**
     * Type 1302 marks no new version, and 1303 passes the update info to handleUpdateInfo; other
     * types are ignored.
     */
    @Override
    public void callback(int type, Object result)
    {
        
        switch (type)
        {
            case 1302:
                // 不更新APP
                globalApp.setNewVersionAvailable(false);
                break;
            case 1303:
                handleUpdateInfo(result);
                
            default:
                break;
        }
    }
    
    private void startUpdateService()
    {
        Intent downloadService = new Intent(this, UpdateService.class);
        downloadService.setAction("update");
        startService(downloadService);
    }
    
    private void handleUpdateInfo(Object AppUpdateInfo)
    {
        // When an update exists, its description and download URL are stored on the application,
        // an older file with the same name is deleted, and a tip is shown; when up to date nothing
        // changes.
        AppUpdateChecker.checkAppUpdate(AppUpdateInfo, ActivityUtils.getActivityName(this), new AppUpdateChecker.UpdateCallback()
        {
            @Override
            public void onUpdateAvailable(AppPluginInfo appPluginInfo, String downLoadUrl)
            {
                globalApp.setUpdateInfo(appPluginInfo.getUpdateInfo());
                globalApp.setUpdateUrl(downLoadUrl);
                deleteExistingApk(downLoadUrl);
                showDownloadTip();
                
            }
            
            @Override
            public void onUpToDate()
            {
                
            }
        });
    }
    
    /**
     * The file name is the URL text after the last slash, e.g. a URL ending in /app.apk targets
     * app.apk in the external storage root; a failed delete is only logged.
     */
    protected void deleteExistingApk(String downloadUrl)
    {
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
        CNetSDKLog.i(TAG, "downLoadApp() target ::" + filePath);
        File file = new File(filePath);
        if (file.exists())
        {
            if (file.delete())
            {
                CNetSDKLog.d(TAG, "删除已存在文件成功");
            }
            else
            {
                CNetSDKLog.d(TAG, "删除已存在文件失败");
            }
        }
    }
    
    /**
     * Uses its own long toast instead of the shared one, and marks a new version as available on
     * the application.
     */
    public void showDownloadTip()
    {
        Toast toast = Toast.makeText(this, getResources().getString(R.string.config_download_desc), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        globalApp.setNewVersionAvailable(true);
    }
    
    /**
     * Receives every message posted to the static handler, on the main thread; the message passed
     * here is never null.
     */
    public abstract void handleMessage2(Message msg);
}
