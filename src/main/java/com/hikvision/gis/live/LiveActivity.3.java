/*
 * Defines the live-video activity that shows several camera windows and reacts to touch, zoom,
 * gesture, surface and button events through the listener interfaces it implements. Per-window
 * state is kept in parallel lists indexed by window position: surfaces, progress bars, players,
 * recording flags and record tasks. Nested runnables do deferred work on that state: hiding
 * surfaces or preview images, checking free memory, and counting recording time. The elapsed-time
 * counter reschedules itself through the record task at its own index.
 */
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

/**
 * One object takes on every listener role, so each callback runs against the same per-window lists
 * and flags held in the fields below.
 */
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
	private LayoutTouchListener touchListener;
    private final String tag = getClass().getSimpleName();
    private int windowCount;
    private int selectedIndex;
	private int screenHeight;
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
	private View ptzControlView;
	private RelativeLayout bottomBar;
	private MScrollView scrollView;
	private ImageView controlLeftImg;
	private ImageView controlRightImg;
	private SwitchButton favoriteSwitch;
	private SwitchButton recordButton;
	private ImageView controlBgLeft;
	private ImageView controlBgRight;
	private TextView statusText;
	private SwitchButton favoriteSwitchBottom;
	private SwitchButton modeSwitch;
	private SwitchButton presetButton;
	private SwitchButton audioBtn;
	private SwitchButton fullscreenPtzButton;
	private ViewGroup smallViewsParentLayout;
    private Handler handler;
	private DelayedTask pollTimer;
	private Animation slideAnimation;
    private List<SurfaceView> surfaceViews;
    private List<ProgressBar> progressBars;
    private List<View> bottomViews;
	/**
	 * Must hold at least four entries, because LowMemoryTask calls players at indexes 0 to 3
	 * without any size check.
	 */
	private List<LiveControl> players;
    /**
     * Indexed by window, like players. ElapsedTimer posts the entry at its own index after each
     * tick, which keeps the count going.
     */
    private List<DelayedTask> recordTasks;
    private List<RelativeLayout> windowLayouts;
	private List<RelativeLayout.LayoutParams> layoutParamsList;
	private AnimationDrawable loadingAnimation;
	boolean isSingleWindow;
	private SwitchButton talkButton;
	private SwitchButton fullscreenTalkButton;
	int currentPageNo;
	boolean flagC;
    private boolean canToggleView;
    private boolean isFromGisDetail;
	private GlobalApplication application;
	private ServiceInfoStore appSettings;
	private UserInfoStore cacheManager;
	private LiveSession liveSession;
	TimerTask refreshTask;

	/**
	 * Hides surfaces in the half-open range from startIndex up to, but not including, endIndex.
	 * For example, start 1 and end 4 hide surfaces 1, 2 and 3. endIndex must not exceed the list
	 * size, and an empty range hides nothing.
	 */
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
			for (int i = startIndex; i < endIndex; i++) {
				SurfaceView surface = surfaces.get(i);
				surface.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Hides the preview images for one window position in both the top and bottom lists, covering
	 * index and index + 4.
	 */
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
			// If either list is missing, nothing is hidden. Once both exist, each list needs at
			// least index + 5 entries, or get fails.
			if (previewImagesTop == null || previewImagesBottom == null) {
				return;
			}

			View topView1 = previewImagesTop.get(index);
			// Pairs each position with the entry four places later. For example, index 2 also
			// hides entry 6.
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

	/**
	 * view must be non-null when run, because run calls setVisibility on it without a check.
	 */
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

	/**
	 * If available memory is under 100 * 1024 * 1024 = 104857600 bytes, notifies the first four
	 * players. It then posts cacheCleaner whether or not memory was low.
	 */
	class LowMemoryTask implements Runnable {
		@Override
		public void run() {
			// below 100 MB of available memory
			if (getAvailableMemory() < 100 * 1024 * 1024) {
				Logger.error("low memory", "low memory come in");
				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}
			cacheCleaner.post();
		}

	}

	/**
	 * Each run counts one unit as a second and carries into minutes and hours at 60. For example,
	 * 59 s and 59 m become 0 s, 0 m and 1 h. It then shows the new time for its window.
	 */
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
			if (seconds > 59) {
				seconds -= 60;
				minutes++;
				if (minutes > 59) {
					minutes -= 60;
					hours++;
				}
			}
			updateTimeDisplay( seconds, minutes, hours, index);

			// The bounds check means an index outside recordTasks stops rescheduling instead of
			// throwing, so the timer halts after the current tick.
			if (index >= 0 && index < recordTasks.size()) {
				recordTasks.get(index).post();
			}
		}
	}
	
}
