/*
 * Live-video activity that drives a grid of playback windows through parallel per-window lists
 * (surfaces, progress bars, players, preview images) that share a window index. Its nested
 * runnables do deferred UI and housekeeping work: SurfaceHider hides a range of surfaces,
 * HideViewsTask hides the preview images tied to one window, LowMemoryTask checks free memory
 * before calling post on cacheCleaner, and ElapsedTimer advances a per-window recording clock and
 * then posts the recordTasks entry at its window index.
 */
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

	private View fullscreenStreamTypeView;

	/** 预览隐藏计时器 */
	private List<HideViewsTask> previewHiders;

	/** 缓存Bitmap */
	private SoftReference<Bitmap> cachedBitmap;

	/** TAG值 */
	private final String tag = this.getClass().getSimpleName();

	private int windowCount;

	/** 当前的窗口索引 */
	private int selectedIndex;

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

	private View ptzControlView;

	private MScrollView scrollView;

	private ImageView controlBgLeft;

	private ImageView controlBgRight;

	private SwitchButton exitButton;

	private SwitchButton favoriteSwitch;

	private ImageView controlLeftImg;

	private ImageView controlRightImg;

	private SwitchButton audioBtn;

	private SwitchButton modeSwitch;

	private SwitchButton recordButton;

	private RelativeLayout titleBar;

	private LinearLayout bottomLayout;

	private RelativeLayout screenMarkBar;

	private SwitchButton fullscreenPtzButton;

	private SwitchButton fullscreenRecordButton;

	private SwitchButton fullscreenAudioBtn;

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

	/**
	 * HideViewsTask reads this list and previewImagesBottom at i and i + 4 for window index i, so
	 * each needs at least i + 5 entries.
	 */
	private List<ImageView> previewImagesTop;

	private List<ImageView> previewImagesBottom;

	int currentPageNo;

	boolean flagC;

	boolean flagD;

	private GlobalApplication application;

	TimerTask refreshTask;

	/**
	 * Static, so it keeps only the list it is given and no reference to the activity; it can be
	 * posted to hide surfaces later.
	 */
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

			// The range is half-open: start 1, end 4 hides surfaces 1, 2 and 3, and start >= end
			// hides nothing.
			for (int i = startIndex; i < endIndex; i++) {
				surfaceViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Hides the four preview images of one window: two from each preview list.
	 */
	private class HideViewsTask implements Runnable {

		private int index;

		public HideViewsTask(int windowIndex) {
			this.index = windowIndex;
		}

		public int getIndex() {
			return index;
		}

		private void hideView(View view) {
			// Null slots in the preview lists are skipped rather than failing.
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			// Returns without work when either preview list has not been built yet or has been
			// cleared.
			if (previewImagesTop == null || previewImagesBottom == null) {
				return;
			}
			// The second set of preview images sits four places after the first, e.g. window 1
			// hides entries 1 and 5 of both lists.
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
			// 104857600 is 100 × 1024 × 1024; below it, the first four players are each notified.
			if (getAvailableMemory() < 104857600L) {
				Logger.error("low memory", "low memory come in");
				// Assumes players holds at least four entries, one per window.
				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}
			// Runs whether or not memory was low.
			cacheCleaner.post();
		}
	}

	/** 录像计时 */
	private class ElapsedTimer implements Runnable {
		/**
		 * Counts one second per run, carrying into minutes and hours.
		 */
		int seconds = 0;

		int minutes = 0;

		int hours = 0;

		int index = 0;

		public ElapsedTimer(int index) {
			this.index = index;
		}

		@Override
		public void run() {

			// Carry example: at 0:59:59 seconds becomes 60, wraps to 0, minutes becomes 60, wraps
			// to 0, and hours becomes 1. Hours have no upper limit.
			seconds++;

			if (seconds > 59) {
				minutes++;
				seconds -= 60;
				if (minutes > 59) {
					hours++;
					minutes -= 60;
				}
			}

			// The display is updated before the next tick is scheduled.
			updateTimeDisplay(seconds, minutes, hours, index);

			// The bounds check guards against a negative index or a recordTasks list that has
			// shrunk; in that case nothing is posted, so the next tick is not scheduled from here.
			if (index >= 0 && index < recordTasks.size()) {
				((DelayedTask) recordTasks.get(index)).post();
			}
		}
	}

}
