/*
 * Declares the state of a multi-window live view screen and five small Runnable helpers that act
 * on it. Three helpers only hide views: a range of surfaces, a single view, or four preview images
 * tied to one window index. ElapsedTimer counts seconds into minutes and hours, reports each tick
 * through updateTimeDisplay, and then reposts itself through the DelayedTask held at its own index
 * in recordTasks. LowMemoryTask compares the available memory against a fixed limit, signals the
 * first four players when memory is below it, and then restarts cacheCleaner.
 */
package com.hikvision.gis.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.control2.PlayParams;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.Calendar;
import java.util.List;

/**
 * Implements Handler.Callback and a number of view and control listener interfaces, so this one
 * object receives handler messages, clicks, command, zoom, gesture and surface callbacks.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, CommandCallback, MultiTouchDetector.ZoomListener,
		GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
		LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
		LiveView.ViewChangeListener, MScrollView.DisplayBackListener,
		PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

	/**
	 * getClass() is resolved at runtime, so a subclass instance logs under its own simple name
	 * rather than LiveActivity.
	 */
	private final String tag = this.getClass().getSimpleName();

	private int windowCount;
	private int channelCount;
	private boolean animating;
	private LiveView liveView;
	private LinearLayout smallViews;
	private Animation showAnimation;
	private Animation hideAnimation;
	private GestureDetector gestureDetector;
	private RelativeLayout bottomLayout;
	private SwitchButton audioBtn;
	private LinearLayout controlBarLayout;
	private SwitchButton fullscreenRecordButton;
	private SwitchButton fullscreenPtzButton;
	private ViewGroup ptzSmallViewCover;
	private Handler handler;
	private List<SurfaceView> surfaceViews;
	private List<View> bottomViews;
	private List<View> channelLabels;
	private List<LiveControl> players;
	private SparseBooleanArray loadingFlags;
	private SparseBooleanArray checkedFlags;
	private List<DelayedTask> recordTasks;
	private List<RelativeLayout> windowLayouts;
	private ImageView deleteHintIcon;
	private RelativeLayout gridLayout;
	private List<CustomerView> customerViews;
	private LiveSession liveSession;

	private SwitchButton fullscreenAudioBtn;
	private SwitchButton fullscreenTalkButton;
	private SwitchButton talkButton;
	private SwitchButton portraitAutoBtn;
	private SwitchButton fullZoom3DBtn;

	private RelativeLayout screenMarkBar;
	boolean flagC;
	boolean flagD;
	private View ptzControlView;
	private boolean ptzActive;


	private ImageView deleteIcon;

	private boolean isRecording;
	private boolean coverAnimating;

	boolean isSingleWindow;
	private boolean gestureActive;

	private SwitchButton portraitZoom3DBtn;
	private boolean isBackground;

	private View fullControlsTop;
	private View bottomBarView;

	private int selectedIndex;

	private boolean dialogShown;
	private View altSwitchPanel;

	private List<Boolean> recordingFlags;
	private List<Boolean> ptzEnabledFlags;

	int currentPageNo;
	private Animation slideAnimation;
	private List<TextView> extraViews;

	private List<View> channelBorders;
	private List<ProgressBar> progressBars;
	private long lastMemoryCheck;
	private SwitchButton recordButton;
	private SwitchButton presetButton;

	private List<ImageView> ptzIcons;

	/**
	 * Hides surfaces from start inclusive to end exclusive, so start 1 and end 4 hide indices 1, 2
	 * and 3, and start equal to end hides nothing. end must not exceed the list size, or get()
	 * throws.
	 */
	static class SurfaceHider implements Runnable {
		int start;

		int end;

		List<SurfaceView> surfaces;

		public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
			this.start = start;
			this.end = end;
			this.surfaces = surfaces;
		}

		@Override
		public void run() {
			for (int i = this.start; i < this.end; i++) {
				this.surfaces.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Wraps a single view so that hiding it can be posted as a Runnable. Unlike HideViewsTask, it
	 * does not check the view for null.
	 */
	static class ViewHider implements Runnable {
		View view;

		public ViewHider(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			this.view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each index covers two slots in each preview list, index and index + 4. Index 2 hides entries
	 * 2 and 6 of both lists, so each list needs at least index + 5 entries.
	 */
	private class HideViewsTask implements Runnable {
		private int index;

		public HideViewsTask(int index) {
			this.index = index;
		}

		public int getIndex() {
			return this.index;
		}

		private void hideView(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}


		@Override
		public void run() {
			// If either list is null, nothing is hidden.
			if (previewImagesTop != null && previewImagesBottom != null) {
				View img1 = (View) previewImagesTop.get(this.index);
				View img2 = (View) previewImagesTop.get(this.index + 4);
				View img3 = (View) previewImagesBottom.get(this.index);
				View img4 = (View) previewImagesBottom.get(this.index + 4);
				hideView(img1);
				hideView(img2);
				hideView(img3);
				hideView(img4);
			}
		}
	}

	/**
	 * Each run adds one second and carries into minutes and hours, with no upper limit on hours.
	 * From 59 s and 59 min, one run gives 0 s, 0 min and hour + 1.
	 */
	private class ElapsedTimer implements Runnable {
		int second = 0;
		int minute = 0;
		int hour = 0;
		int index = 0;

		public ElapsedTimer(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			this.second++;
			if (this.second > 59) {
				this.second -= 60;
				this.minute += 1;

				if (this.minute > 59) {
					this.minute -= 60;
					this.hour += 1;
				}
			}
			updateTimeDisplay(this.second, this.minute, this.hour, this.index);
			// An index outside recordTasks still gets its display update, but no repost follows,
			// so the ticking ends after this run.
			if (this.index < 0 || this.index >= recordTasks.size()) {
				return;
			}
			// Reposting through the DelayedTask at this index is what keeps the timer ticking, one
			// increment per run.
			recordTasks.get(this.index).post();
		}
	}

	/**
	 * The threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Below it, players 0 through 3 are
	 * notified, so players must hold at least four entries.
	 */
	class LowMemoryTask implements Runnable {
		@Override
		public void run() {
			long space = getAvailableMemory();
			if (space < 100 * 1024 * 1024) {
				Logger.error("low memory", "low memory come in");

				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}

			// The restart happens whether or not memory was low.
			cacheCleaner.restart();

		}
	}

	private StatePreferences statistics;
	private SwitchButton fullAutoBtn;
	private SwitchButton modeSwitch;
	private Toast toast;
}
