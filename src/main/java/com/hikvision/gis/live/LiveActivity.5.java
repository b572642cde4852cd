/*
 * Holds the state of a live-video screen that shows several player windows, with per-window lists
 * for surfaces, players, recording flags and recording timers. The nested Runnables are small jobs
 * meant to be posted later. They hide surface or preview views, react to low memory by notifying
 * the first four players, and count elapsed recording time. The recording timer re-posts its
 * window's entry in recordTasks after each update, so the count keeps going until that task stops
 * being posted.
 */
package com.hikvision.gis.live;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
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
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, CommandCallback, MultiTouchDetector.ZoomListener,
        GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
        LiveView.ViewChangeListener, MScrollView.DisplayBackListener,
        PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

    private View overlayView;

    private ProgressDialog progressDialog;

    private AlertDialog alertDialog;

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name rather than
     * LiveActivity.
     */
    private final String tag = getClass().getSimpleName();

    private int windowCount;
    private int channelCount;

    private int selectedIndex;
    private int lastIndex;
    private boolean isMultiView;
    private boolean ptzActive;
    private boolean bottomBarShown;
    private boolean isCustomerMode;
    private List<Boolean> recordingFlags;
    private boolean isCapturing;
    private boolean gestureActive;
    private List<Boolean> ptzEnabledFlags;

    private LiveView liveView;

    private LinearLayout smallViews;
    private View ptzControlView;
    private SwitchButton fullscreenTalkButton;
    private ViewGroup ptzSmallViewCover, smallViewsParentLayout;

    private Handler handler;

    private Toast toast;

    private DelayedTask pollTimer;

    private Animation slideAnimation;

    private List<SurfaceView> surfaceViews;
    private List<View> iconViewsA;
    private List<View> bottomViews;

    private List<LiveControl> players;

    private SparseBooleanArray checkedFlags;

    private List<DelayedTask> recordTasks;

    private List<RelativeLayout> windowLayouts;
    boolean isSingleWindow;
    private List<ImageView> previewImagesBottom;
    int currentPageNo;
    boolean flagC;
    boolean flagD;

    private boolean isFromGisDetail;

    private GlobalApplication application;

    private UserInfoStore cacheManager;

    /**
     * Hides the surfaces in the half-open range from start up to end. For example, start 1 and end
     * 4 hides surfaces 1, 2 and 3. The end must not exceed the list size, or get throws
     * IndexOutOfBoundsException. Being static, it keeps no reference to the activity.
     */
    static class SurfaceHider implements Runnable {
        int start, end;
        List<SurfaceView> svs;

        public SurfaceHider(int start, int end, List<SurfaceView> svs) {
            super();
            this.start = start;
            this.end = end;
            this.svs = svs;
        }

        public void run() {
            for (int i = start; i < end; i++) {
                svs.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Declared non-static because run reads the activity's preview image lists.
     */
    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int index) {
            super();
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        public void run() {
            // If either list is null, the whole job is skipped.
            if (previewImagesTop == null || previewImagesBottom == null) {
                return;
            }
            // Each index covers four views: entries index and index + 4 in both the top and bottom
            // lists. For example, index 2 hides entries 2 and 6 of each. Each list therefore needs
            // at least index + 5 entries; null elements are simply skipped by hideView.
            View view1 = previewImagesTop.get(index);
            View view2 = previewImagesTop.get(index + 4);
            View view3 = previewImagesBottom.get(index);
            View view4 = previewImagesBottom.get(index + 4);
            hideView(view1);
            hideView(view2);
            hideView(view3);
            hideView(view4);
        }

    }

    /**
     * The view passed in must be non-null, since run calls it without a check.
     */
    static class ViewHider implements Runnable {
        View v;

        public ViewHider(View v) {
            super();
            this.v = v;
        }

        public void run() {
            v.setVisibility(View.INVISIBLE);
        }
    }

    class LowMemoryTask implements Runnable {

        public void run() {
            // The threshold is 1024 * 1024 * 100 = 104,857,600, compared directly with
            // getAvailableMemory(). Below it, the first four players are told their resolution is
            // unsupported, so players must hold at least four entries.
            if (getAvailableMemory() < 1024 * 1024 * 100) {
                Logger.error("low memory", "low memory come in");
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Posted whether or not the threshold was crossed.
            cacheCleaner.post();
        }

    }

    /**
     * Counts the recording time of one window and reschedules itself every second.
     */
    private class ElapsedTimer implements Runnable {

        /**
         * Counters start at zero, so the first run displays 0:00:01.
         */
        int s = 0, m = 0, h = 0;
        int index = 0;

        public ElapsedTimer(int index) {
            super();
            this.index = index;
        }

        public void run() {
            // Carries overflow upward. With s = 59, m = 59 and h = 0, s becomes 60 and wraps to 0,
            // then m becomes 60 and wraps to 0, and h becomes 1, giving 1:00:00. Hours have no
            // upper bound.
            if (++s > 59) {
                s -= 60;
                if (++m > 59) {
                    m -= 60;
                    ++h;
                }
            }

            updateTimeDisplay(s, m, h, index);
            // The display is updated before this check. An index outside recordTasks therefore
            // still shows one update but ends the rescheduling chain.
            if (index >= 0 && index < recordTasks.size()) {
                recordTasks.get(index).post();
            }
        }

    }

}
