/*
 * Shows the web apps configured for the logged-in server. It reads the session and server stores
 * from the global application and builds each app URL from the session id and a play token. A
 * single app opens directly in the WebView, while several are listed for the user to pick. Pages
 * call back through two JavaScript bridges: one returns the page HTML so an empty body shows a
 * "cannot find" message, and the other passes camera XML that is parsed into cameraData and routed
 * through a main-thread Handler to live or playback screens. The live screen's returned state is
 * pushed back into the page's back-to-video button.
 */
package com.hikvision.gis.industry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.industry.applist.AppListAdapter;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.WebAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MyAppActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "MyAppActivity";
	private final int STATE_NONE = 0;
	private final int STATE_LOADING = 1;
	/**
	 * STATE_LOADED's value 2 is the case MessageHandler uses to write the page-source check result
	 * into loadResultText.
	 */
	private final int STATE_LOADED = 2;
	private Toast toast = null;
	private WebView webView = null;
	private Uri uri = null;
	private GlobalApplication application = null;
	private List<WebAppInfo> webAppList = null;
	private ServiceInfoStore appConfig = null;
	private ImageView noAppImage = null;
	private ListView appListView = null;
	private RelativeLayout listLayout = null;
	private ViewGroup webViewLayout = null;
	private TextView loadResultText = null;
	private AppListAdapter appAdapter = null;
	private ImageButton backButton = null;
	private VMSNetSDK netSdk = null;
	private UserInfoStore userSession = null;
	private ServiceInfoStore serverInfo = null;
	private String host = null;
	private String sessionToken = null;
	private String sessionId = null;
	private String language = "";
	private RelativeLayout titleBar = null;
	/**
	 * Read once the page reaches 100% progress to decide whether titleBar is shown; set from the
	 * service info in loadData.
	 */
	private Boolean titleVisible = false;
	/**
	 * Shared target that parseCameraInfo writes into and MessageHandler serializes under
	 * "camera_data_info"; when parseCameraInfo returns null it is assigned null and stays so until
	 * loadData runs again.
	 */
	public ResourceItem cameraData = null;
	/**
	 * Created on the main thread, so posting to it moves work from the JavaScript bridge threads
	 * onto the UI thread.
	 */
	private Handler handler = new MessageHandler();
	private Dialog loadingDialog = null;// 加载框
	/**
	 * Mirrors userSession.isLive() and is pushed into the page on every resume.
	 */
	private boolean liveState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_app);
		// Order matters: language is needed by initWebView to pick the placeholder image, and
		// loadData touches views and the WebView that initViews creates.
		initApplication();
		initLanguage();
		initViews();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != userSession) {
			// Refreshed on each resume so the page's back-to-video button follows whatever the
			// live screen recorded in the session.
			liveState = userSession.isLive();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (null != webView) {// 同步页面中返回实况按钮的显示状态
			webView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible("
					+ liveState + ")");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 26 is handled; the live screen's "LiveState" extra is both saved to the
		// session and applied to the page at once.
		if (resultCode == 26) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (null != userSession) {
						userSession.setLive(bundle.getBoolean("LiveState"));
					}
					if (bundle.getBoolean("LiveState")) {
						webView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible(true)");
					} else {
						webView.loadUrl("javascript: Power.Mobile.setBackToVedioButtonVisible(false)");
					}
				}
			}
		}
	}

	private void initApplication() {
		application = GlobalApplication.getInstance();
	}

	private void initLanguage() {
		// Display name of the locale's language in that locale; initWebView compares it with "中文"
		// to choose the Chinese or English placeholder.
		language = getResources().getConfiguration().locale.getDisplayLanguage();
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.app_back);
		backButton.setOnClickListener(this);
		listLayout = (RelativeLayout) findViewById(R.id.listview_layout);
		webViewLayout = (ViewGroup) findViewById(R.id.webview_layout);
		loadResultText = (TextView) findViewById(R.id.tv_show_load_result);
		appListView = (ListView) findViewById(R.id.app_listview);
		titleBar = (RelativeLayout) findViewById(R.id.titelBar);
		appListView.setOnItemClickListener(this);
		// Hidden until an app is opened from the list; onClick hides it again when returning to
		// the list.
		backButton.setVisibility(View.GONE);
		initDialog();
		initWebView();

	}

	private void loadData() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		cameraData = new ResourceItem();
		// appConfig and serverInfo come from the same getPlayPrefs() store.
		appConfig = getCachedServerInfo();
		webAppList = new ArrayList<WebAppInfo>();
		netSdk = VMSNetSDK.getInstance();
		serverInfo = getServerInfo();
		userSession = getSessionManager();
		// Without device prefs nothing is loaded and the screen keeps its layout defaults.
		if (null == userSession) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		host = userSession.getServerIp();
		if (null != serverInfo) {
			sessionId = serverInfo.getSessionId();
		}
		sessionToken = userSession.getDeviceId();
		// The play prefs session id wins; the device prefs id is used only when it is null or
		// empty.
		if (null == sessionId || sessionId.equalsIgnoreCase("")) {
			sessionId = userSession.getSessionId();
		}
		host = normalizeUrl(host);

		if (null == appConfig || null == webAppList) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		if (null != appConfig.getServiceInfo()) {
			webAppList = appConfig.getServiceInfo().webAppList;
			titleVisible = appConfig.getServiceInfo().isTitleVisable();
		}
		if (null != webAppList && webAppList.size() > 0) {
			// With exactly one app the list is skipped and its URL loads at once; the loading
			// dialog is then closed when progress reaches 100.
			if (webAppList.size() == 1) {
				listLayout.setVisibility(View.GONE);
				webViewLayout.setVisibility(View.VISIBLE);
				loadAppUrl(0);
			} else {
				listLayout.setVisibility(View.VISIBLE);
				webViewLayout.setVisibility(View.GONE);
			}
			appAdapter = new AppListAdapter(this, webAppList);
			appListView.setAdapter(appAdapter);
		} else {
			// No configured apps: the WebView is hidden and the language-specific placeholder
			// image is shown instead.
			webView.setVisibility(View.INVISIBLE);
			noAppImage.setVisibility(View.VISIBLE);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/*
	 * 初始化加载框
	 */
	private void initDialog() {
		loadingDialog = createLoadingDialog();
	}

	private Dialog createLoadingDialog() {
		// A translucent, title-less theme so only the dialog_loading layout appears over the
		// activity.
		Dialog loadingDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setContentView(R.layout.dialog_loading);
		return loadingDialog;
	}

	private void initWebView() {
		noAppImage = (ImageView) findViewById(R.id.no_app_imageview);
		// A null language ends setup here, leaving webView null with no clients or bridges
		// installed.
		if (null == language) {
			return;
		}

		if (language.equalsIgnoreCase("中文")) {
			noAppImage.setImageResource(R.drawable.no_app_cn);
		} else {
			noAppImage.setImageResource(R.drawable.no_app_en);
		}
		webView = (WebView) findViewById(R.id.webView);
		if (webView == null) {
			return;
		}

		WebSettings webSettings = webView.getSettings();

		if (webSettings == null) {
			return;
		}

		// JavaScript is required both for the bridges and for the javascript: URLs this activity
		// injects.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		ProgressChromeClient processChromeClient = new ProgressChromeClient();
		if (processChromeClient != null) {
			webView.setWebChromeClient(processChromeClient);
		}
		AppWebViewClient webViewClient = new AppWebViewClient();
		if (webViewClient != null) {
			webView.setWebViewClient(webViewClient);
		}
		// 页面经 local_obj 交回网页源码, 经 android 调用实况/回放
		webView.addJavascriptInterface(new SourceReceiver(), "local_obj");
		// Exposes this activity's annotated methods (startLive, startPlayback,
		// startPlaybackWithCode, startLiveActivity) to page scripts as "android".
		webView.addJavascriptInterface(this, "android");
	}

	private String normalizeUrl(String ip) {
		// flag==false 表示不存在http:// 协议头
		boolean flag = ip.length() >= 7
				&& ip.subSequence(0, 7).equals("http://");
		// 在拼接的时候注意顺序
		if (!flag) {
			ip = ("http://" + ip.trim()).trim();
		}
		return ip;
	}

	private ServiceInfoStore getServerInfo() {
		return null == application ? null : application.getPlayPrefs();
	}

	/*
	 * 获取DevicePrefs
	 */
	private UserInfoStore getSessionManager() {
		return null == application ? null : application.getDevicePrefs();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key tears down shared state before finishing: clears the live flag, the tab host's
		// shared handle and listener, GPS setting and retry count, then resets each stored
		// LiveState to unmuted, no resource, unpaused, index 2.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (null != userSession) {
				userSession.setLive(false);
			}
			TabHostActivity.setSharedHandle((AppDownloader) null);
			TabHostActivity.tabListener = null;
			SystemUtils.disableGpsSetting(this);
			GlobalApplication tempApp = GlobalApplication.getInstance();
			if (tempApp != null) {
				tempApp.setRetryCount(0);
				ArrayList<LiveState> tempItems = tempApp.getLiveItems();
				if (tempItems != null) {
					for (LiveState state : tempItems) {
						if (state != null) {
							state.setMuted(false);
							state.setResource(null);
							state.setPaused(false);
							state.setIndex(2);
						}
					}
				}
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	public void showExitDialog() {
		// Confirmation dialog for exit; only the positive button acts.
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.login_exit);
		exitDialog.setMessage(R.string.login_exit_dialog_message);
		exitDialog.setPositiveButton(R.string.login_ok,
 new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (netSdk != null && null != host && null != sessionId) {
					// The logout call runs on its own thread so the dialog callback on the UI
					// thread does not wait on the network; it is skipped when host or sessionId is
					// unknown, but the activity finishes either way.
					new Thread() {
						public void run() {
							netSdk.logout(host, sessionId, sessionToken);
						};
					}.start();
				}
				if (userSession != null) {
					userSession.setLive(false);
				}
				finish();
			}
		});
		exitDialog.setNegativeButton(R.string.login_cancel,
 new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		exitDialog.show();
	}

	private ServiceInfoStore getCachedServerInfo() {
		return null == application ? null : application.getPlayPrefs();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 0 || position > webAppList.size()) {
			return;
		}

		// Opens the tapped app, swaps the list for the web view and reveals the back button that
		// onClick uses to reverse this.
		loadAppUrl(position);
		webViewLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the app URL as link + "?sessionID=" + id, adding "&token=" when the SDK returns a
	 * play token; e.g. sessionId "abc" and token "t1" give link + "?sessionID=abc&token=t1". Only
	 * the base link is logged.
	 */
	private void loadAppUrl(int index) {
		String newToken = null;
		VMSNetSDK netSDK = VMSNetSDK.getInstance();
		if (netSDK != null) {
			newToken = netSDK.getPlayToken(sessionId);
		}
		String urlParams = "?sessionID=" + sessionId;
		if (newToken != null) {
			urlParams = urlParams + "&token=" + newToken;
		}
		uri = Uri.parse(webAppList.get(index).getAppLinkUrl() + urlParams);
		Logger.debug(TAG, "mUri:" + webAppList.get(index).getAppLinkUrl());
		webView.loadUrl(uri.toString());
	}

	/**
	 * A single Toast is reused so repeated calls replace its text rather than queueing new toasts.
	 */
	public void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_back:
			// Returns from an open app to the list and refreshes the adapter's rows.
			webViewLayout.setVisibility(View.INVISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			appAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the html element's innerHTML from the script injected in onProgressChanged and
	 * posts the result to the UI thread, since bridge calls arrive on a WebView thread.
	 */
	final class SourceReceiver {
		@JavascriptInterface
		public void showSource(String source) {

			Message msg = Message.obtain();

			msg.what = STATE_LOADED;
			// After lowercasing, a page such as "<head></head><body> </body>" matches the
			// empty-body pattern and gets the "cannot find web" text; any other non-empty source
			// sends "" to clear the message.
			if (null == source || "".equals(source)
					|| source.toLowerCase().matches(".*<body>[\\s]*</body>")) {
				msg.obj = getResources()
						.getString(R.string.myapp_cannot_find_web);
			} else {
				msg.obj = "";
			}
			handler.sendMessage(msg);

		}

	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// At 100% the dialog closes, the title bar follows titleVisible, and the page source
			// is sent back through local_obj.
			if (progress == 100) {
				// 加载完成,隐藏加载框
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (titleVisible == false) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
				}
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");

			}
			super.onProgressChanged(view, progress);
		}
	}

	private class AppWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every certificate error cancels the load, so such pages are not displayed.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showErrorPage(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Uri thisUri = Uri.parse(url);
				if (thisUri.getScheme().trim().equalsIgnoreCase("sms")) {
					Intent sendIt = new Intent(Intent.ACTION_SENDTO, thisUri);
					sendIt.putExtra("sms_body", "");
					sendIt.setClassName("", "");
					MyAppActivity.this.startActivity(sendIt);
				} else if (thisUri.getScheme().trim().equalsIgnoreCase("tel")) {
					Intent it = new Intent();
					it.setAction(Intent.ACTION_DIAL);
					it.setClassName("", "");
					it.setData(Uri.parse(url));
					MyAppActivity.this.startActivity(it);
				} else {
					if (null != view) {
						view.loadUrl(url);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		private void showErrorPage(WebView view) {
	    }
	}

	@JavascriptInterface
	public void startLive(String param) {
		// Called from page script; whitespace is removed before parsing, and message 0 makes
		// MessageHandler open the live screen for result.
		Logger.error(TAG, "startToLive is run " + param);
		param = stripWhitespace(param);
		cameraData = parseCameraInfo(param);
		sendMessage(0, 0);
	}

	@JavascriptInterface
	public void startPlayback(String param) {
		param = stripWhitespace(param);
		cameraData = parseCameraInfo(param);
		// Message 1 opens the playback screen with the parsed camera.
		sendMessage(1, 0);

	}

	@JavascriptInterface
	public void startPlaybackWithCode(String param) {
		param = stripWhitespace(param);
		// Same path as startPlayback.
		cameraData = parseCameraInfo(param);
		sendMessage(1, 0);

	}

	@JavascriptInterface
	public void startLiveActivity() {
		// Opens the live screen directly, without camera data and without waiting for a result.
		startActivity(new Intent(this, LiveActivity.class));
	}

	/*
	 * 解析监控点参数
	 */
	private ResourceItem parseCameraInfo(String xml) {
		// Fills cameraData in place and returns it, or returns null when netSdk or xml is null or
		// the SDK lookup fails.
		ResourceItem result = null;
		if (null == netSdk || null == xml) {
			return result;
		}

		// On platforms where isPlatformNew() is true and isPlatformOldWithMag() is false the SDK
		// parses the XML via host and session; otherwise fields are cut out of the text tag by
		// tag.
		if (netSdk.isPlatformNew() && !netSdk.isPlatformOldWithMag()) {
			CameraInfoEx cInfo = new CameraInfoEx();
			boolean bDone = netSdk.getCameraInfoEx(host, sessionId, xml, cInfo);
			if (!bDone || null == cameraData) {
				return result;
			}

			cameraData.id = cInfo.getId();
			cameraData.name = cInfo.getName();
			cameraData.deviceId = cInfo.getDeviceId();
			cameraData.channelNo = cInfo.getChannelNo();
			cameraData.type = cInfo.getType();
			cameraData.online = cInfo.isOnline();
			// PTZ control is granted only when the capability list is non-empty and contains
			// USER_CAPABILITY_PTZ_CONTROL.
			if (null == cInfo.getUserCapability()
					|| 0 >= cInfo.getUserCapability().size()) {
				cameraData.ptzControl = false; // 无权限
			} else {
				if (cInfo.getUserCapability().contains(
						CameraInfoEx.USER_CAPABILITY_PTZ_CONTROL)) {
					cameraData.ptzControl = true; // 有权限
				} else {
					cameraData.ptzControl = false; // 无权限
				}
			}
			cameraData.userCapability = cInfo.getUserCapability(); // 用户的能力集合

			cameraData.recordPos = cInfo.getRecordPos();
			cameraData.acsIp = null;
			cameraData.acsPort = 0;

		} else {
			// 获取文本格式的字符串
			extractField(xml, "<ID>", "</ID>", "id");
			extractField(xml, "<Name>", "</Name>", "name");
			extractField(xml, "<DeviceID>", "</DeviceID>", "deviceID");
			extractField(xml, "<ChannelNo>", "</ChannelNo>", "channelNo");
			extractField(xml, "<Type>", "</Type>", "cameraType");
			extractField(xml, "<IsOnline>", "</IsOnline>", "isOnLine");
			extractField(xml, "<IsPTZControl>", "</IsPTZControl>",
					"isPTZControl");
			extractField(xml, "<UserCapability>", "</UserCapability>",
					"userCapability");
			extractField(xml, "<RecordPos>", "</RecordPos>", "recordPos");
			extractField(xml, "<ACSIP>", "</ACSIP>", "acsIP");
			extractField(xml, "<ACSPort>", "</ACSPort>", "acsPort");
		}
		result = cameraData;
		return result;
	}

	private void extractField(String xml, String startTag, String stopTag,
			String flag) {
		if (null == xml || null == startTag || null == stopTag || null == flag
				|| null == cameraData) {
			return;
		}
		// 检查参数有效性
		if (xml.contains(startTag) && xml.contains(stopTag)) {
			// Takes text from the first start tag to the last stop tag and strips the start tag;
			// e.g. "<ID>12</ID>" gives s=0, e=6, "<ID>12", then "12". Missing tags or empty text
			// leave the field untouched.
			int s = xml.indexOf(startTag);
			int e = xml.lastIndexOf(stopTag);
			String target = (String) xml.subSequence(s, e);
			target = target.replace(startTag, "").trim();
			// 赋值
			if (target != null && !target.equalsIgnoreCase("")) {
				if (flag.equalsIgnoreCase("id")) {
					cameraData.id = target;
				} else if (flag.equalsIgnoreCase("name")) {
					cameraData.name = target;
				} else if (flag.equalsIgnoreCase("deviceID")) {
					cameraData.deviceId = target;
				} else if (flag.equalsIgnoreCase("cameraType")) {
					// Integer.parseInt throws on non-numeric text for Type, ACSPort and ChannelNo,
					// and that exception leaves this method.
					cameraData.type = Integer.parseInt(target);
				} else if (flag.equalsIgnoreCase("isOnLine")) {
					if (target.equals("1")) {
						cameraData.online = true; // 在线
					} else {
						cameraData.online = false;
					}
				} else if (flag.equalsIgnoreCase("isPTZControl")) {
					if (target.equalsIgnoreCase("1")) {
						cameraData.ptzControl = true; // 有权限
					} else {
						cameraData.ptzControl = false; // 无权限
					}
				} else if (flag.equalsIgnoreCase("userCapability")) {
					// Capability text containing "0x" or "0X" yields an empty list rather than a
					// parsed one.
					if (target.contains("0x") || target.contains("0X")) {
						cameraData.userCapability = new ArrayList<Integer>(1); // 有权限为空
					} else {
						cameraData.userCapability = parseIntList(target); // 用户的能力集合
					}
				} else if (flag.equalsIgnoreCase("recordPos")) {
					cameraData.recordPos = parseIntList(target);
				} else if (flag.equalsIgnoreCase("acsIP")) {
					cameraData.acsIp = target;
				} else if (flag.equalsIgnoreCase("acsPort")) {
					cameraData.acsPort = Integer.parseInt(target);
				} else if (flag.equalsIgnoreCase("channelNo")) {
					cameraData.channelNo = Integer.parseInt(target);
				}
			}
		}
	}

	/**
	 * 将逗号分隔的字符串解析为整数列表，解析失败时返回null
	 */
	public static List<Integer> parseIntList(String str) {

		List<Integer> userCaplist = null;
		if (str == null) {
			return userCaplist;
		}

		// Full-width commas are treated as commas, so "1,2，3" gives [1, 2, 3]; any non-integer
		// part, including the single empty part from "", makes the whole result null.
		String[] deviceCaps = str.replace("，", ",").split(",");

		if (deviceCaps.length <= 0) {
			return userCaplist;
		}

		int len = deviceCaps.length;
		userCaplist = new ArrayList<Integer>();
		for (int i = 0; i < len; i++) {
			try {
				String cap = deviceCaps[i];
				int iDeviceCap = Integer.parseInt(cap);
				userCaplist.add(Integer.valueOf(iDeviceCap));
			} catch (NumberFormatException e) {
				userCaplist = null;
				return userCaplist;
			}

		}

		return userCaplist;
	}

	/*
	 * 去回车符，换行符
	 */
	private String stripWhitespace(String temp) {
		// Removes every whitespace character, including spaces inside values: "<Name>Gate
		// 1</Name>" becomes "<Name>Gate1</Name>"; null becomes "".
		return (null == temp) ? ""
				: Pattern.compile("\\s*|\t|\r|\n").matcher(temp)
						.replaceAll("");
	}

	/**
	 * state becomes msg.what and selects the handler case; type goes into arg1.
	 */
	private void sendMessage(int state, int type) {
		if (null != handler) {
			Message msg = Message.obtain();
			msg.what = state;
			msg.arg1 = type;
			handler.sendMessage(msg);
		}
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Runs on the main thread: case 0 starts the live screen with request code 26 and
			// "isInFromApp", case 1 starts playback, case 2 shows the page-source check text.
			switch (msg.what) {
			case 0:// StartToLive
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera_data_info", cameraData);

				Intent intent = new Intent(MyAppActivity.this,
						LiveActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("isInFromApp", true);
				startActivityForResult(intent, 26);
			}
				break;
			case 1:// StartToPlayback
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera_data_info", cameraData);
				Intent mIntent = new Intent(MyAppActivity.this,
						PlaybackActivity.class);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}

				break;
			case 2:
				if (null != msg.obj) {
					loadResultText.setText(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	}
}
