/*
 * Defines the fields and helper tasks of a screen that shows several video windows side by side,
 * keeping one parallel list of views, players and timers per window. The nested runnables act on
 * that shared per-window state by index. A range hider makes a span of surfaces invisible. A
 * per-window task hides paired preview images. A clock counts recording time with carries and
 * schedules its own next tick through the matching DelayedTask. A memory check tells the first
 * four players to react when free memory is low, then posts the cache cleaner again.
 */
package com.hikvision.gis.live;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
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
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.ControlAction;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveMarkImageView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.PresetPopup;
import com.hikvision.gis.live.ui.PtzPopupWindow;
import com.hikvision.gis.live.ui.new_LiveView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * A single instance receives the callbacks of all these listener interfaces, so each handler must
 * tell which window or control a call concerns from its own arguments.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, CommandCallback,
        MultiTouchDetector.ZoomListener, GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener, LiveView.GestureStateListener, LiveView.ViewChangeListener,
        MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

    /**
     * getClass() returns the runtime class, so a subclass logs under its own simple name rather
     * than LiveActivity.
     */
    private final String tag = getClass().getSimpleName();

    private int windowCount;
    private int channelCount;

    private LiveView liveView;

    private LinearLayout smallViews;
    private RelativeLayout bottomBar;

    private Animation showAnimation;
    private Animation hideAnimation;

    private GestureDetector gestureDetector;

    private MultiTouchDetector liveController;

    private View ptzControlView;
    private RelativeLayout bottomLayout;

    private SwitchButton portraitAutoBtn , fullAutoBtn;

    private ImageView controlBgLeft;
    private ImageView controlBgRight;
    private ImageView controlLeftImg;
    private ImageView controlRightImg;
    private TextView statusText;
    private SwitchButton recordButton;
    private SwitchButton audioBtn;
    private SwitchButton presetButton;
    private SwitchButton exitButton;

    private RelativeLayout titleBar;
    private LinearLayout controlBarLayout;

    private RelativeLayout screenMarkBar;
    private SwitchButton fullscreenRecordButton;
    private SwitchButton fullscreenPtzButton;
    private SwitchButton fullscreenAudioBtn;

    private ViewGroup ptzSmallViewCover;
    private ViewGroup smallViewsParentLayout;

    private Toast toast;
    private DelayedTask pollTimer;

    private Animation slideAnimation;
    private Animation fadeOutAnim;

    private List<SurfaceView> surfaceViews;
    private List<ProgressBar> progressBars;
    private List<View> channelViews;
    private List<View> channelBackgrounds;
    private List<View> channelBorders;
    private List<View> bottomViews;
    private List<TextView> channelLabels;
    private List<View> iconViewsA;
    private List<View> bottomViews2;
    private List<LiveMarkImageView> markImageViews;
    private List<View> extraViews;
    /**
     * LowMemoryTask reads entries 0 to 3 directly, so this list must hold at least four players
     * before that task runs.
     */
    private List<LiveControl> players;// 播放的

    private SparseBooleanArray loadingFlags;
    private SparseBooleanArray checkedFlags;// 点击的，该index的checked状态
    /**
     * Indexed like the window lists; ElapsedTimer posts the entry at its own index after each tick
     * to schedule the next one.
     */
    private List<DelayedTask> recordTasks;
    private List<ResourceItem> resourceItems;
    private List<RelativeLayout> cellLayouts;
    private List<RelativeLayout> windowLayouts;
    private List<RelativeLayout.LayoutParams> layoutParamsList;

    private AnimationDrawable loadingAnimation;
    private ActivityMessageHandler messageHandler;

    private ImageView deleteIcon;
    private RelativeLayout gridLayout;
    private View fullControlsTop;
    private View altSwitchPanel;
    private View fullscreenStreamTypeView;
    private int cascadeFlag;

    private List<Map<GestureDirection, AnimationDrawable>> animMaps;
    private List<Map<GestureDirection, ImageView>> iconMaps;

    private ProgressDialog progressDialog;
    private ImageView deleteHintIcon;

    boolean isSingleWindow;
    int currentPageNo;

    TimerTask timerTask;

    private boolean isRecording;
    private boolean dialogShown;
    private boolean isLandscapeMode;
    private boolean isCapturing;
    private boolean isBackground;
    private boolean isPaused;
    private boolean gestureActive;

    private View anchorView;
    private PtzPopupWindow ptzDialog;
    private PresetPopup playerView;

    private LiveSession liveSession;

    private ServiceInfoStore appSettings;
    private UserInfoStore cacheManager;
    private int selectedIndex;

    private boolean coverAnimating;
    private boolean ptzActive;

    /**
     * Being static, it holds only the list it is given and no reference to the activity.
     */
    static class SurfaceHider implements Runnable {
        List<SurfaceView> surfaces;
        int startIndex;
        int endIndex;

        /**
         * The range is half-open: start 1 and end 4 hide surfaces 1, 2 and 3. Start equal to or
         * above end hides nothing. End must not exceed the list size, or get() throws.
         */
        public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
            this.startIndex = start;
            this.endIndex = end;
            this.surfaces = surfaces;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; i++) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each window index owns two entries in each preview list, at index and index + 4. For
     * example, index 2 hides entries 2 and 6 of both lists, so each list needs at least index + 5
     * entries.
     */
    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Entries may be null; those are skipped, so only the views that exist are hidden.
         */
        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Returns quietly if either preview list has not been assigned yet, instead of failing
            // on get().
            if (previewImagesTop == null || previewImagesBottom == null) {
                return;
            }
            View topFront = previewImagesTop.get(index);
            View topBack = previewImagesTop.get(index + 4);
            View bottomFront = previewImagesBottom.get(index);
            View bottomBack = previewImagesBottom.get(index + 4);

            hideView(topFront);
            hideView(topBack);
            hideView(bottomFront);
            hideView(bottomBack);
        }
    }

    /**
     * Each run advances the clock by exactly one second; the counters start at zero when the timer
     * is created.
     */
    private class ElapsedTimer implements Runnable {
        int second;
        int minute;
        int hour;
        int index;

        public ElapsedTimer(int i) {
            index = i;
            hour = 0;
            minute = 0;
            second = 0;
        }

        @Override
        public void run() {
            // Carries ripple upward. At 0:59:59 the second goes to 60 and wraps to 0, the minute
            // goes to 60 and wraps to 0, and the hour becomes 1, giving 1:00:00. Hours have no
            // upper wrap.
            second++;
            if (second > 59) {
                second -= 60;
                minute++;
                if (minute > 59) {
                    minute -= 60;
                    hour++;
                }
            }
            // The display is updated before the next tick is scheduled, so each posted tick shows
            // the value it just computed.
            updateTimeDisplay(second, minute, hour, index);
            // An index outside recordTasks (negative or too large) skips the post, so no further
            // tick is scheduled from here for that index.
            if (index >= 0 && index < recordTasks.size()) {
                DelayedTask recordTask = recordTasks.get(index);
                recordTask.post();
            }
        }
    }

    /**
     * Runs one check per post and schedules the cache cleaner again whatever the result.
     */
    class LowMemoryTask implements Runnable {
        @Override
        public void run() {
            // below 100 MB of free memory
            if (getAvailableMemory() < 1024 * 1024 * 100) {
                Logger.error("low memory", "low memory come in");
                // Entries 0 to 3 are all notified whenever the threshold is crossed; windows
                // beyond the fourth are not touched here.
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Posted after the check on every run, low memory or not, so the cleaner keeps being
            // scheduled while this task is run.
            cacheCleaner.post();
        }
    }
}
