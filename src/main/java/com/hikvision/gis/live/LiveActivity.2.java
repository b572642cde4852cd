/*
 * Drives a live video view that lays several playback windows out in a grid, receiving touch,
 * zoom, gesture, surface and view callbacks through the interfaces it implements. Its nested
 * Runnables carry out deferred work on the windows. One hides a range of surfaces and another
 * hides preview images for a pair of windows. A memory check releases player resources and
 * reschedules itself through cacheCleaner. A recording clock ticks per window and reschedules its
 * own DelayedTask.
 */
package com.hikvision.gis.live;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener,
		CommandCallback, MultiTouchDetector.ZoomListener,
		GestureHandler.GestureListener, CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
		LiveView.GestureStateListener, LiveView.ViewChangeListener,
		MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {
	private LiveView liveView; // 九宫格視圖
	private List<CustomerView> customerViews;
	private List<SurfaceView> surfaceViews;
	private List<ProgressBar> progressBars;
	private List<RelativeLayout.LayoutParams> layoutParamsList;
	private List<RelativeLayout> windowLayouts;
	private LinearLayout smallViews;
	private RelativeLayout gridLayout;
	private MScrollView scrollView;
	private View ptzControlView;
	private RelativeLayout bottomLayout;
	private Animation slideAnimation;

	private ViewGroup ptzSmallViewCover;
	private ViewGroup smallViewsParentLayout;
	/**
	 * Holds one map per window, taking each GestureDirection to the AnimationDrawable shown for
	 * it; iconMaps pairs directions with icons the same way.
	 */
	private List<Map<GestureDirection, AnimationDrawable>> animMaps;
	private List<Map<GestureDirection, ImageView>> iconMaps;
	private boolean ptzActive;
	private boolean isRecording;
	boolean isSingleWindow;
	private GestureDetector gestureDetector;
	private AnimationDrawable loadingAnimation;
	private MultiTouchDetector liveController;
	TimerTask refreshTask;
	int currentPageNo;
	private int selectedIndex;
	private int pendingIndex;
	private List<ImageView> previewImagesTop;
	private List<ImageView> previewImagesBottom;
	private GlobalApplication application;

	/**
	 * Static, so it keeps no reference to the activity and works only on the list it is given.
	 */
	static class SurfaceHider implements Runnable {
		int startIndex;
		int endIndex;
		List<SurfaceView> surfaces;

		public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
			this.startIndex = start;
			this.endIndex = end;
			this.surfaces = surfaces;
		}

		@Override
		public void run() {
			// The range is half-open, so start 4 and end 8 hides surfaces 4 to 7. If start is not
			// below end, nothing is hidden, and both bounds must lie within the list.
			for (int i = startIndex; i < endIndex; i++) {
				surfaces.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 隐藏指定窗口及其对应窗口(index + 4)的预览图
	 */
	private class PreviewHideTask implements Runnable {
		/**
		 * The window is paired with the one four places later, so index 1 hides entry 1 and entry
		 * 5 in both image lists. Each list therefore needs at least index + 5 entries.
		 */
		private int index;

		public PreviewHideTask(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		private void hide(View view) {
			// Null entries are skipped, so a list may hold empty slots.
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			// Does nothing until both image lists have been assigned.
			if (previewImagesTop != null && previewImagesBottom != null) {
				View top = previewImagesTop.get(index);
				View topPair = previewImagesTop.get(index + 4);
				View bottom = previewImagesBottom.get(index);
				View bottomPair = previewImagesBottom.get(index + 4);
				hide(top);
				hide(topPair);
				hide(bottom);
				hide(bottomPair);
			}
		}
	}

	/**
	 * 可用内存不足时释放播放资源，然后再次调度
	 */
	class MemoryCheckTask implements Runnable {
		@Override
		public void run() {
			// The threshold is 100 × 1024 × 1024 bytes. Only below it are the controls at
			// positions 0 to 3 told to release memory.
			if (getAvailableMemory() < 104857600L) { // 100 MB
				Logger.error("low memory", "low memory come in");
				((LiveControl)liveControls.get(0)).releaseMemory();
				((LiveControl)liveControls.get(1)).releaseMemory();
				((LiveControl)liveControls.get(2)).releaseMemory();
				((LiveControl)liveControls.get(3)).releaseMemory();
			}
			// Rescheduling happens whether or not memory was low, which keeps the check repeating.
			cacheCleaner.schedule();
		}
	}

	/**
	 * 录像计时，每次执行加一秒
	 */
	private class RecordTimeTask implements Runnable {
		/**
		 * Elapsed recording time for one window, starting from zero when the task is built.
		 */
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int index = 0;

		public RecordTimeTask(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// Carries overflow upward, so 0:59:59 becomes 1:00:00 after one tick. Hours have no
			// upper bound.
			seconds++;
			if (seconds > 59) {
				seconds -= 60;
				minutes++;
				if (minutes > 59) {
					minutes -= 60;
					hours++;
				}
			}
			// The display is updated before the next tick is scheduled.
			updateRecordTime(seconds, minutes, hours, index);
			// If recordTasks has no entry at this index, the clock stops after this tick.
			if (index >= 0 && index < recordTasks.size()) {
				((DelayedTask)recordTasks.get(index)).schedule();
			}
		}
	}

}
