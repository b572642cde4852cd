package com.hikvision.gis.live;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements
        Handler.Callback, View.OnClickListener, CommandCallback,
        MultiTouchDetector.ZoomListener, GestureHandler.GestureListener,
        CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
        LiveView.GestureStateListener, LiveView.ViewChangeListener,
        MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener,
        com.hikvision.gis.live.ui.NewLiveViewListener {

	private VMSNetSDK vmsNetSdk;
	private RelativeLayout gridLayout;
	private int cascadeFlag;
	private View anchorView;
	private LayoutTouchListener touchListener;
    private final String tag = getClass().getSimpleName();
    private final int windowCount;
    private int selectedIndex;
	private int screenHeight;
	private int screenWidth;
    private boolean coverAnimating;
    private boolean isRecording;
    private boolean isPaused;
    private boolean isCapturing;
    private int lastScreenIndex;
	private List<Boolean> recordingFlags;
    private boolean isCustomerMode;
	private boolean isMultiView;
	private boolean gestureActive;
    private List<Integer> screenPollCounters;
	private LiveView liveView;
	private RelativeLayout bottomLayout;
    private GestureDetector gestureDetector;
    private MultiTouchDetector liveController;
	private View overlayView;
	private RelativeLayout bottomBar;
	private MScrollView scrollView;
	private ImageView controlLeftImg;
	private ImageView controlRightImg;
	private SwitchButton audioSwitch;
	private SwitchButton ptzSwitch;
	private ImageView controlBgLeft;
	private ImageView controlBgRight;
	private TextView statusText;
	private SwitchButton favoriteSwitchBottom;
	private SwitchButton audioSwitch2;
	private SwitchButton presetButton;
	private SwitchButton audioBtn;
	private SwitchButton fullScreenSwitch;
	private ViewGroup rightPanel;
    private Handler handler;
	private DelayedTask pollTimer;
	private Animation slideAnimation;
    private List<SurfaceView> surfaceViews;
    private List<ProgressBar> progressBars;
    private List<View> bottomViews2;
	private List<LiveControl> players;
	private SparseBooleanArray checkedFlags;
	private SparseBooleanArray loadingFlags;
    private List<DelayedTask> recordTasks;
	private List<ResourceItem> resourceItems;
    private List<RelativeLayout> windowLayouts;
	private List<RelativeLayout.LayoutParams> layoutParamsList;
	private AnimationDrawable loadingAnimation;
	boolean isSingleWindow;
	private SwitchButton playSwitch;
	private SwitchButton audioButton;
	int currentPageNo;
	boolean flagC;
	boolean flagD;
    private boolean canToggleView;
    private boolean isFromGisDetail;
	private GlobalApplication application;
	private ServiceInfoStore appSettings;
	private UserInfoStore cacheManager;
	private LiveSession liveSession;
	TimerTask refreshTask;

	static class SurfaceHider implements Runnable {
		int startIndex;
		int endIndex;
		List<SurfaceView> surfaces;

		public SurfaceHider(int start, int end,
				List<SurfaceView> surfaceViews) {
			this.startIndex = start;
			this.endIndex = end;
			this.surfaces = surfaceViews;
		}

		@Override
		public void run() {
			// The range includes startIndex and excludes endIndex.
			for (int i = startIndex; i < endIndex; i++) {
				SurfaceView surface = surfaces.get(i);
				surface.setVisibility(View.INVISIBLE);
			}

		}
	}

	private class HideViewsTask implements Runnable {
		private int index;

		public HideViewsTask(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		private void hideView(View v) {
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			if (previewImagesTop == null || previewImagesBottom == null) {
				return;
			}

			View topView1 = previewImagesTop.get(index);
			// The same window owns preview views at index and index + 4, so both lists need at
			// least index + 5 entries.
			int index2 = index + 4;
			View topView2 = previewImagesTop.get(index2);
			View bottomView1 = previewImagesBottom.get(index);
			View bottomView2 = previewImagesBottom.get(index2);

			hideView(topView1);
			hideView(topView2);
			hideView(bottomView1);
			hideView(bottomView2);
		}
	}

	static class ViewHider implements Runnable {
		View view;

		public ViewHider(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.setVisibility(View.INVISIBLE);
		}

	}

	class LowMemoryTask implements Runnable {
		@Override
		public void run() {
			// below 100 MB of available memory
			if (getAvailableMemory() < 100 * 1024 * 1024) {
				Logger.error("low memory", "low memory come in");
				// Assumes exactly four players exist. A shorter list throws here.
				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}
			cacheCleaner.post();
		}

	}

	private class ElapsedTimer implements Runnable {
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int index = 0;

		public ElapsedTimer(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// Carries seconds into minutes and minutes into hours. For example, 0:59:59 becomes
			// 1:00:00. Hours never wrap.
			seconds++;
			if (seconds > 59) {
				seconds -= 60;
				minutes++;
				if (minutes > 59) {
					minutes -= 60;
					hours++;
				}
			}
			updateTimeDisplay( seconds, minutes, hours, index);

			// The next tick is handed to this window's own DelayedTask. An index outside
			// recordTasks stops further ticks from this timer.
			if (index >= 0 && index < recordTasks.size()) {
				recordTasks.get(index).post();
			}
		}
	}

	private int calcWindowHeight(int reservedHeight) {
		int screenTitleHeight = (int) getResources().getDimension(
				R.dimen.live_title_height);

		int statusBarHeight = (int) getResources().getDimension(
				R.dimen.system_state_title_height);

		int otherViewHeight = (int) getResources().getDimension(
				R.dimen.live_smallView_hight);

		int bottomBarHeight = (int) getResources().getDimension(
				R.dimen.live_record_time_height);

		int titleTextHeight = (int) getResources().getDimension(
				R.dimen.live_view_name_height);

		// Halves the space left for two rows of windows, then removes each window's own name and
		// record-time strips. For example, (1920 - 100 - 50 - 200 - 170) / 2 - 40 - 60 = 600.
		return (this.screenHeight
				- screenTitleHeight
				- statusBarHeight
				- otherViewHeight
				- reservedHeight) / 2 - titleTextHeight - bottomBarHeight;
	}

	/**
	 * Builds a new object with only width and height, so margins and rules from the base params
	 * are not carried over.
	 */
	private RelativeLayout.LayoutParams cloneLayoutParams() {
		RelativeLayout.LayoutParams circumferenceView = getBaseLayoutParams();
		RelativeLayout.LayoutParams cloneInstance = new RelativeLayout.LayoutParams(
				circumferenceView.width, circumferenceView.height);
		return cloneInstance;
	}

	private RelativeLayout.LayoutParams getHalfLayoutParams() {
		int heightEx = (int) getResources().getDimension(
				R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams cloneView;
		if (!isLandscape()) {
			// Each window is half the base size. Portrait removes half a name strip and landscape
			// removes a whole one. For example, 1080x810 with a 40 strip gives 540x385 in
			// portrait.
			cloneView = new RelativeLayout.LayoutParams(cloneLayoutParams().width / 2,
					cloneLayoutParams().height / 2 - heightEx / 2);
		} else {
			cloneView = new RelativeLayout.LayoutParams(cloneLayoutParams().width / 2,
					cloneLayoutParams().height / 2 - heightEx);
		}
		return cloneView;
	}
	
	
	private RelativeLayout.LayoutParams getBaseLayoutParams() {
		int screenTitleHeight = (int) getResources().getDimension(R.dimen.live_title_height);

		int statusBarHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.transparent_bg);
		int smallViewHeight = drawable.getIntrinsicHeight();

		int otherViewHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);

		int bottomBarHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);

		int titleTextHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

		int windowHeight = screenHeight - screenTitleHeight - statusBarHeight - otherViewHeight
				- smallViewHeight - bottomBarHeight - titleTextHeight;
		RelativeLayout.LayoutParams view;
		if (!isLandscape()) {
			// Portrait height is capped at a 4:3 ratio to the screen width. For example, a 1080
			// wide screen gives at most 810, and less room yields the smaller remaining height.
			if (windowHeight < screenWidth * 0.75f) {
				view = new RelativeLayout.LayoutParams(screenWidth, windowHeight);
			} else {
				view = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.75f));
			}
		} else {
			// In landscape, screenHeight is used as the width and screenWidth as the height.
			view = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
		}
		return view;
	}
	
	
	private void applyWindowLayout(View view, int index) {
		RelativeLayout.LayoutParams obtainedParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		RelativeLayout.LayoutParams descriptor = getLabeledBaseLayoutParams();

		if (obtainedParams != null && descriptor != null) {
			obtainedParams.height = descriptor.height;
			obtainedParams.width = descriptor.width;

			// This inserts at index and shifts later entries, so index must not exceed the list
			// size.
			layoutParamsList.add(index, obtainedParams);
			view.setLayoutParams(obtainedParams);
		}
	}
	
	private void applySmallWindowLayout(View view, int index) {
		RelativeLayout.LayoutParams obtainedParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		RelativeLayout.LayoutParams descriptor = getSmallWindowLayoutParams();

		if (obtainedParams != null && descriptor != null) {
			int smallWindowMargin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			// The margin is taken off both sides so neighbouring small windows do not overlap.
			obtainedParams.height = descriptor.height - smallWindowMargin;
			obtainedParams.width = descriptor.width - smallWindowMargin;

			// Small windows are always appended after the existing entries.
			layoutParamsList.add(layoutParamsList.size(), obtainedParams);
			view.setLayoutParams(obtainedParams);
		}
	}
	
	
	private RelativeLayout.LayoutParams getLabeledBaseLayoutParams() {
		int viewNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams basicView = getBaseLayoutParams();
		if (basicView == null) {
			return null;
		} else {
			// Adds the name strip back on top of the video area.
			return new RelativeLayout.LayoutParams(basicView.width, basicView.height
					+ viewNameHeight);
		}
	}
	
	private RelativeLayout.LayoutParams getSmallWindowLayoutParams() {
		int viewNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams basicView = getHalfLayoutParams();
		if (basicView == null) {
			return null;
		} else {
			return new RelativeLayout.LayoutParams(basicView.width, basicView.height
					+ viewNameHeight);
		}
	}
	
	void applyChildLayouts() {
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			View child = (View) gridLayout.getChildAt(i);
			child.setOnTouchListener(touchListener);
			RelativeLayout.LayoutParams params = getSmallWindowLayoutParams();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
			// The child must already carry RelativeLayout.LayoutParams. Sizes are recomputed from
			// resources for every child.
			layoutParams.width = params.width;
			layoutParams.height = params.height;
			child.setLayoutParams(layoutParams);
			child.invalidate();
		}
	}

	
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureHandler(this,
				this));
		liveController = MultiTouchDetector.getInstance();
		liveController.setListener(this);
	}
	
	
	private void initWindowData() {
		if (surfaceViews == null) {
			return;
		}
		loadingFlags = new SparseBooleanArray();
		loadingFlags.put(0, false);
		loadingFlags.put(1, false);
		loadingFlags.put(2, false);
		loadingFlags.put(3, false);

		checkedFlags = new SparseBooleanArray();
		checkedFlags.put(0, false);
		checkedFlags.put(1, false);
		checkedFlags.put(2, false);
		checkedFlags.put(3, false);

		resourceItems = new ArrayList<ResourceItem>();
		// Null placeholders keep one slot per window, so entries can be addressed by window index
		// 0 to 3.
		resourceItems.add(0, null);
		resourceItems.add(1, null);
		resourceItems.add(2, null);
		resourceItems.add(3, null);

		liveSession = new LiveSession(handler);
		players = new ArrayList<LiveControl>();

		// one player per window, bound to the surface eight places before it
		for (int i = 8; i < surfaceViews.size(); i++) {
			LiveControl player = new LiveControl(getApplicationContext());
			player.setListener(this);
			player.initialize(surfaceViews.get(i),
					surfaceViews.get(i - 8), i - 8);
			players.add(players.size(), player);
		}

		initWindowTimers();
		initWindowInfos();
		updatePlatformButtons();
	}
	
	private void updatePlatformButtons() {
		if (players == null) {
			playSwitch.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
			return;
		}

		LiveControl player = players.get(0);
		// Player 0 alone decides whether the platform buttons are shown for all windows.
		if (player.isPlatformAvailable()) {
			playSwitch.setVisibility(View.VISIBLE);
			audioButton.setVisibility(View.VISIBLE);
		} else {
			playSwitch.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
		}
		playSwitch.refresh();
		audioButton.refresh();
	}
	

	private void initTimers() {
		screenPollCounters = new ArrayList<Integer>();
		screenPollCounters.add(0, Integer.valueOf(0));
		screenPollCounters.add(1, Integer.valueOf(0));
		screenPollCounters.add(2, Integer.valueOf(0));
		screenPollCounters.add(3, Integer.valueOf(0));

		pollTimer = new DelayedTask();
		if (pollTimer != null) {
			// The first poll runs 10 s after start.
			pollTimer.schedule(new PollTask(), 10000);
		}

	}

	private void initWindowTimers() {
		recordTasks = new ArrayList<DelayedTask>();
		DelayedTask timer1 = new DelayedTask();
		DelayedTask timer2 = new DelayedTask();
		DelayedTask timer3 = new DelayedTask();
		DelayedTask timer4 = new DelayedTask();
		recordTasks.add(0, timer1);
		recordTasks.add(1, timer2);
		recordTasks.add(2, timer3);
		recordTasks.add(3, timer4);
	}

	
	private ResourceItem getCameraInfoAt(int index) {
		ArrayList<LiveState> resourceList = getResourceList();
		if (resourceList == null) {
			return null;
		}
		if (index < 0 || index >= resourceList.size()) {
			return null;
		}

		LiveState windowInfo = resourceList.get(index);
		return windowInfo == null ? null : windowInfo.getResource();
	}
	
	private void initWindowInfos() {
		ArrayList<LiveState> infoList = getResourceList();

		if (infoList != null) {
			int windowId = getCurrentIndex();
			Logger.error(tag,"index is "+windowId);
			// An index outside the list leaves every window unset.
			if (windowId < 0 || windowId >= infoList.size()) {
				return;
			}

			LiveState clickedWindow = infoList.get(windowId);
			if (clickedWindow != null) {
				ResourceItem cameraInfo = getCameraFromIntent(windowId);
				clickedWindow.setResource(cameraInfo);
				if(cacheManager!=null)
				clickedWindow.setIndex(cacheManager.getBitStreamType());

				refreshWindow(windowId);

				setSelectedWindow(windowId);
				if (liveView != null) {
					liveView.snapToScreen2(windowId);
				}
				// An offline camera disables the preset and full-screen controls.
				if (!clickedWindow.isResourceOnline()) {
					presetButton.setEnabled(false);
					fullScreenSwitch.setEnabled(false);
				}
				for (int i = 0; i < infoList.size(); i++) {
					LiveState windowInfo = infoList.get(i);
					if (windowInfo == null) {
						Logger.debug(tag, "initWindowInfos windowInfo == null!");
						// Empty windows are raised above the others.
						gridLayout.getChildAt(i).bringToFront();
						continue;
					}
					ResourceItem cameraInfo1 = windowInfo.getResource();
					if (cameraInfo1 == null) {
						Logger.debug(tag, "initWindowInfos cameraInfo == null!");
						continue;
					}
					String name = cameraInfo1.name;
					boolean isNewPlatform = VMSNetSDK.getInstance()
							.isPlatformNew()
							&& !VMSNetSDK.getInstance()
									.isPlatformOldWithMag();
					// On a new platform without mag, the flag follows the camera's control right.
					// Otherwise it is always true.
					addRecordingFlag(isNewPlatform ? cameraInfo1.hasControlRight
							: true, i);
					showWindowTip(name, i);
					checkedFlags.put(i, true);
				}
				// The redraw is delayed 500 ms, after the window updates above.
				anchorView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						anchorView.invalidate();
					}
				}, 500);
			}
		}
	}
	
	
	private LiveState getWindowInfo(int windowId) {
		ArrayList<LiveState> list = getResourceList();
		if (list == null) {
			return null;
		}
		if (windowId < 0 || windowId >= list.size()) {
			return null;
		}
		return list.get(windowId);
	}
	
	private ResourceItem getCameraFromIntent(int currentIndex) {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		ResourceItem cameraInfo = (ResourceItem) intent
				.getSerializableExtra("camera_data_info");
		if (cameraInfo == null) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return null;
			}
			// which caller started the live view
			String source = bundle.getString("SOURCE");
			// This source check is case sensitive, while the gis_detail check below ignores case.
			if (source != null && source.equals("GIS_MAP")) {
				String cameraId = bundle.getString("CAMERA_ID");
				if (cameraId != null && !cameraId.trim().equals("")) {

					ResourceItem info = new ResourceItem();
					info.id = cameraId;
					return getCameraDetailInfo(info, cameraId, currentIndex);
				}
			}

			Logger.error(tag,"SOURCE IS " + source);
			if (source != null && source.equalsIgnoreCase("gis_detail")) {
				String cameraId = bundle.getString("CAMERA_ID");
				isFromGisDetail = bundle.getBoolean("is_gis_detail", false);
				Logger.error(tag,"mIsFromGisDetail is " + isFromGisDetail);
				if (cameraId != null && !cameraId.trim().equals("")) {
					ResourceItem info = new ResourceItem();
					info.id = cameraId;
					return getCameraDetailInfo(info, cameraId, currentIndex);
				}
			}
		}
		if (cameraInfo == null) {
			return null;
		}
		// cascadeFlag is taken only from a camera passed in the intent. Cameras fetched by id
		// leave it unchanged.
		cascadeFlag = cameraInfo.cascadeFlag;
		return cameraInfo;
	}
	
	public ResourceItem getCameraDetailInfo(ResourceItem info, String cameraId,
			int index) {
		Logger.debug(tag, "getCameraDetailInfo");

		CameraInfoEx camera2 = new CameraInfoEx();
		camera2.setId(cameraId);

		// The server IP must be non-null, because ensureHttpPrefix reads its length.
		String iplist = ensureHttpPrefix(cacheManager.getServerIp());
		String sessionId = "";
		if (appSettings != null) {
			sessionId = appSettings.getSessionId();
		}

		// A missing or empty session from appSettings falls back to the cached user session.
		if (sessionId == null || sessionId.equalsIgnoreCase("")) {
 
			 sessionId = cacheManager.getSessionId();
			 
		}
		if (vmsNetSdk == null) {
			vmsNetSdk = VMSNetSDK.getInstance();
		}

		if (vmsNetSdk.getCameraInfoEx(iplist, sessionId, cameraId,
				camera2)) {
			return convertToCameraItem(camera2);
		} else {
			int ret = vmsNetSdk.getLastErrorCode();
			// Error 160 is reported to onData with code -888 and yields null. Any other failure
			// returns the bare item that carries only the id.
			if (ret == 160) {
				onData(-888, index, Integer.valueOf(ret));
				return null;
			}
			return info;
		}
	}

	private ResourceItem convertToCameraItem(CameraInfoEx cameraInfo2) {
		Logger.debug(tag, "Convert2CameraListItemData");
		if (cameraInfo2 == null) {
			return null;
		}
		Logger.debug(tag, "Id:" + cameraInfo2.getId());
		Logger.debug(tag, "DeviceId:" + cameraInfo2.getDeviceId());
		Logger.debug(tag, "Name:" + cameraInfo2.getName());
		Logger.debug(tag, "Type:" + cameraInfo2.getType());
		Logger.debug(tag,
				"PTZControl:" + cameraInfo2.isPTZControl());
		Logger.debug(tag, "isOnline:" + cameraInfo2.isOnline());
		Logger.debug(tag, "RecordPos:" + cameraInfo2.getRecordPos());
		Logger.debug(tag, "UserCapability:"
				+ cameraInfo2.getUserCapability());
		Logger.debug(tag, "AcsIP:" + cameraInfo2.getAcsIP());
		Logger.debug(tag, "AcsPort:" + cameraInfo2.getAcsPort());
		Logger.debug(tag, "ChannelNo:" + cameraInfo2.getChannelNo());
		Logger.debug(tag, "CollectedFlag:"
				+ cameraInfo2.getGroupId());
		Logger.debug(tag, ":" + cameraInfo2.getCollectedFlag());
		Logger.debug(tag, "DeviceNetId:"
				+ cameraInfo2.getDeviceNetId());
		Logger.debug(tag, "Latitude:" + cameraInfo2.getLongitude());
		Logger.debug(tag, "Latitude:" + cameraInfo2.getLatitude());
		Logger.debug(tag, "CascadeFlag:"
				+ cameraInfo2.getCascadeFlag());
		ResourceItem data = new ResourceItem();
		data.dataType = 3;
		Logger.debug(tag, "Convert2CameraListItemData() data.dataType:"
				+ data.dataType);
		data.type = cameraInfo2.getType();
		// Concatenating with "" turns the id into a String.
		data.id = cameraInfo2.getId() + "";
		data.deviceId = cameraInfo2.getDeviceId();
		data.name = cameraInfo2.getName();
		data.isOnline = cameraInfo2.isOnline();
		data.recordPos = cameraInfo2.getRecordPos();
		data.userCapability = cameraInfo2.getUserCapability();
		// capability 4 grants control rights
		if (data.userCapability != null && data.userCapability.contains(4)) {
			data.hasControlRight = true;
		} else {
			data.hasControlRight = false;
		}
		data.acsIP = cameraInfo2.getAcsIP();
		data.acsPort = cameraInfo2.getAcsPort();
		data.channelNo = cameraInfo2.getChannelNo();
		data.groupId = cameraInfo2.getGroupId();
		data.collectedFlag = cameraInfo2.getCollectedFlag();
		data.deviceNetId = cameraInfo2.getDeviceNetId();
		data.longitude = cameraInfo2.getLongitude();
		data.latitude = cameraInfo2.getLatitude();
		data.cascadeFlag = cameraInfo2.getCascadeFlag();
		return data;
	}
	
	private String ensureHttpPrefix(String ip) {
		boolean hasPrefix = false;
		if (ip.length() >= 7) {
			CharSequence urlPart = ip.subSequence(0, 7);
			hasPrefix = urlPart.equals("http://");
		}

		String result = ip;
		if (!hasPrefix) {
			result = "http://" + ip.trim();
			result = result.trim();
		}

		return result;
	}
	
	private int getCurrentIndex() {
		// The current window index is stored in the application's retry count, and it is 0 when
		// there is no application.
		return application == null ? 0 : application.getRetryCount();
	}
	

	private void setWindowIndex(int index) {
		if (application != null) {
			application.setRetryCount(index);
		}

	}

	private void setGlobalFlag(boolean flag) {
		if (application != null)
			application.setInitialized(flag);
	}
	
	@Override
	public void onResume() {
		canToggleView = false;

		// canToggleView stays false only for this 100 ms sleep, which blocks the calling thread.
		SystemClock.sleep(100);

		canToggleView = true;
		Logger.error(tag, "onResume unStopIndex:"
				+ lastScreenIndex);
		activatePlayer(lastScreenIndex);
		updateRecordButtons(lastScreenIndex);
		updateRecordButtons(selectedIndex);

		if (isLandscape() && !isSingleWindow) {
			// In landscape with several windows, surfaces 4 to 6 are hidden.
			for (int i = 4; i < 7; i++) {
				surfaceViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		// isCapturing is set by onPause, so this branch restarts playback after a pause. Each
		// window shows the progress bars at index, index + 4 and index + 8.
		if (isCapturing) {
			int index = 0;
			for (LiveState windowInfo : getResourceList()) {
				if (windowInfo != null && windowInfo.getResource() != null) {
					progressBars.get(index+4).setVisibility(View.VISIBLE);
					progressBars.get(index).setVisibility(View.VISIBLE);
					progressBars.get(index+8).setVisibility(View.VISIBLE);
					playChannel(index);
				}
				index++;
			}
		}
		
		super.onResume();
		isPaused = false;
		// -1 marks that no window is waiting to be reactivated.
		lastScreenIndex = -1;
		isCapturing=false;
	
	}
	
	@Override
	public void onPause() {
		super.onPause();

		accumulateFlow();

		isPaused = true;

		cancelToast();

		stopPtzAnimation();

		for (int i = 0; i < recordingFlags.size(); i++) {
			if (recordingFlags.get(i)) {
				stopRecord(i);

				bottomViews2.get(i).setVisibility(View.GONE);
				bottomViews2.get(i+4).setVisibility(View.GONE);
			}

			// The loop ends at the first window where hasRecording is true; only that window is
			// deactivated, and windows after it are not checked for recording.
			if (hasRecording(i)) {
				deactivatePlayer(i);
				isCapturing = true;
				break;
			}
		}
		for (LiveControl player : players) {
			if (player != null) {
				player.stopLive();
			}
		}
		// Set whether or not any window was recording, so the next onResume restarts every window
		// that holds a resource.
		isCapturing = true;
	}
	
}
