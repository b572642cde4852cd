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

public class LiveActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, CommandCallback,
        MultiTouchDetector.ZoomListener, GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener, LiveView.GestureStateListener, LiveView.ViewChangeListener,
        MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

    private final String tag = getClass().getSimpleName();

    private final int windowCount;
    private final int channelCount;

    private LiveView liveView;

    private LinearLayout controlBar;
    private RelativeLayout bottomBar;

    private Animation showAnimation;
    private Animation hideAnimation;

    private GestureDetector gestureDetector;

    private MultiTouchDetector liveController;

    private View overlayView;
    private RelativeLayout bottomLayout;

    private SwitchButton portraitAutoBtn , audioSwitch3;

    private ImageView controlBgLeft;
    private ImageView controlBgRight;
    private ImageView controlLeftImg;
    private ImageView controlRightImg;
    private TextView statusText;
    private SwitchButton ptzSwitch;
    private SwitchButton audioBtn;
    private SwitchButton presetButton;
    private SwitchButton captureSwitch;

    private RelativeLayout bottomBar2;
    private LinearLayout bottomBar3;

    private RelativeLayout bottomLayout2;
    private SwitchButton fullScreenButton;
    private SwitchButton fullScreenSwitch;
    private SwitchButton fullscreenAudioBtn;

    private ViewGroup leftPanel;
    private ViewGroup rightPanel;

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
     * Indexed by window; slots may be null.
     */
    private List<LiveControl> players;// 播放的

    private SparseBooleanArray loadingFlags;
    /**
     * Keyed by window index; true while that window's checked mode is on.
     */
    private SparseBooleanArray checkedFlags;// 点击的，该index的checked状态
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
    private View emptyView;
    private int cascadeFlag;

    private List<Map<GestureDirection, AnimationDrawable>> animMaps;
    private List<Map<GestureDirection, ImageView>> iconMaps;

    private ProgressDialog progressDialog;
    private ImageView deleteHintIcon;

    boolean isSingleWindow;
    int currentPageNo;

    boolean stateFlag;
    boolean hidePanelsAfterSwitch;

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

    void showPtzDialog(ControlAction controlAction, View view) {
        int dialogW = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        int dialogH = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);
        // The popup is created once; its size and near-transparent background (alpha 5 of 255) are
        // set only then. The pressed view and action are refreshed on every call.
        if (ptzDialog == null) {
            ptzDialog = new PtzPopupWindow(this, controlAction);
            ptzDialog.setHandler(messageHandler);
            ptzDialog.setWidth(dialogW);
            ptzDialog.setHeight(dialogH);
            ptzDialog.getBackground().setAlpha(5);
        }
        ptzDialog.setPressedView(view);
        ptzDialog.setFunction(controlAction);
        ptzDialog.showAtLocation(anchorView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    void dismissPtzDialog() {
        if (ptzDialog != null) {
            ptzDialog.dismiss();
        }
    }

    void dismissPresetDialog() {
        if (playerView != null) {
            playerView.dismiss();
        }
    }

    void showPresetDialog() {
        int dialogW = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        int dialogH = getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
        // Created once and reused; it shares its width with the PTZ popup but has its own height.
        if (playerView == null) {
            playerView = new PresetPopup(this);
            playerView.setHandler(messageHandler);
            playerView.setWidth(dialogW);
            playerView.setHeight(dialogH);
            playerView.getBackground().setAlpha(5);
        }
        playerView.showAtLocation(anchorView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    void controlPtz(boolean ifStop) {
        // An out-of-range selection or an empty player slot sends nothing and reports nothing.
        if (selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
            // cascadeFlag goes with every PTZ command sent from this screen.
            boolean result = player.sendPtzStop(ifStop, cascadeFlag);
            if (!result) {
                sendPlayerIndexMessage(17, selectedIndex);
            }
        }
    }

    void callPreset(String index, boolean ifCall) {
        // Same reset as in onZoom3D: a preset call ends the checked mode of the selected window.
        if (checkedFlags.get(selectedIndex)) {
            portraitAutoBtn.uncheck();
            audioSwitch3.uncheck();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }
        if (selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
            Logger.error("LiveActivity", "presetpoint index:" + index + "IsCall" + ifCall);
            // A failed send is reported as message 17 for the selected window, the same path as
            // controlPtz.
            boolean result = player.sendPtzSpeed(index, ifCall, cascadeFlag);
            if (!result) {
                sendPlayerIndexMessage(17, selectedIndex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and the capture bitmap released before super.onDestroy tears down
        // the window.
        stopAll();
        releaseCaptureBitmap();
        progressDialog = null;
        super.onDestroy();
    }

    private void stopAll() {
        // PTZ mode and both popups are closed before the session and players are released.
        ptzActive = false;
        liveView.setPTZState(false);
        dismissPtzDialog();
        dismissPresetDialog();
        setGlobalFlag(false);
        if (liveSession != null) {
            liveSession.release();
        }
        if (players != null && players.size() > 0) {
            // For each player the order is requestStop, then stopLive, then shutdownExecutor;
            // empty slots are skipped.
            for (LiveControl player : players) {
                if (player != null) {
                    player.requestStop();
                    player.stopLive();
                    player.shutdownExecutor();
                }
            }
        }
        if (surfaceViews != null && surfaceViews.size() > 0) {
            for (int i = 0; i < surfaceViews.size(); i++) {
                SurfaceView sv = surfaceViews.get(i);
                sv.setVisibility(View.GONE);
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCoverStateChanged(boolean visible) {
        // A visible cover opens the delete popup; hiding it resets the layout.
        if (visible) {
            showDeletePopup();
        } else {
            resetLayout();
        }
    }

    public void setSelectedWindow(int index) {
        highlightWindow(index);
    }

    void highlightWindow(int selectedIndex) {
        // Index 1, 2 and 3 pick the second to fourth cell; 0 and any other value select the first.
        int cellId = R.id.firstLay;
        if (selectedIndex == 1) {
            cellId = R.id.secondLay;
        } else if (selectedIndex == 2) {
            cellId = R.id.thirdLay;
        } else if (selectedIndex == 3) {
            cellId = R.id.fourthLay;
        }

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View child = gridLayout.getChildAt(i);
            // The frame and the cover layout of each cell always get the same background.
            View caption = child.findViewById(R.id.live_view_item_frame);
            View detector = child.findViewById(R.id.live_cove_layout);
            if (child.getId() == cellId) {
                Logger.debug(tag, "setBackGroundByIndex(), onviewchange index:" + selectedIndex);
                caption.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                detector.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
            } else {
                caption.setBackgroundResource(R.drawable.singleliveitem_bg);
                detector.setBackgroundResource(R.drawable.singleliveitem_bg);
                Logger.debug(tag, "setBackGroundByIndex(), onviewchange index:" + selectedIndex);
            }
        }
    }

    void releaseViews() {
        // pollTimer is dereferenced before any null check, so this must run at most once and only
        // after pollTimer is set.
        pollTimer.stop();
        pollTimer = null;
        liveView = null;
        controlBar = null;
        bottomBar = null;

        showAnimation = null;
        hideAnimation = null;

        gestureDetector = null;
        liveController = null;
        overlayView = null;
        bottomLayout = null;
        statusText = null;
        ptzSwitch = null;
        audioBtn = null;
        presetButton = null;
        captureSwitch = null;

        bottomBar2 = null;
        bottomBar3 = null;

        bottomLayout2 = null;
        fullScreenButton = null;
        fullScreenSwitch = null;
        fullscreenAudioBtn = null;
        leftPanel = null;
        rightPanel = null;
        toast = null;
        pollTimer = null;

        slideAnimation = null;
        fadeOutAnim = null;
        // Each list is cleared before it is dropped, so other holders of the same list also see it
        // empty.
        if (surfaceViews != null) {
            surfaceViews.clear();
            surfaceViews = null;
        }
        if (progressBars != null) {
            progressBars.clear();
            progressBars = null;
        }
        if (channelViews != null) {
            channelViews.clear();
            channelViews = null;
        }
        if (channelBackgrounds != null) {
            channelBackgrounds.clear();
            channelBackgrounds = null;
        }
        if (channelBorders != null) {
            channelBorders.clear();
            channelBorders = null;
        }
        if (bottomViews != null) {
            bottomViews.clear();
            bottomViews = null;
        }
        if (channelLabels != null) {
            channelLabels.clear();
            channelLabels = null;
        }

        if (iconViewsA != null) {
            iconViewsA.clear();
            iconViewsA = null;
        }
        if (bottomViews2 != null) {
            bottomViews2.clear();
            bottomViews2 = null;
        }
        if (markImageViews != null) {
            markImageViews.clear();
            markImageViews = null;
        }
        if (extraViews != null) {
            extraViews.clear();
            extraViews = null;
        }
        if (loadingFlags != null) {
            loadingFlags.clear();
            loadingFlags = null;
        }

        if (recordTasks != null) {
            recordTasks.clear();
            recordTasks = null;
        }
        if (resourceItems != null) {
            resourceItems.clear();
            resourceItems = null;
        }
        if (cellLayouts != null) {
            cellLayouts.clear();
            cellLayouts = null;
        }
        if (layoutParamsList != null) {
            layoutParamsList.clear();
            layoutParamsList = null;
        }
        loadingAnimation = null;
        deleteIcon = null;
        animMaps = null;
        iconMaps = null;
        deleteHintIcon = null;
        cacheManager = null;
    }

    @Override
    public void onZoom3D(int zoomType, int startX, int startY, int endX, int endY) {
        // Any PTZ gesture first cancels the checked mode of the selected window and unchecks both
        // switches, so the two modes never run together.
        if (checkedFlags.get(selectedIndex)) {
            portraitAutoBtn.uncheck();
            audioSwitch3.uncheck();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }
        LiveState state = getWindowInfo(zoomType);
        if (state == null) {
            return;
        }
        // The range check is on zoomType, but the command goes to the player of selectedIndex.
        if (!state.isActive() && zoomType >= 0 && zoomType < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
            // The 3D PTZ command needs the user id, so nothing is sent while appSettings is unset.
            if (appSettings != null) {
                Logger.error(tag, "onZoom3D userid:" + appSettings.getUserId());
                Logger.error(tag, "onZoom3D downX:" + startX);
                Logger.error(tag, "onZoom3D downY:" + startY);
                Logger.error(tag, "onZoom3D upX:" + endX);
                Logger.error(tag, "onZoom3D upY:" + endY);
                player.send3DPtz(appSettings.getUserId(), startX, startY, endX, endY, cascadeFlag);
            }
        }
    }

    @Override
    public void onDisplayStateChanged(int index) {
        controlBgLeft.setVisibility(View.VISIBLE);
        controlBgRight.setVisibility(View.VISIBLE);
        // Index 1 shows only the left image and index 2 only the right; every other index shows
        // both. onScrollStart hides the backgrounds again.
        if (index == 1) {
            controlLeftImg.setVisibility(View.VISIBLE);
            controlRightImg.setVisibility(View.INVISIBLE);
            showToolbarMoreGuide();
        } else if (index == 2) {
            controlLeftImg.setVisibility(View.INVISIBLE);
            controlRightImg.setVisibility(View.VISIBLE);
        } else {
            controlLeftImg.setVisibility(View.VISIBLE);
            controlRightImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStart() {
        controlBgLeft.setVisibility(View.INVISIBLE);
        controlBgRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onData(int type, int windowIndex, Object data) {
        switch (type) {
            // The payload type depends on the code: -888 carries an Integer error code, 1006 a
            // ResourceItem. Any other pairing throws ClassCastException. Unknown codes are
            // ignored.
            case -888:
                int errorCode = (Integer) data;
                handleStartError(windowIndex, errorCode);
                break;
            case 1006:
                final ResourceItem item = (ResourceItem) data;
                dispatchResource(windowIndex, item);
                break;
            default:
                break;
        }
    }

    private void dispatchResource(int index, ResourceItem item) {
        ArrayList<LiveState> list = getResourceList();
        if (list == null) {
            return;
        }
        Logger.error(tag, "index is " + index);
        // Indexes outside the list, a missing list or an empty slot drop the resource silently.
        if (index < 0 || index >= list.size()) {
            return;
        }
        LiveState unit = list.get(index);
        if (unit == null) {
            return;
        }
        unit.setResource(item);
    }

    class SwitchTypeTask extends AsyncTask<Integer, Integer, Boolean> {
        View switchButton, container;
        LiveControl player;

        public SwitchTypeTask(View switchButton, View container, LiveControl player, String url) {
            this.container = container;
            this.player = player;
            this.switchButton = switchButton;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return isPlayerReady(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applySwitchState(result);
        }

        protected Boolean isPlayerReady(Integer... params) {
            // Checked on both threads so that no views are touched once the activity is finishing.
            if (isFinishing()) {
                return false;
            }
            // Runs off the UI thread; true shows the normal stream option and its divider.
            return player.hasSubStream();
        }

        protected void applySwitchState(Boolean result) {
            Logger.info(tag, "onPostExecute,start");
            if (isFinishing()) {
                return;
            }
            if (result) {
                container.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);
                View divider = container.findViewById(R.id.live_switchtype_firstDividerLine);
                // The divider is optional in the layout, so it may be absent.
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                container.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
                View divider = container.findViewById(R.id.live_switchtype_firstDividerLine);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            refreshPanels();
            if (hidePanelsAfterSwitch) {
                // switchButton must be a SwitchButton unless it is the full-screen switch button,
                // which is never checked here.
                if (switchButton != null && switchButton.getId() != R.id.fullSwitchStreamTypeBtn) {
                    ((SwitchButton) switchButton).check();
                }
                emptyView.setVisibility(View.VISIBLE);
                fullControlsTop.setVisibility(View.GONE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    static class SurfaceHider implements Runnable {
        List<SurfaceView> surfaces;
        int startIndex;
        int endIndex;

        public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
            this.startIndex = start;
            this.endIndex = end;
            this.surfaces = surfaces;
        }

        @Override
        public void run() {
            // Hides surfaces in [startIndex, endIndex); endIndex must not exceed the list size.
            // INVISIBLE keeps their layout space.
            for (int i = startIndex; i < endIndex; i++) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int index) {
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
            // Either list may be unset; then nothing is hidden.
            if (previewImagesTop == null || previewImagesBottom == null) {
                return;
            }
            View topFront = previewImagesTop.get(index);
            // Reads index and index + 4 from both lists, so each list needs at least index + 5
            // entries, giving a front and a back view per window.
            View topBack = previewImagesTop.get(index + 4);
            View bottomFront = previewImagesBottom.get(index);
            View bottomBack = previewImagesBottom.get(index + 4);

            hideView(topFront);
            hideView(topBack);
            hideView(bottomFront);
            hideView(bottomBack);
        }
    }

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
            // Each run counts as one second, with carry: 0:00:59 becomes 0:01:00 and 0:59:59
            // becomes 1:00:00. Hours have no upper bound.
            second++;
            if (second > 59) {
                second -= 60;
                minute++;
                if (minute > 59) {
                    minute -= 60;
                    hour++;
                }
            }
            updateTimeDisplay(second, minute, hour, index);
            // The timer reschedules itself through the record task for its window; an index
            // outside recordTasks ends the chain after this tick.
            if (index >= 0 && index < recordTasks.size()) {
                DelayedTask recordTask = recordTasks.get(index);
                recordTask.post();
            }
        }
    }

    class LowMemoryTask implements Runnable {
        @Override
        public void run() {
            // below 100 MB of free memory
            if (getAvailableMemory() < 1024 * 1024 * 100) {
                Logger.error("low memory", "low memory come in");
                // Requires at least four entries in players, all non-null; each of the first four
                // is told its resolution is unsupported when free memory drops below the
                // threshold.
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Reposted on every run, low or not, so the memory check keeps polling.
            cacheCleaner.post();
        }
    }
}
