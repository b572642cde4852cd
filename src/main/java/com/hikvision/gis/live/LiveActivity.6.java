/*
 * Holds the state of a live-video screen with several channel windows, each backed by surfaces,
 * progress bars, labels, overlay views and a LiveControl player kept in lists that the nested
 * tasks reach by index. The activity registers itself as the callback for handler messages,
 * clicks, zoom, gesture and surface events through the interfaces it implements. Four nested
 * Runnables do timed work on that shared state: hiding a range of surfaces, hiding one window's
 * overlay views, releasing the first four players when free memory runs low, and advancing a
 * per-window recording clock.
 */
package com.hikvision.gis.live;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.TimeTicker;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveMarkImageView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Implementing these listener interfaces lets the activity itself be passed as the handler
 * callback, the click listener and the receiver of zoom, gesture, view-change and surface events,
 * so their methods all share the fields below.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        CommandCallback, MultiTouchDetector.ZoomListener, GestureHandler.GestureListener,
        CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
        LiveView.ViewChangeListener, MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener,
        com.hikvision.gis.live.ui.NewLiveViewListener {

    private View fullControlsTop;
    private View altSwitchPanel;
    private View bottomBarView;
    private ImageView deleteImage;
    private List<CustomerView> customerViews;
    private View fullscreenStreamTypeView;
    private WindowManager windowManager;
    private View anchorView;
    private PopupWindow popupWindow;
    private View deleteBackground;

    /**
     * This is evaluated per instance through getClass(), so a subclass instance logs under its own
     * simple name rather than LiveActivity.
     */
    private final String tag = getClass().getSimpleName();

    private int channelCount;

    private int selectedIndex;

    private boolean coverAnimating;
    private boolean ptzActive;
    private boolean isCustomerMode;
    private boolean animating;
    private boolean isBackground;
    private boolean isLandscapeMode;
    private boolean isAudioOn;

    private List<Boolean> recordingFlags;

    private boolean isPaused;
    private boolean isRecording;
    private boolean isStreamTypeShown;
    private boolean gestureActive;

    private List<Boolean> controlBarVisible;
    private List<Boolean> ptzEnabledFlags;

    private LiveView liveView;
    private LinearLayout smallViews;
    private RelativeLayout bottomBar;
    private MultiTouchDetector liveController;
    private View ptzControlView;
    private RelativeLayout bottomLayout;
    private MScrollView scrollView;

    private ImageView controlBgLeft;
    private ImageView controlBgRight;
    private TextView statusText;

    private SwitchButton recordButton;
    private SwitchButton audioBtn;
    private SwitchButton presetButton;
    private SwitchButton modeSwitch;
    private SwitchButton exitButton;

    private RelativeLayout titleBar;
    private LinearLayout controlBarLayout;
    private RelativeLayout screenMarkBar;

    private SwitchButton fullscreenRecordButton;
    private SwitchButton fullscreenPtzButton;
    private SwitchButton fullscreenAudioBtn;

    private ViewGroup ptzSmallViewCover;
    private ViewGroup smallViewsParentLayout;

    private Handler handler;

    private Animation slideAnimation;
    private Animation fadeOutAnim;

    private List<SurfaceView> surfaceViews;
    private List<ProgressBar> progressBars;
    private List<View> channelViews;
    private List<View> channelBackgrounds;
    private List<View> channelBorders;
    private List<TextView> channelLabels;
    private List<View> bottomViews;
    private List<LiveMarkImageView> markImageViews;
    private List<View> extraViews;
    private List<LiveControl> players;
    private SparseBooleanArray loadingFlags;
    private List<RelativeLayout> cellLayouts;
    private List<RelativeLayout> windowLayouts;
    private List<RelativeLayout.LayoutParams> layoutParamsList;
    private ImageView deleteHintIcon;

    boolean isSingleWindow;

    /**
     * It is static, so it holds no reference to the activity and only touches the list it was
     * given.
     */
    static class SurfaceHider implements Runnable {
        int startIndex;
        int endIndex;
        List<SurfaceView> surfaces;

        public SurfaceHider(int startIndex, int endIndex, List<SurfaceView> surfaces) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.surfaces = surfaces;
        }

        @Override
        public void run() {
            // endIndex is exclusive, so start 0 and end 4 hides surfaces 0 to 3. When startIndex
            // >= endIndex nothing is hidden, and an index at or beyond the list size makes get
            // throw IndexOutOfBoundsException.
            for (int i = startIndex; i < endIndex; ++i) {
                // INVISIBLE keeps each surface's layout space, unlike GONE.
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 隐藏指定窗口的上下两组覆盖控件
     */
    private class ControlHider implements Runnable {
        private int index;

        public ControlHider(int index) {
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

        @Override
        public void run() {
            // Only the two lists are null-checked. Each list must hold at least index + 5 entries
            // or get throws, while hideView skips null entries.
            if (LiveActivity.this.topOverlays != null && LiveActivity.this.bottomOverlays != null) {
                View view = (View) LiveActivity.this.topOverlays.get(index);
                // Entries index and index + 4 are hidden together, so index 1 hides entries 1 and
                // 5 of both lists.
                View view1 = (View) LiveActivity.this.topOverlays.get(index + 4);
                View view2 = (View) LiveActivity.this.bottomOverlays.get(index);
                View view3 = (View) LiveActivity.this.bottomOverlays.get(index + 4);
                hideView(view);
                hideView(view1);
                hideView(view2);
                hideView(view3);
            }
        }
    }

    /**
     * 可用内存低于100MB时释放四个播放窗口
     */
    class MemoryCheckTask implements Runnable {
        @Override
        public void run() {
            if (LiveActivity.this.getAvailableMemory() < 104857600L) {
                Logger.error("low memory", "low memory come in");
                // Indices 0 to 3 are released with no bounds check, so players must hold at least
                // four entries.
                LiveActivity.this.players.get(0).release();
                LiveActivity.this.players.get(1).release();
                LiveActivity.this.players.get(2).release();
                LiveActivity.this.players.get(3).release();
            }
            // Rescheduling happens whether or not memory was low, so the check keeps repeating for
            // as long as memoryMonitor keeps running it.
            LiveActivity.this.memoryMonitor.scheduleNext();
        }
    }

    /**
     * 每次执行累加一秒并刷新计时显示
     */
    private class RecordTimeTask implements Runnable {
        /**
         * The counters start at zero and are incremented before display, so the first run reports
         * one second.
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
            seconds++;
            // Carry example: at 59 seconds and 59 minutes, the next run makes seconds 60 and wraps
            // it to 0, raises minutes to 60 and wraps that to 0, then sets hours to 1. Hours has
            // no upper bound.
            if (seconds > 59) {
                seconds -= 60;
                minutes++;
                if (minutes > 59) {
                    minutes -= 60;
                    hours++;
                }
            }
            // The display is updated for any index, but the timer tick below runs only for an
            // index inside recordTimers.
            LiveActivity.this.updateRecordTime(seconds, minutes, hours, index);
            if (index >= 0 && index < LiveActivity.this.recordTimers.size()) {
                ((TimeTicker) LiveActivity.this.recordTimers.get(index)).tick();
            }
        }
    }
}
