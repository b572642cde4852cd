package com.hikvision.gis.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.BitmapDecoder;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.live.control.LiveControl;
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
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 实况播放Activity
 */
public class LiveActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, CommandCallback,
		MultiTouchDetector.ZoomListener,
		GestureHandler.GestureListener,
		CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
		LiveView.GestureStateListener, LiveView.ViewChangeListener,
		MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener,
		com.hikvision.gis.live.ui.NewLiveViewListener {

	private View bottomBarView;

	private View emptyView;

	/** 预览隐藏计时器 */
	private List<HideViewsTask> previewHiders;

	/** 缓存Bitmap */
	private SoftReference<Bitmap> cachedBitmap;

	/** TAG值 */
	private final String tag = this.getClass().getSimpleName();

	private final int windowCount;

	/** 当前的窗口索引 */
	private int selectedIndex;

	private boolean isOutOfMemory;

	/** 是否打开ptz */
	private boolean ptzActive;

	private boolean isRecording;

	private boolean bottomBarShown;

	private boolean isBackground;

	/** 是否已经显示了Dialog */
	private boolean dialogShown;

	private boolean isLandscapeMode;

	private boolean gestureActive;

	private boolean coverAnimating;

	private boolean isMultiView;

	private List<Integer> screenPollCounters;

	private LiveView liveView;

	private RelativeLayout bottomBar;

	private Animation showAnimation;

	private View overlayView;

	private RelativeLayout topLayout;

	private MScrollView scrollView;

	private ImageView controlBgLeft;

	private ImageView controlBgRight;

	private SwitchButton captureSwitch;

	private SwitchButton audioSwitch;

	private ImageView controlLeftImg;

	private ImageView controlRightImg;

	private TextView bottomTxtTime;

	private SwitchButton captureBtn;

	private SwitchButton audioBtn;

	private SwitchButton audioSwitch2;

	private SwitchButton ptzSwitch;

	private RelativeLayout bottomBar2;

	private LinearLayout bottomLayout;

	private RelativeLayout bottomLayout2;

	private SwitchButton fullScreenSwitch;

	private SwitchButton fullScreenButton;

	private SwitchButton fullscreenAudioBtn;

	private ViewGroup playContainer;

	private ViewGroup controlContainer;

	/** Toast提示 */
	private Toast toast;

	private Animation slideAnimation;

	/** Surface视图 */
	private List<SurfaceView> surfaceViews;

	/** 进度条视图 */
	private List<ProgressBar> progressBars;

	/** Player集合 */
	private List<LiveControl> players;

	private SparseBooleanArray loadingFlags;

	private SparseBooleanArray checkedFlags;

	private List<ResourceItem> resourceItems;

	private List<RelativeLayout> windowLayouts;

	private List<ImageView> screenImages;

	private List<RelativeLayout> cellLayouts;

	/** 是否是小窗 */
	boolean isSingleWindow;

	private List<ImageView> previewImagesTop;

	private List<ImageView> previewImagesBottom;

	int currentPageNo;

	boolean flagC;

	boolean flagD;

	private GlobalApplication application;

	TimerTask refreshTask;

	static class SurfaceHider implements Runnable {
		int startIndex;
		int endIndex;
		List<SurfaceView> surfaceViews;

		public SurfaceHider(int start, int end, List<SurfaceView> surfaceViews) {
			this.startIndex = start;
			this.endIndex = end;
			this.surfaceViews = surfaceViews;
		}

		@Override
		public void run() {

			// Hides the half-open range from startIndex up to, but not including, endIndex.
			for (int i = startIndex; i < endIndex; i++) {
				surfaceViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	private class HideViewsTask implements Runnable {

		private int index;

		public HideViewsTask(int windowIndex) {
			this.index = windowIndex;
		}

		public int getIndex2() {
			return index;
		}

		private void hideView(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			if (previewImagesTop == null || previewImagesBottom == null) {
				return;
			}
			// Each preview exists twice, at index and index + 4, in both the top and the bottom
			// lists.
			int offset = 4;
			ImageView view1 = previewImagesTop.get(index);
			ImageView view2 = previewImagesTop.get(index + offset);
			ImageView view3 = previewImagesBottom.get(index);
			ImageView view4 = previewImagesBottom.get(index + offset);
			hideView(view1);
			hideView(view2);
			hideView(view3);
			hideView(view4);
		}
	}

	/**
	 * 内存监控
	 */
	class LowMemoryTask implements Runnable {
		@Override
		public void run() {
			// 104857600 bytes is 100 MiB. Below that, the first four players are told their
			// resolution is unsupported, so players must hold at least four entries.
			if (getAvailableMemory() < 104857600L) {
				Logger.error("low memory", "low memory come in");
				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}
			// Re-posted on every run, so memory is checked repeatedly until the task is removed
			// elsewhere.
			cacheCleaner.post();
		}
	}

	/** 录像计时 */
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

			seconds++;

			// Carries over at 60, e.g. 0:59:59 plus one tick shows 1:00:00.
			if (seconds > 59) {
				minutes++;
				seconds -= 60;
				if (minutes > 59) {
					hours++;
					minutes -= 60;
				}
			}

			updateTimeDisplay(seconds, minutes, hours, index);

			// Schedules the next tick only while index is inside recordTasks, so an out-of-range
			// index ends the timer after one update.
			if (index >= 0 && index < recordTasks.size()) {
				((DelayedTask) recordTasks.get(index)).post();
			}
		}
	}

	public void playWindow(final int windowIndex) {
		ArrayList<LiveState> list = getResourceList();
		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);
		if (window == null) {
			return;
		}

		window.setStopped(false);

		ResourceItem resource = window.getResource();
		if (resource == null || players.get(windowIndex) == null) {
			return;
		}
		// Order matters: stop the player, reset the window, send message 25 (handled by
		// stopWindowPlay), then clear the loading and muted flags before the view refresh.
		stopWindow(windowIndex, false);

		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
		liveView.refresh();
		// 重连播放
		if (resource.cameraId == null || resource.cameraId.trim().equalsIgnoreCase("")) {
			return;
		}

		if (resource.cameraName == null || resource.cameraName.trim().equals("")) {
			return;
		}
		showWindowTip(resource.cameraName, windowIndex);
		// The single layout uses surfaces 0 to 3 and the multi layout uses the copy at index + 8.
		if (isSingleWindow) {

			surfaceViews.get(windowIndex).setVisibility(View.INVISIBLE);
		} else {

			surfaceViews.get(windowIndex + 8)
					.setVisibility(View.INVISIBLE);
		}
		// Waits 1 s off the UI thread, then hides the surface again through View.postDelayed,
		// which runs the runnable on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!isSingleWindow) {
					surfaceViews.get(windowIndex + 8)
							.postDelayed(new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(windowIndex + 8)
											.setVisibility(View.INVISIBLE);
								}
							}, 500);
				} else {
					surfaceViews.get(windowIndex)
							.postDelayed(new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(windowIndex)
											.setVisibility(View.INVISIBLE);
								}
							}, 10);

				}

			}

		}.start();
		stopWindowAt(windowIndex);
	}

	/**
	 * 消息处理
	 * 
	 * @param message
	 * 
	 * @return boolean
	 */
	@Override
	public boolean handleMessage(Message message) {
		int windowIndex = message.getData().getInt("PlayerIndex");

		Logger.debug(tag, "handleMessage index:" + windowIndex);

		switch (message.what) {
		case -888:

			handleStartError(windowIndex, message.arg1);
			break;
		case 5:

			handleGlobalSwitch(windowIndex);
			break;
		case 7:

			handleRestartRequest(windowIndex);
			break;
		case 12:

			handleCaptureFailed(windowIndex);
			break;
		case 13:

			handleSdCardUnusable(windowIndex);
			break;
		case 14:

			handleSdCardFull(windowIndex);
			break;
		case 15:

			handleRecordFailed(windowIndex);
			break;
		case 16:

			handleAudioFailed(windowIndex);
			break;
		case 17:

			handlePtzFailed(windowIndex);
			break;
		case 18:
			this.handleNotOnPlay(windowIndex);
			break;
		case 20:
			resetAllViews();
			break;
		case 21:

			handleWindowFaulted(windowIndex);
			break;
		case 23:

			handlePtzNotSupported(windowIndex);
			break;
		case 24:
			handleReconnectFailed(windowIndex);
			break;
		case 25:

			stopWindowPlay(windowIndex);
			break;
		case 27:
			handleOutOfMemory(windowIndex);
			break;
		case 28:
			handleSessionError(windowIndex);
			break;
		case 29:
			handleWindowClosed(windowIndex);
			break;
		case 34:
			onCaptureSaved(message);
			break;
		case 35:
			onPreviewReady(message);
			break;
		case 150:

			updateStreamType(windowIndex);
			break;
		case 170:

			handleDeviceOffline(windowIndex);
			break;
		case 1000:
			handleNoPermission(windowIndex);
			break;
		case 1001:
			handleStreamBegin(message.arg1);
			break;
		case 1002:
			handleStreamStart(message.arg1);
			break;
		case 1003:
			this.handleStreamStop(message.arg1);
			break;
		case 1004:
			handleStreamReset(message.arg1);
			break;
		case 1005:

			handleNetworkLoss(windowIndex);
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * 切换码流类型
	 */
	private void updateStreamType(int windowIndex) {

		LiveState window = getWindowInfo(windowIndex);

		if (window == null) {
			Logger.error(tag, "updateStreamType(), windowInfo == null");
			return;
		}

		LiveControl player = null;

		if (players != null) {

			player = players.get(windowIndex);
		}

		// 是否有子码流
		boolean hasSubStream = player != null ? player.hasSubStream() : false;

		// Stream index 1 needs a sub stream. Without one the window falls back to index 2, also
		// when no player exists.
		if (window.getIndex() == 1 && !hasSubStream) {
			window.setIndex(2);
		}

		ResourceItem resource = window.getResource();
		if (resource == null)
			return;

		String tip = "(" + getWindowLabel(windowIndex) + ")";
		showStreamTip(resource.cameraName, windowIndex, tip);
	}

	/**
	 * 没有权限
	 */
	private void handleNoPermission(int windowIndex) {

		stopWindow(windowIndex, false);
		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);

		if (toast != null) {
			toast.setText(getString(R.string.camera_list_no_live_permission));
			toast.show();
		}
	}

	/**
	 * 网络不通
	 */
	private void handleNetworkLoss(int windowIndex) {
		stopWindow(windowIndex, false);
		sendPlayerIndexMessage(25, windowIndex);

		// A recording window, which may differ from the failed one, is deactivated and its audio
		// buttons turned off.
		if (hasRecording(selectedIndex)) {
			deactivatePlayer(selectedIndex);
			audioBtn.switchOff();
			fullscreenAudioBtn.switchOff();
		}

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);

		if (toast != null) {
			toast.setText(getString(R.string.network_is_unavailable));
			toast.show();
		}
		refreshPtzButtons();
	}

	/**
	 * 预览
	 */
	private void onPreviewReady(Message msg) {
		Bundle data = msg.getData();

		if (msg.obj != null) {
			// msg.obj carries the window index as text, parsed with Integer.parseInt. The
			// "filePath" extra must be present.
			this.showPreviewImage(Integer.parseInt(msg.obj.toString()), data
					.get("filePath").toString());
		}
	}

	/**
	 * 保存
	 */
	private void onCaptureSaved(Message msg) {
		Bundle data = msg.getData();

		if (msg.obj != null) {
			showPreview(Integer.parseInt(msg.obj.toString()), data.get(
					"filePath").toString());
		}
	}

	/**
	 * SD卡不可用
	 */
	private void handleSdCardUnusable(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		showToast(getString(R.string.live_SDCard_unusable));
	}

	/**
	 * 没有码流
	 */
	private void handleNoStream(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		releaseTimers();
		clearGroupState();

		showToast(getString(R.string.live_no_stream));

		stopWindow(windowIndex, false);
		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 设备不在线
	 */
	private void handleDeviceOffline(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		releaseTimers();
		clearGroupState();

		showToast(getString(R.string.live_streamDevice_offline));

		stopWindow(windowIndex, false);
		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 未在播放
	 */
	private void handleNotOnPlay(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		releaseTimers();
		clearGroupState();
		showToast(getString(R.string.live_not_on_play));
	}

	/**
	 * 播放启动失败
	 */
	private void handleRestartRequest(int windowIndex) {

		// 重置按钮状态
		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		releaseTimers();
		clearGroupState();

		handleStartFailed(windowIndex);
	}

	/**
	 * 连拍背景
	 */
	private Bitmap getCaptureBitmap() {
		Bitmap bitmap = null;
		// The soft reference can be cleared by the collector, so the background is decoded again
		// when get() returns null.
		if (this.cachedBitmap == null || this.cachedBitmap.get() == null) {

			try {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.liveview_capture_bg);
				cachedBitmap = new SoftReference<Bitmap>(bitmap);
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				return null;
			}

		} else {
			bitmap = cachedBitmap.get();
		}
		return bitmap;
	}

	/**
	 * 释放
	 */
	private void releaseCaptureBitmap() {
		// The reference is kept after recycling, so a later get() can return the recycled bitmap.
		if (this.cachedBitmap != null && cachedBitmap.get() != null
				&& !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
	}

	private void showPreview(int windowIndex, String path) {
		if (isFinishing())
			return;

		// Without hide tasks the preview could never disappear, so it is not shown at all.
		if (previewHiders == null || previewHiders.isEmpty())
			return;

		int w = getResources().getDimensionPixelSize(
				R.dimen.live_preview_width);
		int h = getResources().getDimensionPixelSize(
				R.dimen.live_preview_height);
		Bitmap bmp = null;

		// Decodes to the preview dimensions, and nothing is shown if either dimension is zero or
		// the decode fails.
		if (w > 0 && h > 0) {
			bmp = BitmapDecoder.decodeScaledBitmap(path, w, h);
		}

		if (bmp == null)
			return;

		previewImagesTop.get(windowIndex).setImageBitmap(bmp);
		previewImagesTop.get(windowIndex + 4).setImageBitmap(bmp);
		previewImagesTop.get(windowIndex).setVisibility(View.VISIBLE);
		previewImagesTop.get(windowIndex + 4).setVisibility(View.VISIBLE);

		bmp = getCaptureBitmap();

		if (bmp != null) {
			previewImagesBottom.get(windowIndex + 4).setImageBitmap(bmp);
		}

		previewImagesBottom.get(windowIndex).setVisibility(View.VISIBLE);
		previewImagesBottom.get(windowIndex + 4).setVisibility(View.VISIBLE);

		// Any pending hide for this window is cancelled first, so the preview stays 2000 ms after
		// the latest capture.
		for (final HideViewsTask task : previewHiders) {
			if (task.getIndex2() == windowIndex) {
				previewImagesTop.get(windowIndex).removeCallbacks(task);
				previewImagesTop.get(windowIndex).postDelayed(task, 2000);
			}
		}
	}

	private void handleWindowClosed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		showScreenToast(getString(R.string.session_id_error), windowIndex);

		stopWindow(windowIndex, false);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	private void handleSessionError(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);

		releaseTimers();
		clearGroupState();

		showScreenToast(getString(R.string.out_of_merrory), windowIndex);
		stopWindow(windowIndex, false);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 无可用内存
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleOutOfMemory(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);

		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		releaseTimers();
		clearGroupState();

		LiveState window = getWindowInfo(windowIndex);

		if (window == null) {
			return;
		}

		// An active window keeps playing. Only the button and timer state above has been reset,
		// and no toast is shown.
		if (window.isActive()) {
			return;
		}

		stopWindow(windowIndex, false);

		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
		if (toast != null) {
			toast.setText(getString(R.string.out_of_merrory));
			toast.show();
		}

	}

	/**
	 * 播放启动失败
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleStartFailed(int windowIndex) {
		// Indices 4 to 7 are ignored here and in handleStartError, so no toast or stop happens for
		// them.
		if (windowIndex < 4 || windowIndex >= 8) {
			showScreenToast(getString(R.string.live_start_failed), windowIndex);
			deactivatePlayer(windowIndex);
			audioBtn.switchOff();
			fullscreenAudioBtn.switchOff();
			LiveState windowInfo = getWindowInfo(windowIndex);

			if (windowInfo != null) {
				windowInfo.setMuted(false);
			}
			stopWindow(windowIndex, false);

			sendPlayerIndexMessage(25,
					windowIndex);

			loadingFlags.put(windowIndex, false);
			unmuteWindow(windowIndex);
		}

	}

	private void handleStartError(final int windowIndex, int code) {
		if (windowIndex < 4 || windowIndex >= 8) {

			String tip = "";
			if (code == 160) {
				tip = getString(R.string.live_start_camera_not_exist);
			} else {
				// The failure text is built around the code, e.g. code 500 gives the string
				// followed by "N500)". Code 160 gets its own message instead.
				tip = getString(R.string.live_start_failed_errorcode) + "N"
						+ code + ")";
			}

			final String tip2 = tip;
			// The stop and reset steps are posted to the UI thread because they touch views and
			// buttons. tip2 is a final copy so the runnable can capture it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(tip2);
					stopWindow(windowIndex, false);

					if (hasRecording(selectedIndex)) {
						deactivatePlayer(selectedIndex);

						audioBtn.switchOff();
						fullscreenAudioBtn.switchOff();
					}
					sendPlayerIndexMessage(
							25, windowIndex);

					loadingFlags.put(windowIndex, false);
					unmuteWindow(windowIndex);
				}
			});
		}
	}

	/**
	 * 重置窗口信息
	 */
	private void clearWindowResource(int windowIndex) {

		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);

		if (window == null) {
			return;
		}

		// Index 2 is also the stream index used when no sub stream exists.
		window.setMuted(false);
		window.setResource(null);
		window.setIndex(2);
	}

	private void unmuteWindow(int windowIndex) {
		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		// Out-of-range or null windows are ignored silently, as in clearWindowResource.
		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);

		if (window == null) {
			return;
		}

		window.setMuted(false);
	}

	private void handleSdCardFull(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		showToast(getString(R.string.live_SDCard_no_enough_capacity));
	}

	private void handleCaptureFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		showScreenToast(getString(R.string.live_capture_failed), windowIndex);
	}

	private void handleRecordFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		showToast(getString(R.string.live_record_failed));
	}

	private void handlePtzFailed(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		// In the multi layout the landscape bottom bar is shown again after the failure.
		if (!isSingleWindow) {

			if (isLandscape()) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		showScreenToast(getString(R.string.live_PTZ_control_failed),
				windowIndex);
	}

	private void handleAudioFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		showToast(getString(R.string.live_audio_open_failed));
	}

	/**
	 * 重置轮询计数并更新选中窗口的状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleGlobalSwitch(int windowIndex) {
		if ((screenPollCounters != null) && (screenPollCounters.size() > 0)
				&& (windowIndex >= 0)
				&& (windowIndex < screenPollCounters.size())) {
			// The poll counter is reset even when the rest of the switch is skipped.
			screenPollCounters.set(windowIndex, 0);

			if (application == null) {
				return;
			}
			// Goes on only for the application's selected window, or for a window whose info
			// exists and is marked stopped. It then clears the selection to -1 and turns the
			// stopped flag off.
			if ((windowIndex != application.selectedIndex)
					&& (getWindowInfo(windowIndex) == null || !getWindowInfo(
							windowIndex).isStopped())) {
				return;
			}
			application.selectedIndex = -1;
			deactivatePlayer(windowIndex);
			setPlayingState(windowIndex, isWindowActive(windowIndex));
			updateRecordButtons(selectedIndex);
			if (getWindowInfo(windowIndex) != null) {
				getWindowInfo(windowIndex).setStopped(false);
			}
		}
	}

	/**
	 * 重置所有视图
	 */
	private void resetAllViews() {
		releaseTimers();
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		clearGroupState();

		// Dialog 1 is dismissed only if it was shown and the activity is not finishing.
		if ((!isFinishing()) && (dialogShown)) {
			dismissDialog(1);
			dialogShown = false;
		}
		refreshWindows();
	}

	public void closeLive() {
		// Returns to the single window at index 0 and clears resource, mute, pause and stream
		// index of every window.
		this.isSingleWindow = true;
		this.setWindowIndex(0);

		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		for (LiveState window : list) {
			if (window == null) {
				continue;
			}

			window.setMuted(false);
			window.setResource(null);
			window.setPaused(false);
			window.setIndex(2);
		}
	}

	/**
	 * 窗口开始出图，隐藏进度条
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleWindowFaulted(int windowIndex) {

		if (progressBars == null) {
			return;
		}

		if (windowIndex < 0 || windowIndex >= progressBars.size()) {
			return;
		}

		LiveState window = getWindowInfo(windowIndex);
		if (window != null) {
			window.setLocked(true);
			window.setRecording(false);
			window.setActive(false);
		}

		// Every window has three parallel views, at index, index + 4 and index + 8. All three lose
		// their progress bar and surface background.
		progressBars.get(windowIndex).setVisibility(View.INVISIBLE);
		progressBars.get(windowIndex + 4).setVisibility(View.INVISIBLE);
		progressBars.get(windowIndex + 8).setVisibility(View.INVISIBLE);

		surfaceViews.get(windowIndex).setBackgroundColor(Color.TRANSPARENT);
		surfaceViews.get(windowIndex + 4).setBackgroundColor(Color.TRANSPARENT);
		surfaceViews.get(windowIndex + 8).setBackgroundColor(Color.TRANSPARENT);

		if (window == null) {
			return;
		}

		// The stopped flag still holds the muted state saved by playChannel. Once the picture is
		// back, that state and the audio buttons are restored and the flag is cleared.
		if (window.isStopped() && isWindowActive(windowIndex)) {
			checkedFlags.put(windowIndex, true);
			window.setMuted(true);
			audioBtn.switchOn();
			fullscreenAudioBtn.switchOn();
			window.setStopped(false);
		}
	}

	/**
	 * 设备不支持云台
	 */
	private void handlePtzNotSupported(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		flagD = false;
		audioSwitch2.switchOff();

		bottomBarView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		if (toast != null) {
			toast.setText(getString(R.string.live_not_support_ptz));
			toast.show();
		}
	}

	/**
	 * 切换当前窗口的码流类型并重新播放
	 */
	public void playChannel(int streamType) {
		ArrayList<LiveState> list = getResourceList();

		if (selectedIndex < 0 || selectedIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(selectedIndex);
		if (window == null) {
			return;
		}

		ResourceItem resource = window.getResource();
		if (resource == null) {
			return;
		}

		// Saves the current muted state in the stopped flag so that handleWindowFaulted can
		// restore audio after the switch.
		window.setStopped(window.isMuted());

		LiveControl player = players.get(selectedIndex);

		if (player == null) {
			return;
		}

		// 重置按钮状态
		ptzActive = false;
		liveView.setPTZState(false);
		releaseTimers();
		clearGroupState();

		stopWindow(selectedIndex, false);
		resetWindow(selectedIndex);

		// Called directly here, where playWindow sends message 25 for the same step.
		stopWindowPlay(selectedIndex);

		loadingFlags.put(selectedIndex, false);
		unmuteWindow(selectedIndex);

		// 重连播放
		if (resource.cameraId == null || resource.cameraId.trim().equalsIgnoreCase("")) {
			return;
		}

		// The second test only matters once the name is blank. It then returns only if the id is
		// missing or empty or the name is null, so a window with an id and a blank name still
		// switches stream.
		if ((resource.cameraName == null || resource.cameraName.trim().equals(""))
				&& (resource == null || resource.cameraId == null
				|| resource.cameraId.length() <= 0 || resource.cameraName == null)) {
			return;
		}

		// The new stream type goes to both the player and the window so that updateStreamType sees
		// the same value.
		player.setStreamType(streamType);
		window.setIndex(streamType);

		liveView.refresh();
		showWindowTip(resource.cameraName, selectedIndex);
		if (isSingleWindow) {

			surfaceViews.get(selectedIndex).setVisibility(View.INVISIBLE);
		} else {

			surfaceViews.get(selectedIndex + 8).setVisibility(View.INVISIBLE);
		}

		// Same hide sequence as playWindow, with a 500 ms wait instead of 1 s.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!isSingleWindow) {
					surfaceViews.get(selectedIndex + 8).postDelayed(
							new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(selectedIndex + 8)
											.setVisibility(View.INVISIBLE);
								}
							}, 500);
				} else {
					surfaceViews.get(selectedIndex).postDelayed(
							new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(selectedIndex)
											.setVisibility(View.INVISIBLE);
								}
							}, 10);

				}

			}

		}.start();

		stopWindowAt(selectedIndex);

	}

}
