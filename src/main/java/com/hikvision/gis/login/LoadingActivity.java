/*
 * Runs at app start: shows a logo, then sends the user to the guide, to the login screen, or into
 * an automatic login from saved settings, and after a successful login opens TabHostActivity.
 * Shared state is the application's preference stores plus flags copied from them in
 * startUpdateService. Automatic login runs on a pooled thread. Numeric result codes handled in
 * handleMessage2 are re-posted as LoadingHandler messages, which run handleLoginSuccess,
 * handleLoginFailure or startGuide on the UI thread. handleLoginSuccess saves the session, starts
 * update, GIS-info and notification work, and opens the tab host once a version request ends,
 * whether it succeeds or fails.
 */
package com.hikvision.gis.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.hikvision.gis.R;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.LinePrefs;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.BitmapDecoder2;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.domain.UpdateAppResult;
import com.hikvision.gis.guide.GuideActivity;
import com.hikvision.gis.keepLive.service.KeepLiveServiceController;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.login.control.PasswordStrengthChecker;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.gis.updateService.request.VersionSourceImpl;
import com.hikvision.gis.util.ServerUtil;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载Activity，进行登录等
 * 
 */
public class LoadingActivity extends LoginBaseActivity {
	private static final String TAG = "LoadingActivity";
	/**
	 * Set in startUpdateService; app and every store below stay null if
	 * GlobalApplication.getInstance returns null.
	 */
	private GlobalApplication app = null;
	private UserInfoStore userConfig = null;
	private LinePrefs serverStore = null;
	private ServInfo servInfo = null;
	/**
	 * Stays -1 until startUpdateService reads the saved line id from serverStore.
	 */
	private int savedServerIndex = -1;
	private ServiceInfoStore servInfoStore = null;
	/**
	 * Defaults to true, so when the stores cannot be loaded, checkLoginState takes its guide
	 * branch and never reads userConfig.
	 */
	private boolean needLogin = true;
	/**
	 * Copied from userConfig.isLogined; when false, doLogin skips the network login and opens
	 * LoginActivity.
	 */
	private boolean pushEnabled = false;
	private boolean webAppDefault = false;
	private LoadingHandler loadingHandler;
	private BitmapDecoder2 bitmapLoader;
	private ImageView logoView;
	/**
	 * Soft reference to the decoded logo, passed to bitmapLoader.recycle in onDestroy; stays null
	 * when decoding returned null.
	 */
	private SoftReference<Bitmap> logoBitmap;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set by checkLoginState before the worker thread starts: true in the session-id branch
	 * selects loginNew, false in the password branch selects loginOld.
	 */
	private boolean useServerSession = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// startUpdateService must run first. It creates loadingHandler and loads userConfig and
		// the flags that checkLoginState reads; otherwise every status message is logged and
		// dropped.
		startUpdateService();
		createMessageHandler();
		checkLoginState();
	}

	/**
	 * Decodes the loading logo with the screen width and height passed to BitmapDecoder2 and shows
	 * it; when decoding yields null nothing is shown and onDestroy skips recycling.
	 */
	private void createMessageHandler() {
		logoView = (ImageView) findViewById(R.id.loading_logo);
		bitmapLoader = new BitmapDecoder2();
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		Bitmap bitmap = bitmapLoader.decodeBitmap(this,
				R.drawable.loading_logo, screenWidth, screenHeight);
		if (bitmap != null) {
			// The logo is held only softly, and onDestroy hands it to recycle.
			logoBitmap = new SoftReference<Bitmap>(bitmap);
			logoView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Besides creating loadingHandler, logs the device id and copies the first-start, login,
	 * platform and line settings from the application's stores, skipping each step whose store is
	 * null.
	 */
	private void startUpdateService() {
		// Created during onCreate without a Looper argument, so it binds to the UI thread and
		// every LoadingHandler callback runs there.
		loadingHandler = new LoadingHandler(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String did = tm.getDeviceId();
		Logger.debug(TAG, "IMEI:" + did);

		app = GlobalApplication.getInstance();
		if (app != null) {
			userConfig = app.getDevicePrefs();
			serverStore = app.getLinePrefs();
			servInfoStore = app.getPlayPrefs();
			if (userConfig != null) {
				needLogin = userConfig.isFirstStart();
				pushEnabled = userConfig.isLogined();
				webAppDefault = userConfig.isNewPlatform();
				if (serverStore != null) {
					savedServerIndex = serverStore.getLineId();
					// The unread count is reset to 0 on each start, but only when both userConfig
					// and serverStore are present.
					TabHostActivity.setUnreadCount(0);
				}
			}
		}
	}

	/**
	 * Called on the worker thread from doLogin; returns null when userConfig is null. The password
	 * is trimmed and rated only when non-empty, and username must then be non-null. The Wi-Fi MAC
	 * address is looked up and also saved back into userConfig.
	 */
	private LoginPanel.LoginInfo buildLoginParams() {
		if (userConfig == null) {
			return null;
		}
		LoginPanel.LoginInfo loginInfo = new LoginPanel.LoginInfo();
		loginInfo.serverIp = userConfig.getServerIp();
		loginInfo.host = extractHost(userConfig.getDomainAddress());
		loginInfo.username = userConfig.getUsername();
		loginInfo.password = userConfig.getPassword();
		if (userConfig.getPassword() != null
				&& userConfig.getPassword().length() > 0) {
			loginInfo.password = userConfig.getPassword().trim();
			PasswordStrengthChecker checker = new PasswordStrengthChecker();
			int level = checker.compareValues(loginInfo.password,
					loginInfo.username.trim());// 获得密码强度

			loginInfo.level = level;
		}
		loginInfo.mac = getWlanMacAddress(GlobalApplication
				.getInstance());
		userConfig.setMacAddr(loginInfo.mac);
		return loginInfo;
	}

	/**
	 * 提取主机
	 * 
	 * @param domain
	 *            域名
	 * @return 主机地址
	 */
	private String extractHost(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return null;
		}
		String noHeaderAddress = domain;
		if (noHeaderAddress.contains("http://")
				|| noHeaderAddress.contains("https://")) {
			String[] arr = noHeaderAddress.split("//");
			if (arr.length >= 2) {
				noHeaderAddress = arr[1];
			}
		}
		// host:port/path is cut at the first colon, leaving host; host/path without a port is cut
		// at the first slash, and a bare host is returned unchanged.
		if (noHeaderAddress.contains(":")) {
			String[] arr = noHeaderAddress.split(":");
			noHeaderAddress = arr[0];
			return noHeaderAddress;
		} else if (!noHeaderAddress.contains(":")
				&& noHeaderAddress.contains("/")) {
			String[] arr = noHeaderAddress.split("/");
			noHeaderAddress = arr[0];
			return noHeaderAddress;
		}
		return noHeaderAddress;
	}

	/**
	 * 检查登录状态及相关信息
	 */
	private void checkLoginState() {
		// First start goes to the guide through MSG_GOTO_LOGIN, which LoadingHandler maps to
		// startGuide, not to the login screen.
		if (needLogin) {
			sendStatusMessage(LoadingHandler.MSG_GOTO_LOGIN, 0, false, null);
		} else if (userConfig.getAutoLoginSessionId() != null
				&& !"".equals(userConfig.getAutoLoginSessionId())
				&& "".equals(userConfig.getPassword())) {
			// Reached when an auto-login session id is stored and the password is exactly the
			// empty string; a null password fails this test.
			useServerSession = true;
			doLogin();
		} else if (userConfig.getPassword() != null
				&& !"".equals(userConfig.getPassword())
				&& "".equals(userConfig.getAutoLoginSession())) {
			// Reached when a non-empty password is stored and getAutoLoginSession returns exactly
			// the empty string; any other mix falls to the login screen below.
			useServerSession = false;
			doLogin();
		} else {
			// 打开登录界面
			sendMessage(1048588, null);
		}
	}

	/**
	 * 使用会话或用户名,密码登录
	 */
	private void doLogin() {
		// Error code 0 makes handleLoginFailure show no toast, so LoginActivity simply opens.
		if (!pushEnabled) {
			handleLoginFailure(0, true, null);
		} else {
			ExecutorService exec = Executors.newCachedThreadPool();
			exec.execute(new Runnable() {
				private boolean success = false;

				@Override
				public void run() {
					if (useServerSession) {
						success = loginRequest
								.loginNew(buildLoginParams());
					} else {
						success = loginRequest
								.loginOld(buildLoginParams());
					}
					// Only failure is posted from here: code 1048578 leads handleMessage2 to
					// resetLoginAndReturn, which clears the password and ends in LoginActivity.
					if (!success) {
						// 重置登录信息
						sendMessage(1048578, null);
					}
				}
			});
		}
	}

	/**
	 * Packs the result code into arg1, a Boolean into obj that LoadingHandler casts for
	 * MSG_LOGIN_FAIL, and the description under errorDes only when it is non-empty.
	 */
	private void sendStatusMessage(int messageWhat, int resultCode,
			boolean taskSuccess, String des) {
		if (loadingHandler == null) {
			Logger.error(TAG,
					"sentMessageCase,param error,mMessageHandler is null");
			return;
		}
		Message msg = Message.obtain();
		msg.what = messageWhat;
		msg.arg1 = resultCode;
		msg.obj = taskSuccess;
		if (des != null && des.length() > 0) {
			Bundle data = new Bundle();
			data.putString("errorDes", des);
			msg.setData(data);
		}
		loadingHandler.sendMessage(msg);
	}

	/**
	 * Carries a ServInfo in obj, which is what MSG_LOGIN_SUCCESS expects.
	 */
	private void sendServInfoMessage(int messageWhat, ServInfo servInfo) {
		if (loadingHandler == null) {
			Logger.error(TAG,
					"sentMessageCase,param error,mMessageHandler is null");
			return;
		}
		Message msg = Message.obtain();
		msg.what = messageWhat;
		msg.obj = servInfo;
		loadingHandler.sendMessage(msg);
	}

	/**
	 * 处理登录成功
	 * 
	 * @param result
	 *            登录返回的服务信息
	 */
	@SuppressLint("CheckResult")
	private void handleLoginSuccess(ServInfo result) {
		if (result == null) {
			Logger.error(TAG, "handleLoginSuccess,param error.");
			return;
		}
		this.servInfo = result;
		// The session id reaches userConfig only when servInfoStore exists, and userConfig is then
		// assumed non-null.
		if (servInfoStore != null) {
			servInfoStore.setServiceInfo(this.servInfo);
			userConfig.setSessionId(this.servInfo.getSessionID());
		}

		// The update check and the GIS init fetch run on their own threads and are not awaited;
		// navigation below waits only on the version request.
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				startAppUpdate();
			}
		});
		new Thread() {
			@Override
			public void run() {
				// 获取GIS初始化信息
				SDKGISInitInfo sdkgisInitInfo = getGisInitInfo(
						userConfig.getServerIp(), servInfo.getSessionID());
				// A null result leaves the init info in userConfig unchanged.
				if (sdkgisInitInfo != null)
					userConfig.setInitInfo(sdkgisInitInfo);

			};
		}.start();

		boolean havePushServRight = false;
		// Capability 7 both starts the notification service and sets supportPush; a new-platform
		// server without it starts the service but passes supportPush as false.
		if (this.servInfo != null
				&& this.servInfo.getUserCapability() != null
				&& this.servInfo.getUserCapability().contains(7)) {
			havePushServRight = true;
			startNotificationService();
		} else if (this.servInfo != null && this.servInfo.isNewPlatform()) {
			startNotificationService();
		}

		final boolean supportPush = havePushServRight;
		// 获得appVersion
		new VersionSourceImpl().requestVersion(ServerUtil.getServerAddress())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<UpdateAppResult>() {
					@Override
					public void accept(UpdateAppResult updateAppResult)
							throws Exception {
						onUpdateResult(updateAppResult);
					}

					public void onUpdateResult(UpdateAppResult updateAppResult) {
						// A result code of -1 skips storing app_version through setToken; success
						// and error both reach startTabHost, so the tab host opens even when the
						// request fails.
						if (!"-1".equals(updateAppResult.getResult_code())) {
							String appVersion = updateAppResult
									.getApp_version();
							GlobalApplication.getInstance()
									.setToken(appVersion);
						}

						startTabHost(supportPush);

					}

				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						onUpdateError(throwable);
					}

					public void onUpdateError(Throwable throwable) {
						startTabHost(supportPush);
					}
				});
	}

	/**
	 * Needs servInfo already set by handleLoginSuccess; passes isWebAppDefaultSel and supportPush
	 * to TabHostActivity and closes this activity.
	 */
	private void startTabHost(boolean supportPush) {
		// 启动协议包保活
		KeepLiveServiceController.startService();
		Intent intent = new Intent(LoadingActivity.this, TabHostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isWebAppDefaultSel",
				servInfo.isWebAppDefaultSel());
		bundle.putBoolean("supportPush", supportPush);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();// 清除加载Activity
		Logger.debug(TAG, "=====start TabHostActivity======");
	}

	private void startNotificationService() {
		Logger.debug(TAG, "startNotificationService");
		Intent notification = new Intent(LoadingActivity.this,
				NotificationService.class);
		GlobalApplication.getInstance().startService(notification);
	}

	/**
	 * 处理登录失败(如密码验证失败、账号被冻结等错误)
	 * 
	 * @param errorCode
	 *            错误码
	 */
	private void handleLoginFailure(int errorCode, boolean firstLogin,
			Bundle bundle) {
		// Shows the toast for errorCode first, then replaces this activity with LoginActivity.
		handleErrorCode(errorCode, bundle);
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	private void handleErrorCode(int errorCode, Bundle data) {
		// Code 0 means nothing to report, as sent by doLogin and resetLoginAndReturn.
		if (errorCode == 0) {
			return;
		}
		String errorDes = null;
		if (data != null) {
			errorDes = data.getString("errorDes");
		}
		switch (errorCode) {
		case 122:
			showToast(R.string.login_time_out, "");
			break;
		case 126:
			showToast(R.string.network_exception, "");
			break;
		case 163:
			showToast(R.string.login_user_password_error, "");
			break;
		case 164:
			showToast(R.string.login_user_password_error, "");
			break;
		// 167 shows no toast; it only clears the saved line id to -1 and the line list.
		case 167: // 清除线路信息
			serverStore.setLineId(-1);
			serverStore.setLineInfos(null);

			break;
		case 173:
			showToast(R.string.login_account_frozen, "");
			break;
		case 174:
			showToast(R.string.login_account_has_logged, "");
			break;
		case 175:
			showToast(R.string.login_in_non_time, "");
			break;
		// 230, 231 and 242 show the server's own text from errorDes, which is null when none was
		// sent.
		case 230:
			showToast(errorDes);
			break;
		case 231:
			showToast(errorDes);
			break;
		case 242:
			showToast(errorDes);
			break;
		// Unknown codes append the code to the generic failure text, so 500 adds (N500).
		default: // 未知错误
			showToast(R.string.login_fail_tip, "(N" + errorCode + ")");
			break;
		}
	}

	/**
	 * Reached for MSG_GOTO_LOGIN on first start; opens GuideActivity and closes this one.
	 */
	private void startGuide() {
		// 启动导航Activity
		startActivity(new Intent(this, GuideActivity.class));
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// The view drops the bitmap before it goes to recycle, so it is not drawn afterwards.
		if (logoView != null)
			logoView.setImageBitmap(null);
		if (logoBitmap != null) {
			bitmapLoader.recycle(logoBitmap);
		}
		super.onDestroy();
	}

	/**
	 * Clears remembered auto-login and the password, then reports MSG_LOGIN_FAIL with code 0, so
	 * LoginActivity opens without a toast.
	 */
	private void resetLoginAndReturn() {
		userConfig.setRememberAutoInfo(false);
		userConfig.setPassword("");
		sendStatusMessage(LoadingHandler.MSG_LOGIN_FAIL, 0, false, null);
	}

	/**
	 * Success and failure codes are re-posted to loadingHandler so LoadingHandler runs the
	 * matching step; the other codes navigate or finish here directly.
	 */
	@Override
	public void handleMessage2(Message msg) {
		Logger.debug(TAG, "receive  message what:" + msg.what);
		switch (msg.what) {
		case 1048577: // 登录任务成功
			sendServInfoMessage(LoadingHandler.MSG_LOGIN_SUCCESS,
					(ServInfo) msg.obj);
			break;
		case 1048586: // 密码检查结果需提示
			// A password-check result hands arg1 and the ServInfo to LoginActivity instead of
			// going on to the tab host.
			Intent noticeIntent = new Intent(this, LoginActivity.class);
			noticeIntent.putExtra("checkResult",
					msg.arg1);
			noticeIntent.putExtra("servInfo", (ServInfo) msg.obj);
			startActivity(noticeIntent);
			finish();
			break;
		case 1048582: // 登录失败
			// msg.obj must be non-null here; its text becomes the errorDes shown for codes 230,
			// 231 and 242.
			sendStatusMessage(LoadingHandler.MSG_LOGIN_FAIL, msg.arg1, false, msg.obj.toString());
			Logger.debug(TAG, "go to login. login fail");
			break;
		case 1048580: // 线路错误
			sendStatusMessage(LoadingHandler.MSG_LOGIN_FAIL, msg.arg1, false, msg.obj.toString());
			Logger.debug(TAG, "go to login. line error");
			break;
		case 1048578: // 重置登录信息
			resetLoginAndReturn();
			break;
		case 1048588: // 打开登录界面
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case 1048581: // 关闭界面
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static and holding the activity only through a WeakReference, so queued messages do not keep
	 * a destroyed activity alive; messages arriving after it is collected are ignored.
	 */
	static class LoadingHandler extends Handler {
		/** 登录失败时,回到首界面 */
		static final int MSG_LOGIN_FAIL = 4;
		/**
		 * Routed to startGuide, not to the login screen.
		 */
		static final int MSG_GOTO_LOGIN = 3;
		static final int MSG_LOGIN_SUCCESS = 0;

		WeakReference<LoadingActivity> activityRef;

		LoadingHandler(LoadingActivity act) {
			if (act != null) {
				activityRef = new WeakReference<LoadingActivity>(act);
			}
		}

		/**
		 * MSG_LOGIN_FAIL unboxes obj as a Boolean, so senders must use sendStatusMessage;
		 * MSG_LOGIN_SUCCESS expects a ServInfo from sendServInfoMessage.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (activityRef != null) {
				LoadingActivity act = activityRef.get();
				if (act != null) {
					switch (msg.what) {
					case MSG_LOGIN_SUCCESS:
						act.handleLoginSuccess((ServInfo) msg.obj);
						break;
					case MSG_LOGIN_FAIL:
						act.handleLoginFailure(msg.arg1,
								(Boolean) msg.obj, msg.getData());
						break;
					case MSG_GOTO_LOGIN:
						act.startGuide();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
