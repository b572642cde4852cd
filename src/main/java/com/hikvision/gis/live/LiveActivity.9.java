/*
 * Part of a live-video activity class: per-window state kept in parallel lists indexed by window
 * position, plus small Runnable helpers that hide surfaces, views and preview images, count
 * elapsed time for one window, and react when available memory runs low. The helpers only read the
 * activity's lists and call back into it, so those lists must be filled before any helper runs.
 * ElapsedTimer and LowMemoryTask end by calling post on a stored task object after doing their
 * work.
 */
package com.hikvision.gis.live;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.BitmapDecoder;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements android.os.Handler.Callback,
        android.view.View.OnClickListener, com.hikvision.gis.live.control2.CommandCallback,
        com.hikvision.gis.live.control2.MultiTouchDetector.ZoomListener,
        com.hikvision.gis.live.control2.GestureHandler.GestureListener, CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
        LiveView.GestureStateListener, LiveView.ViewChangeListener, MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener
{
    private RelativeLayout gridLayout;
    private View fullControlsTop;
    private View altSwitchPanel;
    private List<HideViewsTask> previewHiders;
    private MainMessageHandler uiHandler;
    private int cascadeFlag;
    private SwitchButton portraitAutoBtn;
    private SwitchButton fullAutoBtn;
    private View anchorView;
    private SlideHandler slideHandler;
    private PopupWindow popupWindow;
    /**
     * getClass() is resolved at runtime, so a subclass instance logs under the subclass's simple
     * name rather than under LiveActivity.
     */
    private final String tag = this.getClass().getSimpleName();
    private int windowCount;
    private int selectedIndex;
    private int lastIndex;
    private boolean coverAnimating;
    private boolean ptzActive;
    private boolean animating;
    private boolean bottomBarShown;
    private boolean gestureActive;
    private List<Boolean> controlBarVisible;
    private List<Boolean> ptzEnabledFlags;
    private LiveView liveView;
    private LinearLayout smallViews;
    private RelativeLayout bottomBar;
    private Animation showAnimation;
    private Animation hideAnimation;
    private View ptzControlView;
    private RelativeLayout bottomLayout;
    private TextView statusText;
    private SwitchButton presetButton;
    private SwitchButton modeSwitch;
    private SwitchButton exitButton;
    private RelativeLayout titleBar;
    private LinearLayout controlBarLayout;
    private RelativeLayout screenMarkBar;
    private SwitchButton fullscreenPtzButton;
    private ViewGroup smallViewsParentLayout;
    private Animation slideAnimation;
    private Animation fadeOutAnim;
    private List<SurfaceView> surfaceViews;
    private List<View> channelViews;
    private List<View> channelBackgrounds;
    private List<View> bottomViews;
    private List<TextView> channelLabels;
    /**
     * LowMemoryTask reads positions 0 to 3 of this list directly, so it needs at least four
     * players whenever that task runs.
     */
    private List<com.hikvision.gis.live.control.LiveControl> players;
    private SparseBooleanArray checkedFlags;
    private List<RelativeLayout> windowLayouts;
    private List<RelativeLayout.LayoutParams> layoutParamsList;
    private AnimationDrawable loadingAnimation;
    private ImageView deleteIcon;
    private List<Map<com.hikvision.gis.live.control2.GestureDirection, AnimationDrawable>> animMaps;
    private List<Map<com.hikvision.gis.live.control2.GestureDirection, ImageView>> iconMaps;
    boolean isSingleWindow;

    int currentPageNo;
    private boolean isScreenVisible;
    private GlobalApplication application;
    private com.hikvision.gis.live.control.LiveSession liveSession;

    // Hides the surfaces in the range [start, end)
    static class SurfaceHider implements Runnable
    {
        int start;
        int end;
        List<SurfaceView> views;

        /**
         * The end index is exclusive, and start must not exceed the list size. With start 1 and
         * end 4, surfaces 1, 2 and 3 are hidden, and with start equal to end nothing changes.
         */
        public SurfaceHider(int start, int end, List<SurfaceView> views)
        {
            this.start = start;
            this.end = end;
            this.views = views;
        }

        @Override
        public void run()
        {
            for (int i = start; i < end; i++)
            {
                // Uses INVISIBLE rather than GONE, so each surface keeps its place in the layout.
                views.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    class LowMemoryTask implements Runnable
    {
        @Override
        public void run()
        {
            // The threshold is 104857600, that is 100 × 1024 × 1024. All four players are told
            // about the unsupported resolution only when getAvailableMemory returns less than
            // that.
            if (getAvailableMemory() < 100 * 1024 * 1024)
            {
                Logger.error("low memory", "low memory come in");
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Runs whether or not memory was low, so this post happens on every run of the task.
            cacheCleaner.post();
        }
    }

    static class ViewHider implements Runnable
    {
        View view;

        public ViewHider(View v)
        {
            view = v;
        }

        @Override
        public void run()
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private class ElapsedTimer implements Runnable
    {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        /**
         * The index selects both the time display being updated and the entry in recordTasks that
         * is posted after each tick.
         */
        public ElapsedTimer(int index)
        {
            this.index = index;
        }

        @Override
        public void run()
        {
            // Each run adds exactly one second and carries overflow upward. Starting from 0 h 59 m
            // 59 s, seconds becomes 60, wraps to 0 and makes minutes 60, which wraps to 0 and
            // makes hours 1, giving 1:00:00. Hours never wrap.
            seconds++;

            if (seconds > 59)
            {
                seconds = seconds - 60;
                minutes++;
                if (minutes > 59)
                {
                    minutes = minutes - 60;
                    hours++;
                }
            }

            updateTimeDisplay(seconds, minutes, hours, index);

            // The bounds check stops a stale or negative index from reaching recordTasks.get. In
            // that case the display still updates, but nothing is posted.
            if ((index >= 0) && (index < recordTasks.size()))
            {
                recordTasks.get(index).post();
            }
        }
    }

    /**
     * Starts as null, so any code using it must check for null first.
     */
    TimerTask refreshTask = null;

    /**
     * HideViewsTask reads these two lists and skips its work when either one is still null.
     */
    private List<ImageView> previewImagesTop;
    private List<ImageView> previewImagesBottom;

    private class HideViewsTask implements Runnable
    {
        /**
         * Selects a pair of images in each preview list: the one at index and the one at index +
         * 4.
         */
        private int index;

        public HideViewsTask(int index) {
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }

        /**
         * Null entries in the preview lists are allowed and are simply skipped.
         */
        private void hideView(View v)
        {
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run()
        {
            if ((previewImagesTop != null) && (previewImagesBottom != null))
            {
                // The lists must hold at least index + 5 entries, or get throws. With index 1,
                // images 1 and 5 are hidden in both the top list and the bottom list.
                View imageViewTop = previewImagesTop.get(index);
                View imageViewTop1 = previewImagesTop.get(index + 4);

                View imageViewBottom = previewImagesBottom.get(index);
                View imageViewBottom1 = previewImagesBottom.get(index + 4);

                hideView(imageViewTop);
                hideView(imageViewTop1);
                hideView(imageViewBottom);
                hideView(imageViewBottom1);
            }
        }
    }


}
