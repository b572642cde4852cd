/*
 * Drives the login screen: it fills the account fields from saved preferences, runs a login
 * request on a worker thread when the login button is pressed, and turns the results into toasts,
 * dialogs or navigation. Results arrive as messages on the static handler set up by
 * LoginBaseActivity. Its handleMessage2 here re-posts success and failure to a second handler,
 * LoginHandler, which calls handleLoginSuccess or handleLoginFail. Those two share per-attempt
 * state (loginSuccessHandled, loginFailNum and the temporary error fields), which startLogin
 * resets before every attempt. On success the session data is stored, push and keep-alive services
 * are started, a version request is made, and the screen is replaced by TabHostActivity.
 */
package com.hikvision.gis.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.hikvision.gis.R;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.LinePrefs;
import com.hikvision.gis.base.config.ScreenConfig;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.demo.DemoCameraActivity;
import com.hikvision.gis.domain.UpdateAppResult;
import com.hikvision.gis.keepLive.service.KeepLiveServiceController;
import com.hikvision.gis.util.ServerUtil;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.login.control.PasswordStrengthChecker;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.gis.updateService.request.VersionSourceImpl;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;

public class LoginActivity extends LoginBaseActivity
{
    public static final String SUPPORT_PUSH_KEY = "supportPush";
    private static final String TAG = "LoginActivity";
    
    /**
     * What codes used on loginHandler; their values 0 and 1 equal MSG_SUCCESS and MSG_FAILURE in
     * the base class, and LoginHandler also switches on MSG_ERROR_TIP (2).
     */
    private static final int RESULT_SUCCESS = 0;
    
    private static final int RESULT_FAILURE = 1;
    
    /**
     * Per-activity LoginHandler, separate from the base class's static handler; success and
     * failure results are routed through it.
     */
    private Handler loginHandler;// 消息处理
    
    private ViewClickListener clickListener;
    
    private int lastErrorCode = -1;
    
    /**
     * True when the stored preferences say the user was logged in before; startUpdateService then
     * pre-fills the saved password.
     */
    private boolean rememberPassword = false;
    
    /**
     * Server info from the last successful login; gotoTabHost reads it, so handleLoginSuccess must
     * set it first.
     */
    private ServInfo servInfo = null;
    
    private GlobalApplication globalApplication = null;
    
    /**
     * User preference store: saved credentials, server IP and domain, and the place where session
     * data is written on success.
     */
    private UserInfoStore loginConfig = null;
    
    // 服务信息
    private ServiceInfoStore serverInfoStore = null;
    
    // 线路信息存储器
    private LinePrefs lineManager = null;
    
    // 是否已处理登录成功
    private boolean loginSuccessHandled = false;
    
    // 登录失败次数
    private int loginFailNum = 0;
    
    // 临时保存SDK登录错误码
    private int tempErrorCode = -1;
    
    // 临时保存登录请求是否正常
    private boolean tempRequestOk = false;
    
    /**
     * Tapping this area opens DemoCameraActivity without going through login.
     */
    private RelativeLayout demoCameraLayout;
    
    // UI
    // 账号输入框
    private EditText userNameEdt = null;
    
    // 密码输入框
    private EditText passwordEdt = null;
    
    // 登录按钮
    private Button loginBtn = null;
    
    // ip设置按钮
    private ImageButton ipSetBtn = null;
    
    // 请求服务器动画
    private Dialog loadingDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.login);
        // Order matters: loadLocalInfo must run before startUpdateService, which reads loginConfig
        // and rememberPassword, and initHelpers must run before it because it attaches
        // clickListener to the buttons; super.onCreate has already created loginRequest, which
        // startLogin uses.
        loadLocalInfo();
        initHelpers();
        createMessageHandler();
        startUpdateService();
        
        // A caller may pass a password check result and a ServInfo; a missing extra reads as -1,
        // and then no strength dialog is shown.
        Intent intent = getIntent();
        if (intent != null)
        {
            int checkResult = intent.getIntExtra("checkResult", -1);
            ServInfo servInfo = (ServInfo) intent.getSerializableExtra("servInfo");
            
            if (checkResult != -1)
            {
                showPasswordStrengthDialog(checkResult, servInfo);
                
            }
        }
    }
    
    /**
     * Stores the current display width, height and density in the application's ScreenConfig;
     * nothing is stored when the application or that store is missing.
     */
    private void createMessageHandler()
    {
        // 保存屏幕尺寸和密度
        if (globalApplication != null)
        {
            ScreenConfig mobilePrefs = globalApplication.getTrackPrefs();
            if (null != mobilePrefs)
            {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // density is the scale factor relative to the baseline screen (for example 2.0),
                // not the dpi value.
                float densityDpi = dm.density;
                int mMobileHeight = dm.heightPixels;
                int mMobileWidth = dm.widthPixels;
                mobilePrefs.setScreenWidth(mMobileWidth);
                mobilePrefs.setScreenHeight(mMobileHeight);
                mobilePrefs.setScreenDensity(densityDpi);
            }
        }
    }
    
    /**
     * Binds the account, password, login, IP-settings and demo views and pre-fills the fields: the
     * saved username is shown only when both username and password are stored, and the password
     * only when the user was logged in before or chose to remember credentials.
     */
    private void startUpdateService()
    {
        // 用户名编辑
        userNameEdt = (EditText) findViewById(R.id.userNameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        passwordEdt.setTypeface(Typeface.SANS_SERIF);
        if (null != loginConfig && loginConfig.getUsername() != null && loginConfig.getPassword() != null)
        {
            // 设置输入用户名和密码
            userNameEdt.setText(loginConfig.getUsername());
            if (rememberPassword || loginConfig.isRememberUserInfo())
            {
                passwordEdt.setText(loginConfig.getPassword());
            }
        }
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(clickListener);
        ipSetBtn = (ImageButton) findViewById(R.id.Ip_set_btn);
        ipSetBtn.setOnClickListener(clickListener);
        // The loading dialog is created once here and reused for every login attempt.
        loadingDialog = createLoginDialog();
        demoCameraLayout = (RelativeLayout) findViewById(R.id.demo_camera_layout);
        demoCameraLayout.setOnClickListener(clickListener);
    }
    
    /**
     * Creates the weakly referencing result handler and the one click listener shared by all
     * clickable views.
     */
    private void initHelpers()
    {
        loginHandler = new LoginHandler(this);
        clickListener = new ViewClickListener();
    }
    
    /**
     * Pulls the preference stores from the application singleton; if that singleton is null, every
     * store stays null and only an error is logged.
     */
    private void loadLocalInfo()
    {
        globalApplication = GlobalApplication.getInstance();
        if (globalApplication == null)
        {
            Logger.error(TAG, "getInformationFromLocal,mGlobalApplication is null");
        }
        else
        {
            loginConfig = globalApplication.getDevicePrefs();
            lineManager = globalApplication.getLinePrefs();
            serverInfoStore = globalApplication.getPlayPrefs();
            if (loginConfig != null)
            {
                rememberPassword = loginConfig.isLogined();
            }
        }
    }
    
    /**
     * Resets the per-attempt state so an earlier attempt's success flag or failure count cannot
     * affect this one. It then shows the non-cancelable loading dialog and runs the blocking login
     * on a worker thread.
     */
    private void startLogin()
    {
        // 重置登录部分状态
        loginSuccessHandled = false;
        loginFailNum = 0;
        tempErrorCode = -1;
        tempRequestOk = false;
        // 开启加载动画
        if (null != loadingDialog)
        {
            loadingDialog.show();
        }
        
        // A new cached pool is created on each call; the request, including reading the fields in
        // buildLoginRequest, runs off the main thread.
        Executors.newCachedThreadPool().execute(new Runnable()
        {
            
            @Override
            public void run()
            {
                loginRequest.login(buildLoginRequest());
            }
        });
    }
    
    /**
     * Collects the trimmed credentials, a password-strength level, server IP, host and WLAN MAC
     * into one LoginInfo. An empty username or password leaves that field at the LoginInfo
     * default, and an empty password means no level is computed.
     */
    private LoginPanel.LoginInfo buildLoginRequest()
    {
        LoginPanel.LoginInfo loginInfo = new LoginPanel.LoginInfo();
        String userName = userNameEdt.getText().toString();
        // 设置用户名
        if (userName != null && userName.length() > 0)
        {
            loginInfo.username = userName.trim();
        }
        String password = passwordEdt.getText().toString();
        
        if (password != null && password.length() > 0)
        {
            loginInfo.password = password.trim();
            PasswordStrengthChecker checker = new PasswordStrengthChecker();
            // The level comes from comparing the trimmed password against the trimmed username.
            loginInfo.level = checker.compareValues(password.trim(), userName.trim());
            
        }
        
        // loginConfig must be non-null here; the MAC comes from the base class and may be its
        // fixed default or an empty string.
        loginInfo.serverIp = loginConfig.getServerIp();
        loginInfo.host = extractHost(loginConfig.getDomainAddress());
        
        loginInfo.mac = getWlanMacAddress(globalApplication);
        return loginInfo;
    }
    
    private String extractHost(String domain)
    {
        String host = domain;
        
        if (TextUtils.isEmpty(domain))
        {
            host = null;
        }
        else
        {
            if (host.contains("http://") || domain.contains("https://"))
            {
                String[] split = host.split("//");
                if (split.length >= 2)
                {
                    host = split[1];
                }
            }
            
            // The colon test comes first, so a colon after a slash still wins: name/a:1 gives
            // name/a.
            if (host.contains(":"))
            {
                host = host.split(":")[0];
            }
            else if (!host.contains(":") && host.contains("/"))
            {
                host = host.split("/")[0];
            }
        }
        
        return host;
    }
    
    /**
     * Opens LoginSetActivity with the slide animation; handleMessage2 also calls it when the IP is
     * missing (message 1048585).
     */
    private void openIpSettings()
    {
        Intent intent = new Intent(LoginActivity.this, LoginSetActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
        
    }
    
    // 发送消息，错误码，返回结果
    private void sendLoginMessage(int what, boolean isRequestOk, int errorCode, String errorDes, boolean isFirst)
    {
        // Packs a failure result for LoginHandler: arg1 carries the error code, arg2 is 0 for a
        // first result and 1 otherwise, obj is the boxed request-ok flag, and a non-empty
        // description goes into the data Bundle under ERROR_DES_KEY. With no handler the result is
        // only logged.
        if (this.loginHandler == null)
        {
            Logger.error(TAG, "sendMessageCase,param error,mMessageHandler is null");
            return;
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = errorCode;
            if (isFirst)
            {
                msg.arg2 = 0;
            }
            else
            {
                msg.arg2 = 1;
            }
            // LoginHandler casts obj back to Boolean, so it must be this boxed flag.
            msg.obj = isRequestOk;
            if (errorDes != null && errorDes.length() > 0)
            {
                Bundle bundle = new Bundle();
                bundle.putString(ERROR_DES_KEY, errorDes);
                msg.setData(bundle);
            }
            this.loginHandler.sendMessage(msg);
        }
    }
    
    /**
     * Posts a plain what/obj message to loginHandler, leaving obj unset when null; used to hand a
     * successful ServInfo to LoginHandler.
     */
    private void sendMessageCase(int what, Object obj)
    {
        if (this.loginHandler == null)
        {
            Logger.error(TAG, "sendMessageCase,param error,mMessageHandler is null");
            return;
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = what;
            if (obj != null)
            {
                msg.obj = obj;
            }
            this.loginHandler.sendMessage(msg);
        }
    }
    
    /**
     * Decides which failure to show when one attempt reports more than one; loginFailNum,
     * incremented by LoginHandler before this call, is 1 for the first. The first failure is kept
     * in tempErrorCode and tempRequestOk, and is shown at once only if the request was ok and the
     * code is password-related. Any later failure closes the loader and shows its own code when
     * the request was ok; otherwise it shows the saved first code, unless that one was
     * password-related and so already shown.
     */
    private void handleLoginFail(boolean isFirst, int errorCode, boolean isRequestOk, Bundle bundle)
    {
        // 如果已经处理过登录成功
        if (loginSuccessHandled)
        {
            Logger.error(TAG, "handleLoginFail," + "isLoginSucessHandled:" + loginSuccessHandled
                + "no need to handle errorCode");
            return;
        }
        // 第一个返回结果为错误码，第一个返回结果不处理
        if (this.loginFailNum == 1)
        {
            Logger.error(TAG, "handleLoginFail,loginFailNum:" + loginFailNum + "no need to handle the first error");
            tempErrorCode = errorCode;
            tempRequestOk = isRequestOk;
            Logger.error(TAG, "handleLoginFail," + "isRequestOk:" + isRequestOk + "tempErrorCode:" + tempErrorCode);
            // Example: a first failure 163 with the request ok is shown at once as the
            // wrong-credentials toast; a first failure 126 is only stored and waits for the next
            // result.
            if (isRequestOk && isPasswordRelatedError(errorCode))
            {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                handleLoginErrorCode(isFirst, errorCode, bundle);
            }
            return;
        }
        
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
        }
        
        if (isRequestOk)
        {
            handleLoginErrorCode(isFirst, errorCode, bundle);
        }
        else
        {
            // The current request failed but the first one was ok: reuse the first code, skipping
            // password errors that the first-failure branch already showed.
            if (tempRequestOk)
            {   
                if (!isPasswordRelatedError(tempErrorCode))
                {
                    handleLoginErrorCode(isFirst, tempErrorCode, bundle);
                }
            }
            else
            {
                handleLoginErrorCode(isFirst, errorCode, bundle);
            }
        }
    }
    
    /**
     * Maps a server error code to a toast. Codes 230, 231 and 242 show the description carried in
     * the Bundle, so without a description only a log entry results. Unknown codes show the
     * generic failure text with the code appended, e.g. 500 gives that text followed by (N500).
     */
    private void handleLoginErrorCode(boolean isFirst, int errorCode, Bundle bundle)
    {
        String tempErrorDes = null;
        if (bundle != null)
        {
            tempErrorDes = bundle.getString(ERROR_DES_KEY);
        }
        
        Logger.error(TAG, "handleLoginErrorCode,errorCode" + errorCode);
        switch (errorCode)
        {
        // 网络返回异常
            case 126:
                showToast(R.string.network_exception, "");
                break;
            // 连接超时
            
            case 122:
                showToast(R.string.login_time_out, "");
                break;
            
            // 用户名或密码错误
            case 163:
            case 164:
                showToast(R.string.login_user_password_error, "");
                break;
            case 174:
                showToast(R.string.login_account_has_logged, "");
                break;
            case 173:
                showToast(R.string.login_account_frozen, "");
                break;
            // The line no longer exists: the saved line id is reset to -1 and the saved line list
            // is cleared.
            case LoginBaseActivity.LINE_NOT_EXIST_CODE:
                showToast(R.string.login_line_not_exist, "");
                lineManager.setLineId(-1);
                lineManager.setLineInfos((List) null);
                break;
            case 230:
                showToast(tempErrorDes);
                break;
            case 231:
                showToast(tempErrorDes);
                
                break;
            case 242:
                showToast(tempErrorDes);
                break;
            case 20043:
                showToast("密码错误次数过多，请稍候重新登录");
                break;
            default:
                showToast(R.string.login_fail_tip, "(N" + errorCode + ")");
                break;
            
        }
    }
    
    /**
     * Codes handleLoginFail treats as credential or account-state errors; 20005 has no case of its
     * own in handleLoginErrorCode and falls to the generic (N20005) text.
     */
    private boolean isPasswordRelatedError(int errorCode)
    {
        
        return (errorCode == 163
            || errorCode == 164
            || errorCode == 173
            || errorCode == 174 || errorCode == 20005);
        
    }
    
    // 登录成功
    @SuppressLint("CheckResult")
    private void handleLoginSuccess(ServInfo sInfo)
    {
        // Acts once per attempt: it returns early on missing input or when loginSuccessHandled is
        // already set. Otherwise it starts the update check in the background, stores the ServInfo
        // and session fields and fetches GIS init data on another thread. It then starts
        // NotificationService when supported, and moves to TabHostActivity only after the version
        // request finishes or fails.
        if (null == sInfo || loginConfig == null || serverInfoStore == null)
        {
            Logger.error(TAG, "handleLoginSuccess, param error.");
            return;
        }
        else
        {   
            if (loginSuccessHandled)
            {
                // 如果已经登录成功
                Logger.error(TAG, "handleLoginSuccess, " + "isLoginSucessHandled:" + loginSuccessHandled
                    + "no need handle twice");
                return;
            }
            else
            {
                
                // The update check runs on its own pool thread; its outcome arrives through the
                // base class callback method.
                Executors.newCachedThreadPool().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startAppUpdate();
                    }
                    
                });
                
                this.servInfo = sInfo;
                
                // 正式系统登录成功
                loginSuccessHandled = true;
                serverInfoStore.setServiceInfo(servInfo);
                // 保存sessionId
                loginConfig.setSessionId(servInfo.getSessionID());
                loginConfig.setNewPlatform(servInfo.isNewPlatform());
                loginConfig.setPlatReqPwdLevel(servInfo.getPlatformPasswordLevel());
                loginConfig.setFirstStart(false);
                loginConfig.setLogined(true);
                // getGisInitInfo is a blocking SDK call, so it runs on a separate thread; a failed
                // call returns null and leaves the stored init info unchanged.
                new Thread()
                {
                    public void run()
                    {
                        SDKGISInitInfo initInfo =
                            getGisInitInfo(loginConfig.getServerIp(), servInfo.getSessionID());
                        if (initInfo != null)
                        {
                            loginConfig.setInitInfo(initInfo);
                        }
                    }
                }.start();
                
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                boolean isSupportPush = false;
                // Capability 7 in the user's capability list turns on push: the notification
                // service is started and TabHostActivity is told push is supported. A new-platform
                // server without that capability still starts the service, but the push flag stays
                // false.
                if (servInfo != null && servInfo.getUserCapability() != null
                    && servInfo.getUserCapability().contains(7))
                {
                    Logger.debug(TAG, "handleLoginSuccess start NotificationService");
                    startNotificationService();
                    isSupportPush = true;
                }
                else
                {
                    if (servInfo != null && servInfo.isNewPlatform())
                    {
                        startNotificationService();
                    }
                }
                
                // Copied into a final local so the anonymous consumers below can read it.
                final boolean pushSupported = isSupportPush;
                // The version request runs on the io scheduler and its result is handled on the
                // main thread; success and error both end in gotoTabHost, so navigation waits for
                // this request.
                new VersionSourceImpl().requestVersion(ServerUtil.getServerAddress()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer()
                    {
                        
                        @Override
                        public void accept(Object t)
                            throws Exception
                        {
                            handleResult((UpdateAppResult) t);
                        }
                        
                        public void handleResult(UpdateAppResult result)
                        {
                            // A result code of "-1" means no version data; for any other code the
                            // returned app version is saved as the application token.
                            if (!"-1".equals(result.getResult_code()))
                            {
                                String appVersion = result.getApp_version();
                                GlobalApplication.getInstance().setToken(appVersion);
                            }
                            gotoTabHost(pushSupported);
                        }
                        
                    }, new Consumer()
                    {
                        
                        @Override
                        public void accept(Object t)
                            throws Exception
                        {
                            handleError((Throwable) t);
                        }
                        
                        public void handleError(Throwable t)
                        {
                            gotoTabHost(pushSupported);
                        }
                    });
            }
        }
        
    }
    
    /**
     * Starts the keep-alive service and replaces this screen with TabHostActivity, passing the
     * web-app default selection from servInfo and the push flag; servInfo must already be set by
     * handleLoginSuccess.
     */
    private void gotoTabHost(boolean isSupportPush)
    {
        KeepLiveServiceController.startService();
        Intent intent = new Intent(LoginActivity.this, TabHostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWebAppDefaultSel", servInfo.isWebAppDefaultSel());
        bundle.putBoolean(SUPPORT_PUSH_KEY, isSupportPush);
        intent.putExtras(bundle);
        startActivity(intent);
        // 跳转后关闭登录界面
        finish();
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
    private void startNotificationService()
    {
        Intent intent = new Intent(this, NotificationService.class);
        GlobalApplication.getInstance().startService(intent);
    }
    
    // 显示无网络连接对话框
    private void showNoNetworkDialog()
    {
        // Shown when LoginHandler receives MSG_ERROR_TIP; the positive button opens the system
        // wireless settings, and the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_no_netWork_title_tip);
        builder.setMessage(R.string.login_no_netWork_message_tip);
        builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogI, int which)
            {
                dialogI.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
                overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
            }
        });
        builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
    }
    
    private Dialog createLoginDialog()
    {
        // Full-screen translucent dialog the user cannot cancel, so it stays up until code
        // dismisses it on a result or tip.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_login);
        return dialog;
    }
    
    private void openDemoCamera()
    {
        Intent intent = new Intent(this, DemoCameraActivity.class);
        startActivity(intent);
    }
    
    /**
     * Warns about the password based on the check result: 20030, 20031 and 20032 select the
     * pwd_first_str, pwd_weak_str and pwd_past_str messages, and any other value leaves the
     * message empty. Confirming opens VerActivity with the ServInfo and the current password field
     * text as oldpwd; both buttons also close the loading dialog.
     */
    private void showPasswordStrengthDialog(final int checkResult, final ServInfo servInfo)
    {
        String title = "";
        switch (checkResult)
        {
            case 20030:
                title = getResources().getString(R.string.pwd_first_str);
                break;
            
            case 20031:
                title = getResources().getString(R.string.pwd_weak_str);
                break;
            case 20032:
                title = getResources().getString(R.string.pwd_past_str);
                break;
            
        }
        
        AlertDialog alertDialog =
            new AlertDialog.Builder(this).setMessage(title).setIcon(android.R.drawable.stat_sys_warning)
                .setTitle(R.string.ver_login_title).create();
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
            getResources().getString(R.string.login_cancel),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (null != loadingDialog)
                    {
                        loadingDialog.dismiss();
                    }
                    dialog.dismiss();
                    
                }
            });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
            getResources().getString(R.string.login_ok),
            new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(LoginActivity.this, VerActivity.class);
                    intent.putExtra("servInfo", servInfo);
                    intent.putExtra("oldpwd", passwordEdt.getText().toString());
                    startActivity(intent);
                    if (null != loadingDialog)
                    {
                        loadingDialog.dismiss();
                    }
                    dialog.dismiss();
                }
            });
        
        alertDialog.show();
    }
    
    /**
     * Every text toast also closes the loading dialog; the resource-based showToast(int, String)
     * does not.
     */
    @Override
    protected void showToast(String tips)
    {
        super.showToast(tips);
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Codes 123, 126 and 122 get the network-or-address text with the code, e.g. (N122); any other
     * code shows the given message followed by the code in parentheses.
     */
    private void handleErrorCode(int errorCode, String errorMsg)
    {
        if (errorCode == 123
            || errorCode == 126
            || errorCode == 122)
        {
            showToast(R.string.network_or_addr_exception, "(N" + errorCode + ")");
        }
        else
        {
            showToast(errorMsg + "(" + errorCode + ")");
        }
    }
    
    /**
     * Called on the main thread for each message posted to the base class's static handler. The
     * loading dialog is closed first for every message. Success and failure are forwarded to
     * loginHandler; other codes become toasts, dialogs, the IP settings screen or finish(). For
     * 1048580, 1048581 and 1048582, obj must be non-null because its text is read.
     */
    @Override
    public void handleMessage2(Message msg)
    {
        // 收到消息后关闭加载动画
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
        }
        switch (msg.what)
        {
            case 1048577:
                this.sendMessageCase(RESULT_SUCCESS, (ServInfo) msg.obj);
                break;
            case 1048580:
            case 1048581:
                handleErrorCode(msg.arg1, msg.obj.toString());
                break;
            case 1048582:
                // Failures enter as not-first with the request marked ok; the text of obj becomes
                // the description in the Bundle.
                this.sendLoginMessage(RESULT_FAILURE, true, msg.arg1, msg.obj.toString(), false);
                break;
            case 1048583:
                showToast(getResources().getString(R.string.login_user_name_tip));
                break;
            case 1048584:
                showToast(getResources().getString(R.string.login_password_tip));
                break;
            case 1048585:
                showToast(getResources().getString(R.string.login_ip_tip));
                openIpSettings();
                break;
            case 1048586:
                // arg1 carries the strength check result that selects the dialog message.
                showPasswordStrengthDialog(msg.arg1, (ServInfo) msg.obj);
                break;
            case 1048587:
                finish();
                break;
            default:
                // Other message types, including -1 from sendMessage(Object), show the text of obj
                // when it is present.
                if (msg.obj != null)
                {
                    showToast(msg.obj.toString());
                    
                }
                break;
        }
        
    }
    
    /**
     * One listener shared by the IP settings button, the login button and the demo area,
     * dispatching on view id.
     */
    private class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            
                case R.id.Ip_set_btn:
                    openIpSettings();
                    break;
                case R.id.loginBtn:
                    startLogin();
                    break;
                case R.id.demo_camera_layout:
                    openDemoCamera();
                    break;
                default:
                    break;
            
            }
        }
        
    }
    
    /**
     * Static and holding the activity only through a WeakReference, so messages still queued after
     * the activity is collected are dropped instead of keeping it alive.
     */
    static class LoginHandler extends Handler
    {
        WeakReference<LoginActivity> activityRef;
        
        LoginHandler(LoginActivity context)
        {
            super();
            if (null != context)
            {
                activityRef = new WeakReference<LoginActivity>(context);
            }
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            if (activityRef != null)
            {
                LoginActivity mActivity  = activityRef.get();
                if (mActivity != null)
                {
                    switch (msg.what)
                    {
                        case RESULT_SUCCESS:
                            mActivity.handleLoginSuccess((ServInfo) msg.obj);
                            break;
                        case RESULT_FAILURE:
                            // Counted here before handleLoginFail runs, so the first failure of an
                            // attempt sees loginFailNum equal to 1.
                            mActivity.loginFailNum++;
                            // arg2 of 1 marks a result that is not first, so isFirst is true only
                            // for arg2 0.
                            mActivity.handleLoginFail(msg.arg2 != 1, msg.arg1, (Boolean) msg.obj, msg.getData());
                            break;
                        case MSG_ERROR_TIP:
                            mActivity.showNoNetworkDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    
}
