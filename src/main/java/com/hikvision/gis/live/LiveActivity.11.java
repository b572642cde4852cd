/*
 * Holds the state of a live-video screen: players, surfaces, preview images, the selected and
 * previous screen index, page number and on/off flags for modes. Nested Runnables do the timed
 * work. A weakly held Handler turns one message code into a single-view toggle. A memory check
 * releases four players and reposts itself through cacheCleaner, and a per-screen elapsed timer
 * updates the time display and reposts its own DelayedTask. Other tasks hide preview images, a
 * view or a range of surfaces.
 */
package com.hikvision.gis.live;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.OperationType;
import com.hikvision.gis.live.common.ZoomHandler;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements
        Handler.Callback,
        View.OnClickListener,
        CommandCallback,
        GestureHandler.GestureListener,
        ZoomHandler.ZoomListener,
        CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener,
        LiveView.GestureStateListener,
        LiveView.ViewChangeListener,
        MScrollView.DisplayBackListener,
        PlayerSurfaceView.SurfaceChangeListener,
        new_LiveView.new_LiveViewListener {

    private final String tag = getClass().getSimpleName();
    private int windowCount;
    private int channelCount;
    private LiveView liveView;
    /**
     * Selected screen index
     */
    private int selectedIndex;
    private int lastIndex;
    /**
     * Layout holding the live screens
     */
    private RelativeLayout gridLayout;
    private View fullControlsTop;
    private View bottomBarView,
            fullscreenStreamTypeView;
    private LinearLayout controlBarLayout;
    private SwitchButton modeSwitch,
            fullFocusBtn,
            fullFocalBtn,
            fullCaptureBtn,
            fullPresetBtn;
    /**
     * All player instances
     */
    private List<LiveControl> players;

    private List<SurfaceView> surfaceViews;
    private int currentPageNo;
    private List<ImageView> previewImagesTop,
            previewImagesBottom;

    boolean isSingleWindow;
    private boolean gestureActive;
    private boolean isPaused;
    private SwitchButton portraitFocusBtn,
            portraitFocalBtn,
            portraitPresetBtn,
            portraitApertureBtn,
            favoriteSwitch,
            favoriteSwitchBottom;
    /**
     * In PTZ control, touches on the screens are not handled
     */
    private boolean ptzActive;
    private boolean isCustomerMode;
    private boolean isMultiView;
    private boolean isAudioOn;
    private boolean isStreamTypeShown;
    /**
     * Gesture detector
     */
    private GestureDetector gestureDetector;

    private DelayedTask pollTimer;

    /**
     * Indexed by screen. ElapsedTimer reposts the entry at its own index on every tick, so each
     * entry keeps firing for as long as it is posted.
     */
    private List<DelayedTask> recordTasks;
    private List<Integer> screenPollCounters;
    private List<Boolean> recordingFlags;

    private List<Map<GestureDirection, AnimationDrawable>> animMaps;
    /**
     * Low memory check task
     */
    private DelayedTask cacheCleaner;

    TimerTask refreshTask;

    private int pendingIndex;

    /**
     * Hides the surfaces in the half-open range from startIndex up to but not including endIndex.
     * For example, start 1 and end 4 hide surfaces 1, 2 and 3, so endIndex must not exceed the
     * list size.
     */
    static class SurfaceHider implements Runnable {
        int startIndex,
                endIndex;
        List<SurfaceView> surfaces;

        public SurfaceHider(int start, int end, List<SurfaceView> surfaceViews) {
            startIndex = start;
            endIndex = end;
            surfaces = surfaceViews;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; ++i) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    static class MainMessageHandler extends Handler {

        /**
         * A weak reference lets queued messages run without keeping the activity alive. It stays
         * null when the constructor gets null, and then every message is ignored.
         */
        WeakReference<LiveActivity> activityRef;

        public MainMessageHandler(LiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<LiveActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                LiveActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        // Only the code -999999 toggles single view; other codes do nothing.
                        // super.handleMessage runs only while the activity is still reachable.
                        case -999999:
                            activity.toggleSingleView();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }

            }
        }
    }

    /**
     * Low memory check, releases the players' memory below 100 MB
     */
    class LowMemoryTask implements Runnable {
        @Override
        public void run() {
            // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Players 0 to 3 are released
            // by fixed index, so the list must hold at least four players.
            if (getAvailableMemory() < 100 * 1024 * 1024) {
                Logger.error("low memory", "low memory come in");
                players.get(0).releaseMemory();
                players.get(1).releaseMemory();
                players.get(2).releaseMemory();
                players.get(3).releaseMemory();
            }
            // Reposts whether or not memory was low, which keeps the check periodic.
            cacheCleaner.post();
        }

    }

    /**
     * Recording time counter
     *
     * @see LiveActivity
     */
    private class ElapsedTimer implements Runnable {
        /**
         * Counters start at zero and advance by one second per run, so the display shows the time
         * since this timer was created.
         */
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        public ElapsedTimer(int _index) {
            super();
            index = _index;
        }

        @Override
        public void run() {
            // self increased
            seconds++;
            // Rolls seconds into minutes and minutes into hours. For example, 0:59:59 becomes
            // seconds 60, which gives 0 and minutes 60, which gives 0 and hours 1, so 1:00:00.
            // Hours have no upper bound.
            if (seconds > 59) {
                seconds -= 60;
                minutes += 1;
                if (minutes > 59) {
                    minutes -= 60;
                    hours += 1;
                }
            }
            updateTimeDisplay(seconds, minutes, hours, index);
            // Reposts only when index is a valid position in recordTasks. An out-of-range index
            // makes this the last tick.
            if (index >= 0 && index < recordTasks.size())
                recordTasks.get(index).post();
        }

    }

    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int _index) {
            index = _index;
        }

        public int getIndex() {
            return index;
        }

        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Returns without effect if either preview list has not been set yet.
            if (previewImagesTop == null || previewImagesBottom == null)
                return;
            // Hides the entries at index and index + 4 in both lists. For example, index 2 hides
            // top 2, top 6, bottom 2 and bottom 6, so each list needs at least index + 5 entries.
            // Null entries are skipped by hideView.
            View v1 = previewImagesTop.get(index);
            View v2 = previewImagesTop.get(index + 4);
            View v3 = previewImagesBottom.get(index);
            View v4 = previewImagesBottom.get(index + 4);
            hideView(v1);
            hideView(v2);
            hideView(v3);
            hideView(v4);
        }

    }

    static class ViewHider implements Runnable {
        View view;

        public ViewHider(View v) {
            view = v;
        }

        @Override
        public void run() {
            // Unlike hideView, this does not check the view for null.
            view.setVisibility(View.INVISIBLE);
        }
    }

}
