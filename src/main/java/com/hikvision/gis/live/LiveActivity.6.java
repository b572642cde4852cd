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
    private View emptyView;
    private WindowManager windowManager;
    private View anchorView;
    private PopupWindow popupWindow;
    private View deleteBackground;

    private final String tag = getClass().getSimpleName();

    private final int channelCount;
    private final int smallChannelCount;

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
    private List<Integer> positionList;

    private LiveView liveView;
    private LinearLayout controlBar;
    private RelativeLayout bottomBar;
    private MultiTouchDetector liveController;
    private View overlayView;
    private RelativeLayout bottomLayout;
    private MScrollView scrollView;

    private ImageView controlBgLeft;
    private ImageView controlBgRight;
    private TextView statusText;

    private SwitchButton ptzSwitch;
    private SwitchButton audioBtn;
    private SwitchButton presetButton;
    private SwitchButton audioSwitch2;
    private SwitchButton captureSwitch;

    private RelativeLayout bottomBar2;
    private LinearLayout bottomBar3;
    private RelativeLayout bottomLayout2;

    private SwitchButton fullScreenButton;
    private SwitchButton fullScreenSwitch;
    private SwitchButton fullscreenAudioBtn;

    private ViewGroup leftPanel;
    private ViewGroup rightPanel;

    private Handler handler;

    private Animation slideAnimation;
    private Animation fadeOutAnim;

    private List<SurfaceView> surfaceViews;
    private List<ProgressBar> progressBars;
    private List<View> channelViews;
    private List<View> channelBackgrounds;
    private List<View> iconViews;
    private List<View> channelBorders;
    private List<TextView> channelLabels;
    private List<View> secondaryViews;
    private List<View> bottomViews;
    private List<LiveMarkImageView> markImageViews;
    private List<View> extraViews;
    private List<LiveControl> players;
    private SparseBooleanArray loadingFlags;
    private List<RelativeLayout> cellLayouts;
    private List<RelativeLayout> windowLayouts;
    private List<RelativeLayout.LayoutParams> layoutParamsList;

    private ImageView arrowImage;
    private ImageView deleteHintIcon;

    boolean isSingleWindow;

    private SwitchButton stateButton;
    private SwitchButton fullStateButton;

    int counter;
    boolean enabledFlag;
    boolean isDisplaySwitchStream;
    TimerTask timerTask;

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
            // Hides surfaces from startIndex up to, but not including, endIndex.
            for (int i = startIndex; i < endIndex; ++i) {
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
            // Each window has two overlay entries, at index and index + 4, so both lists need at
            // least index + 5 entries. Index is expected to be 0 to 3.
            if (LiveActivity.this.topOverlays != null && LiveActivity.this.bottomOverlays != null) {
                View view = (View) LiveActivity.this.topOverlays.get(index);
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
            // The threshold is 100 MB (100 × 1024 × 1024 = 104857600 bytes). Below it, players 0
            // to 3 are released, so the players list must hold at least four entries.
            if (LiveActivity.this.getAvailableMemory() < 104857600L) {
                Logger.error("low memory", "low memory come in");
                LiveActivity.this.players.get(0).release();
                LiveActivity.this.players.get(1).release();
                LiveActivity.this.players.get(2).release();
                LiveActivity.this.players.get(3).release();
            }
            // Runs on every pass, low memory or not, so the check repeats for as long as the
            // monitor keeps scheduling it.
            LiveActivity.this.memoryMonitor.scheduleNext();
        }
    }

    /**
     * 每次执行累加一秒并刷新计时显示
     */
    private class RecordTimeTask implements Runnable {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        public RecordTimeTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // Carries seconds into minutes and minutes into hours. For example, 0:59:59 becomes
            // 1:00:00 on the next tick. Hours have no upper bound.
            seconds++;
            if (seconds > 59) {
                seconds -= 60;
                minutes++;
                if (minutes > 59) {
                    minutes -= 60;
                    hours++;
                }
            }
            // The display is updated on every tick, but the ticker is only advanced when index is
            // a valid position in recordTimers.
            LiveActivity.this.updateRecordTime(seconds, minutes, hours, index);
            if (index >= 0 && index < LiveActivity.this.recordTimers.size()) {
                ((TimeTicker) LiveActivity.this.recordTimers.get(index)).tick();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        isLandscapeMode = isLandscape();

        if (isLandscapeMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Cancels and resets both animations before the landscape layout is applied. This puts
            // each animation back in its initial state instead of leaving it part-way through on
            // the new layout.
            if (slideAnimation != null) {
                slideAnimation.cancel();
                slideAnimation.reset();
            }

            if (fadeOutAnim != null) {
                fadeOutAnim.cancel();
                fadeOutAnim.reset();
            }
            // Only the landscape branch sets this to true, and the portrait branch clears it.
            isBackground = true;
            hideFullscreenChrome();
            updateFullscreenState();
            resetLayout();

            bottomBar3.setVisibility(View.VISIBLE);
            if (ptzActive) {
                fullControlsTop.setVisibility(View.GONE);
                altSwitchPanel.setVisibility(View.VISIBLE);
            } else {
                fullControlsTop.setVisibility(View.VISIBLE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            Logger.debug(tag, "IsDisplaySwitchStream is " + isDisplaySwitchStream);
            // If the stream-type panel was open, it is shown again in its fullscreen form.
            // Otherwise the fullscreen panel's backing view is hidden.
            if (isDisplaySwitchStream) {
                showFullSwitchStreamType(findViewById(R.id.fullSwitchStreamTypeBtn));
            } else {
                findViewById(R.id.fullscreen_switchStreamTypebehind).setVisibility(View.GONE);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            isBackground = false;

            hideSmallViews();
            showNormalLayout();

            if (isDisplaySwitchStream) {
                View v = findViewById(R.id.switchTypeBtn);
                // The flag is cleared before the panel is dismissed, so the stream-type panel is
                // not treated as open after rotating back to portrait.
                isDisplaySwitchStream = false;
                dismissSwitchType(v);
            }
        }

        // Any scroll in progress is stopped after every orientation change, in either direction.
        if (liveView != null) {
            liveView.stopScroll();
        }
    }

    /**
     * 判断是否是横屏
     */
    private boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Orientation comes from the current display size, not from the configuration. A square
        // display counts as landscape.
        return dm.heightPixels <= dm.widthPixels;
    }

    /**
     * 横屏时隐藏竖屏控件
     */
    private void hideFullscreenChrome() {
        bottomBar2.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 竖屏时隐藏横屏控件
     */
    private void hideSmallViews() {
        emptyView.setVisibility(View.GONE);
        bottomBar3.setVisibility(View.INVISIBLE);
        for (int i = 0; i < extraViews.size(); i++) {
            extraViews.get(i).setVisibility(View.INVISIBLE);
        }
        bottomBar.setVisibility(View.INVISIBLE);
        bottomLayout2.setVisibility(View.INVISIBLE);
    }

    /**
     * 恢复竖屏显示窗口控件
     */
    private void showNormalLayout() {
        bottomBar2.setVisibility(View.VISIBLE);

        if (!isSingleWindow) {
            controlBar.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.VISIBLE);
        } else {
            controlBar.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            rightPanel.setVisibility(View.INVISIBLE);
        }

        bottomLayout.setVisibility(View.VISIBLE);

        // Keeps the bottom layout hidden while an animation is running. Otherwise it is shown.
        if (animating == false) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        refreshViewVisibility();
        updateZoomButtons();

        if (liveView != null) {
            // 6 is the value passed in portrait, and updateFullscreenState passes 5 in landscape.
            liveView.setOrientationType(6);
        }
        layoutSmallWindows();

        applyCellLayoutParams();
        resetLayout();
    }

    /**
     * 竖屏时配置各播放窗口的布局和显示
     */
    private void layoutSmallWindows() {
        RelativeLayout.LayoutParams params;
        int end;
        int start;

        // Surface indices: 0 to 3 are the main windows, 4 to 7 the small bottom row, and 8 onward
        // the single-window surfaces. i % 4 maps any of them back to its window slot.
        if (isSingleWindow) {
            params = getHalfLayoutParams();
            int magin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            // Shrinks the half-size params by the margin on both width and height.
            params.width -= magin;
            params.height -= magin;

            end = surfaceViews.size();

            audioSwitch2.switchOff();
            bottomBarView.setVisibility(View.GONE);
            start = 8;
        } else {
            if (ptzActive) {
                controlBar.setVisibility(View.GONE);
                overlayView.setVisibility(View.VISIBLE);
                bottomBarView.setVisibility(View.GONE);
                audioSwitch2.switchOff();
            } else {
                controlBar.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.GONE);

                audioSwitch2.switchOff();
                // Passing through INVISIBLE makes each surface go through a real visibility change
                // even if it was already VISIBLE, so it is shown again.
                for (int i = 4; i < 8; ++i) {
                    Logger.error("surface", "set small bottom view visible:" + i + "before set visible"
                            + (surfaceViews.get(i).getVisibility() == View.VISIBLE ? 0 : 1));
                    surfaceViews.get(i).setVisibility(View.INVISIBLE);
                    surfaceViews.get(i).setVisibility(View.VISIBLE);
                    surfaceViews.get(i).invalidate();
                }
            }

            params = getBaseLayoutParams();
            end = 4;
            start = 0;
        }

        // Each view is first made visible and then hidden when its condition fails. The result: a
        // surface shows only when its window has a resource and is not still starting, a bottom
        // view only while its window's flag is set, and a customer view only for the selected
        // window in customer mode.
        for (int i = start; i < end; ++i) {
            surfaceViews.get(i).setVisibility(View.VISIBLE);
            surfaceViews.get(i).invalidate();
            surfaceViews.get(i).setLayoutParams(params);
            if (getResourceList().get(i % 4).getResource() == null
                    || players.get(i % 4).liveStarting) {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            bottomViews.get(i % 4).setVisibility(View.VISIBLE);
            bottomViews.get(i % 4).invalidate();
            if (recordingFlags.get(i % 4) == false) {
                bottomViews.get(i % 4).setVisibility(View.INVISIBLE);
            }

            customerViews.get(i % 4).setVisibility(View.VISIBLE);
            customerViews.get(i % 4).invalidate();
            if ((i % 4) != selectedIndex) {
                customerViews.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!isCustomerMode) {
                    customerViews.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            // The window layout shows only for the selected window, and only while PTZ is active.
            windowLayouts.get(i % 4).setVisibility(View.VISIBLE);
            windowLayouts.get(i % 4).invalidate();
            if ((i % 4) != selectedIndex) {
                windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!ptzActive) {
                    windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
        }

        refreshLayout();

        applyChildLayouts();
    }

    /**
     * 恢复窗口布局参数
     */
    private void applyCellLayoutParams() {
        // The first four cells get their saved params back, so layoutParamsList must hold at least
        // four entries. Every other cell gets the small-window params.
        for (int i = 0; i < cellLayouts.size(); i++) {
            RelativeLayout cellLayout = cellLayouts.get(i);
            if (cellLayout != null) {
                if (i < 4) {
                    cellLayout.setLayoutParams(layoutParamsList.get(i));
                } else {
                    cellLayout.setLayoutParams(getSmallWindowLayoutParams());
                }
            }
        }
    }

    /**
     * 横屏时更新当前窗口的控件和布局
     */
    private void updateFullscreenState() {
        // Assumes selectedIndex is a valid position in players.
        LiveControl selectedPlayer = players.get(selectedIndex);
        if (selectedPlayer != null) {
            if (selectedPlayer.isStreamPlaying()) {
                if (controlBarVisible.get(selectedIndex)) {
                    bottomBar3.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    fullControlsTop.setVisibility(View.VISIBLE);
                    altSwitchPanel.setVisibility(View.GONE);
                }
            } else {
                if (liveView != null) {
                    liveView.setPTZState(false);
                }

                ptzActive = false;
                bottomBar3.setVisibility(View.INVISIBLE);
                fullControlsTop.setVisibility(View.VISIBLE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            for (int i = 0; i < extraViews.size(); ++i) {
                extraViews.get(i).setVisibility(View.INVISIBLE);
            }

            // In landscape, the lower layout shows only in multi-window mode.
            if (!isSingleWindow) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }

            updateCurrentPlayerControls();

            updatePtzVisibility();

            if (liveView != null) {
                liveView.setOrientationType(5);
            }

            layoutFullscreenGrid();
            layoutSmallCells();
        }
    }

    /**
     * 横屏时配置播放窗口布局
     */
    private void layoutFullscreenGrid() {
        // In landscape, the small row 4 to 7 is always hidden. The main surfaces fill their cells
        // and are visible only in multi-window mode.
        for (int i = 4; i < 8; ++i) {
            surfaceViews.get(i).setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < 4; i++) {
            surfaceViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            surfaceViews.get(i).requestLayout();

            windowLayouts.get(i % 4).setVisibility(View.VISIBLE);
            windowLayouts.get(i % 4).invalidate();
            if ((i % 4) != selectedIndex) {
                windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!ptzActive) {
                    windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            bottomViews.get(i % 4).setVisibility(View.VISIBLE);
            bottomViews.get(i % 4).invalidate();
            if (recordingFlags.get(i % 4) == false) {
                bottomViews.get(i % 4).setVisibility(View.INVISIBLE);
            }
            customerViews.get(i % 4).setVisibility(View.VISIBLE);
            customerViews.get(i % 4).invalidate();

            if ((i % 4) != selectedIndex) {
                customerViews.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!isCustomerMode) {
                    customerViews.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            if (!isSingleWindow) {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            } else {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        RelativeLayout.LayoutParams params = getHalfLayoutParams();
        // Surfaces from index 8 onward use the half-size params and are visible only in
        // single-window mode.
        for (int i = 8, size = surfaceViews.size(); i < size; ++i) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceViews.get(i).getLayoutParams();
            int magin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            lp.width = params.width - magin;
            lp.height = params.height - magin;

            surfaceViews.get(i).setLayoutParams(params);
            if (isSingleWindow) {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            } else {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        refreshLayout();

        applyChildLayouts();
    }

    /**
     * 横屏时显示大窗口
     */
    private void layoutSmallCells() {
        // The four main cells share one match-parent params instance. Cells are only made visible
        // here, never hidden.
        RelativeLayout.LayoutParams biggerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < 4; i++) {
            cellLayouts.get(i).setLayoutParams(biggerLayout);
            if (!isSingleWindow) {
                cellLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }

        RelativeLayout.LayoutParams smallLayout = getSmallWindowLayoutParams();
        for (int i = 4; i < 8; i++) {
            cellLayouts.get(i).setLayoutParams(smallLayout);
            if (isSingleWindow) {
                cellLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据当前窗口状态显示或隐藏其底部控件
     */
    private void updateCurrentPlayerControls() {
        // Returns without changes for a negative or out-of-range selection or for an empty
        // bottomViews list. The views at selectedIndex + 4 are also used, so the list is expected
        // to hold two rows of four.
        if (selectedIndex < 0 || bottomViews == null || bottomViews.size() <= 0 || selectedIndex >= bottomViews.size()) {
            return;
        }

        if (recordingFlags.get(selectedIndex)) {
            bottomViews.get(selectedIndex).setVisibility(View.VISIBLE);
            fullScreenButton.switchOn();

            bottomViews.get(selectedIndex + 4).setVisibility(View.VISIBLE);
            ptzSwitch.switchOn();
        } else {
            // When the selected window's flag is clear, both views are hidden and both buttons end
            // up switched off.
            bottomViews.get(selectedIndex).setVisibility(View.INVISIBLE);
            fullScreenButton.switchOn();

            bottomViews.get(selectedIndex + 4).setVisibility(View.INVISIBLE);
            ptzSwitch.switchOff();
            fullScreenButton.switchOff();
        }
    }

    /**
     * 根据当前窗口更新全屏按钮状态
     */
    private void updatePtzVisibility() {
        if (selectedIndex >= 0 && selectedIndex < 4) {
            if (hasRecording(selectedIndex)) {
                fullscreenAudioBtn.switchOn();
            } else {
                fullscreenAudioBtn.switchOff();
            }
        }
    }

    /**
     * 按各窗口状态恢复底部控件显示
     */
    private void refreshViewVisibility() {
        for (int i = 0; i < bottomViews.size(); i++) {
            // Stops at the first bottom view that has no matching flag. It returns early, so the
            // ptzSwitch update below is skipped in that case.
            if (i >= recordingFlags.size()) {
                return;
            }

            if (recordingFlags.get(i)) {
                bottomViews.get(i).setVisibility(View.VISIBLE);
                bottomViews.get(i + 4).setVisibility(View.VISIBLE);
            } else {
                // Here cleared windows use GONE, while the other update paths use INVISIBLE.
                bottomViews.get(i).setVisibility(View.GONE);
                bottomViews.get(i + 4).setVisibility(View.GONE);
            }
        }

        if (recordingFlags.get(selectedIndex)) {
            ptzSwitch.switchOn();
        } else {
            ptzSwitch.switchOff();
        }
    }

    /**
     * 根据当前窗口更新竖屏按钮状态
     */
    private void updateZoomButtons() {
        if (selectedIndex >= 0 && selectedIndex < 4) {
            if (hasRecording(selectedIndex)) {
                audioBtn.switchOn();
            } else {
                audioBtn.switchOff();
            }
        }
    }

    @Override
    public void onScreenSnapped(int index) {
        if (!isSingleWindow) {
            // The selected cell gets a light blue fill and the selection background. Every other
            // cell gets the grey fill and no background.
            for (int i = 0; i < channelViews.size(); i++) {
                if (i == index) {
                    channelViews.get(index).setBackgroundColor(Color.rgb(0x80, 0xBB, 0xFF));
                    channelBackgrounds.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);

                    RelativeLayout extraLayout = (RelativeLayout) channelViews.get(i);
                } else {
                    channelViews.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    channelBackgrounds.get(i).setBackgroundDrawable(null);
                }
            }
        }

        // In multi-window mode, the small row is shown again. The overlay and the control bar then
        // swap depending on PTZ state.
        if (!isSingleWindow) {
            for (int i = 4; i < 8; ++i) {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }

            if (ptzActive) {
                overlayView.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.GONE);
                controlBar.setVisibility(View.VISIBLE);
            }
        }

        audioSwitch2.switchOff();
        bottomBarView.setVisibility(View.GONE);
        // Switching windows always closes the stream-type panel state.
        isDisplaySwitchStream = false;
        // These two calls run before selectedIndex is updated, so they still see the previous
        // selection.
        notifyWindowChanged(index);

        setImportantWindowMark(index);

        // selectedIndex must be updated before the per-window updates below. updateSoundButtons
        // and updateScreenMarks read it and expect it to equal index.
        selectedIndex = index;
        refreshCurrentScreen(selectedIndex);

        updateSwitchPanel(index);
        updateSoundButtons(index);
        updateRecordButtons(index);
        updateTalkButtons(index);
        updateScreenMarks(index);
        updateSnapshotButtons(index);

        selectedIndex = index;
        // Redraws the anchor again 500 ms after the switch.
        anchorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                anchorView.invalidate();
            }
        }, 500L);
    }

    /**
     * 按窗口状态更新两个状态按钮
     */
    private void updateTalkButtons(int i) {
        // Only windows 0 to 3 are handled. Any other index leaves both buttons unchanged.
        if (i < 0 || i >= 4) return;

        if (isStreamActive(i)) {
            stateButton.switchOn();
            fullStateButton.switchOn();
        } else {
            stateButton.switchOff();
            fullStateButton.switchOff();
        }
    }

    /**
     * 返回指定窗口资源的状态，列表为空或越界时返回false
     */
    private boolean isStreamActive(int i) {
        final ArrayList<LiveState> list = getResourceList();

        // Returns false when the resource list is missing or the index is out of range. Otherwise
        // it is true only when the state exists and isPaused() returns true.
        if (list == null || i < 0 || i >= list.size()) return false;

        LiveState state = list.get(i);

        return state != null && state.isPaused();
    }

    /**
     * 按窗口资源是否在线启用或禁用按钮
     */
    private void updateSnapshotButtons(int i) {
        updatePtzButtons();

        LiveState info = getWindowInfo(i);
        // Both buttons stay in their previous enabled state when the window has no info.
        if (info != null) {
            presetButton.setEnabled(info.isResourceOnline());
            fullScreenSwitch.setEnabled(info.isResourceOnline());
        }
    }

    /**
     * 恢复窗口小圆点位置
     */
    private void updateScreenMarks(int i) {
        // In landscape, the lower layout shows only in multi-window mode. In portrait it is always
        // hidden.
        if (isLandscape()) {
            if (!isSingleWindow) {
                Logger.error(tag, "screenMarkOnViewChange(), screen mark overview change----big");
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                Logger.error(tag, "screenMarkOnViewChange(), screen mark overview change----small");
                bottomLayout2.setVisibility(View.INVISIBLE);
            }
        } else {
            bottomLayout2.setVisibility(View.INVISIBLE);
        }

        // Only the mark at i ends up selected. The mark at selectedIndex is cleared first and then
        // set again when it equals i.
        for (int j = 0; j < markImageViews.size(); j++) {
            if (j != i && j != selectedIndex) {
                markImageViews.get(j).setSelectState(false);
            } else {
                markImageViews.get(selectedIndex).setSelectState(false);
                markImageViews.get(i).setSelectState(true);
            }
        }
    }

    /**
     * 按窗口播放状态显示或隐藏底部控件
     */
    private void updateSoundButtons(int i) {
        // Checks i against players and recordingFlags but changes the views at selectedIndex. It
        // relies on the caller having set selectedIndex to i first.
        if (i >= 0 && i < players.size()) {
            LiveControl player = players.get(i);

            if (player != null && i >= 0 && i < recordingFlags.size()) {
                // Views and buttons turn on only when the window is playing and its flag is set.
                // Otherwise they turn off.
                if (player.isStreamPlaying() && recordingFlags.get(i)) {
                    bottomViews.get(selectedIndex).setVisibility(View.VISIBLE);
                    bottomViews.get(selectedIndex + 4).setVisibility(View.VISIBLE);
                    fullScreenButton.switchOn();
                    ptzSwitch.switchOn();
                } else {
                    bottomViews.get(selectedIndex).setVisibility(View.INVISIBLE);
                    bottomViews.get(selectedIndex + 4).setVisibility(View.INVISIBLE);
                    fullScreenButton.switchOff();
                    ptzSwitch.switchOff();
                }
            }
        }
    }

    /**
     * 恢复两个按钮状态
     */
    private void updateRecordButtons(int i) {
        // Only windows 0 to 3 are handled. Other indices leave the buttons as they are.
        if (i < 0 || i >= 4) return;

        if (hasRecording(i)) {
            audioBtn.switchOn();
            fullscreenAudioBtn.switchOn();
        } else {
            audioBtn.switchOff();
            fullscreenAudioBtn.switchOff();
        }
    }

    /**
     * 返回是否有窗口的标志为true
     */
    private boolean hasActiveChannel() {
        boolean hasPlayingPlayer = false;
        // Loops over players but reads recordingFlags, so that list must be at least as long as
        // players.
        for (int i = 0; i < players.size(); i++) {
            if (recordingFlags.get(i)) {
                hasPlayingPlayer = true;
                break;
            }
        }
        return hasPlayingPlayer;
    }

    /**
     * 横屏时切换当前窗口控制栏的显示
     */
    private void updateSwitchPanel(int index) {
        // Out-of-range or null players leave the panel unchanged. Entries in extraViews must be
        // TextViews.
        if (index < 0 || index >= controlBarVisible.size() || index < 0 || index >= players.size()) {
            return;
        }

        LiveControl player = players.get(index);
        if (player == null) return;
        TextView textView = (TextView) extraViews.get(index);
        textView.setVisibility(View.INVISIBLE);

        // In landscape, each call toggles the stored control-bar state for the selected window
        // while it is playing or starting. A visible bar is hidden, and a hidden one is shown. For
        // a window that is neither playing nor starting, the bar is just hidden.
        if (isLandscape()) {
            if (player.isStreamPlaying() || player.liveStarting) {
                boolean visible = controlBarVisible.get(selectedIndex);
                if (visible) {
                    bottomBar3.setVisibility(View.INVISIBLE);
                } else {
                    bottomBar3.setVisibility(View.VISIBLE);
                    // While the stream-type panel is open, the top control groups are left
                    // untouched.
                    if (!isDisplaySwitchStream) {
                        emptyView.setVisibility(View.GONE);
                        if (!ptzActive) {
                            presetButton.switchOff();
                            fullScreenSwitch.switchOff();

                            fullControlsTop.setVisibility(View.VISIBLE);
                            altSwitchPanel.setVisibility(View.GONE);
                        } else {
                            fullControlsTop.setVisibility(View.GONE);
                            altSwitchPanel.setVisibility(View.VISIBLE);
                        }
                    }
                    bottomBarView.setVisibility(View.GONE);
                }
                controlBarVisible.set(selectedIndex, !visible);
            } else {
                bottomBar3.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLongPress2() {
        showDeletePopup();
    }

    /**
     * 长按显示删除视频
     */
    private void showDeletePopup() {
        // The popup is set up again on every long press before it is shown.
        initRemovePopup();
        if (!isLandscape()) {
            bottomBar2.setVisibility(View.INVISIBLE);
            deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
            deleteImage.setImageResource(R.drawable.live_delete);
        } else {
            deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
            deleteImage.setImageResource(R.drawable.live_delete);
            deleteImage.setVisibility(View.VISIBLE);
        }

        // The negative vertical offset makes the popup cover the anchor instead of dropping below
        // it. It is shown only if it is not already showing.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());
        }
        Logger.error("onCreate", "height:" + popupWindow.getHeight() + "--isshow:" + popupWindow.isShowing());
        statusText.setVisibility(View.INVISIBLE);
        captureSwitch.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCoverVisibilityChanged(boolean visible) {
        // Records whether the cover is visible. The delete area shows the selected images while it
        // is visible and the disabled ones otherwise. The hint icon is shown only in portrait.
        this.coverAnimating = visible;

        if (!isLandscape()) {
            deleteHintIcon.setVisibility(View.VISIBLE);
            if (visible) {
                deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete);
                deleteImage.setImageResource(R.drawable.live_delete_sel);
            } else {
                deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
                deleteImage.setImageResource(R.drawable.live_delete);
            }
        } else {
            if (visible) {
                deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete);
                deleteImage.setImageResource(R.drawable.live_delete_sel);
            } else {
                deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
                deleteImage.setImageResource(R.drawable.live_delete);
            }
        }
    }
}
