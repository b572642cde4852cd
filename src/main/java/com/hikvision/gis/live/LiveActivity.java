package com.hikvision.gis.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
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
import com.hikvision.gis.smartGuide.SmartGuideRealplayMainActivity;
import com.hikvision.gis.smartGuide.SmartGuideRealplayToolbarMoreFucActivity;
import com.hikvision.gis.smartGuide.SmartGuideStopRealplayActivity;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Live video screen with up to four player windows, indexed 0 to 3, each with its own player,
 * mark, flags and timers. Touch, zoom, gesture, view-change and surface callbacks for those
 * windows all come back to this activity.
 */
public class LiveActivity extends BaseActivity implements
    Handler.Callback,
    View.OnClickListener,
    CommandCallback,
    MultiTouchDetector.ZoomListener,
    GestureHandler.GestureListener,
    CustomerView.OnZoom3DListener,
    LiveView.CoverButtonClickListener,
    LiveView.GestureStateListener,
    LiveView.ViewChangeListener,
    MScrollView.DisplayBackListener,
    PlayerSurfaceView.SurfaceChangeListener,
    com.hikvision.gis.live.ui.NewLiveViewListener
{
    private final String playerIndexKey = "PlayerIndex";
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    private int lastScreenIndex = -1;
    private int previousScreenIndex = -1;
    private List<Boolean> recordingFlags = null;
    private final String tag = getClass().getSimpleName();

    /**
     * screen height
     */
    private int screenHeight = 0;
    private int lastIndex = 0;
    private int selectedIndex = 0;

    private View removeView;

    private PopupWindow popupWindow;

    boolean isSingleWindow = true;
    private boolean isDragCurrWindow = false;
    private boolean ptzActive = false;
    private boolean isDragReady = false;
    private boolean gestureActive = false;
    int currentPageNo = 0;
    private GestureDetector gestureDetector2;
    private WindowManager windowManager;
    private View topCaptureView;
    private View liveViewLayout;
    private boolean isMultiView = false;
    private LayoutTouchListener touchListener;
    private boolean isCustomerMode = false;
    private SwitchButton presetButton;
    private SwitchButton ptzSwitch;
    private SwitchButton captureSwitch;
    private SwitchButton playSwitch;
    private SwitchButton audioButton;
    private SwitchButton audioSwitch = null;
    private SwitchButton audioSwitch2 = null;
    private SwitchButton audioSwitch3;
    private SwitchButton audioBtn = null;
    private TextView statusText = null;
    private boolean isAudioOn = false;
    private SwitchButton favoriteSwitchBottom = null;
    /**
     * Message code that MainMessageHandler answers by toggling the single-window view. Any other
     * code is ignored there.
     */
    private static final int MSG_FINISH = -999999;
    private boolean isStreamTypeShown = false;
    private View topSwitchBar;
    private View fullControlsTop;

    private View fullControlsBottom;
    private View emptyView;

    private SwitchButton portraitFocalBtn;
    private SwitchButton fullFocalBtn;
    private SwitchButton portraitFocusBtn;
    private SwitchButton fullFocusBtn;
    private SwitchButton portraitApertureBtn;
    private SwitchButton fullCaptureBtn;
    private SwitchButton portraitPresetBtn;
    private SwitchButton fullPresetBtn;
    private SwitchButton portraitZoom3DBtn;
    private SwitchButton fullZoom3DBtn;

    private List<CustomerView> customerViews;
    private List<View> screenContainers;
    private List<Boolean> controlBarVisible = null;
    private List<Boolean> ptzEnabledFlags = null;
    private List<Integer> screenPollCounters = null;

    private SwitchButton portriatAutoBtn;
    private SurfaceVisibilityHandler slideHandler;
    private int pendingIndex;
    private HandlerThread workerThread;
    private RelativeLayout gridLayout;

    private LiveView liveView = null;
    private LinearLayout controlBar = null;
    private RelativeLayout bottomBar = null;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private GestureDetector gestureDetector = null;
    private MultiTouchDetector liveController = null;
    private View overlayView = null;
    private RelativeLayout bottomLayout = null;
    private MScrollView scrollView = null;
    private ImageView controlBgLeft = null;
    private ImageView controlBgRight = null;
    private ImageView controlLeftImg = null;
    private ImageView controlRightImg = null;

    private RelativeLayout bottomBar2 = null;
    private LinearLayout bottomBar3 = null;
    private RelativeLayout bottomLayout2 = null;
    private SwitchButton fullScreenButton = null;
    private SwitchButton fullScreenSwitch = null;
    private SwitchButton fullscreenAudioBtn = null;
    private ViewGroup leftPanel = null;
    private ViewGroup rightPanel = null;
    private Handler handler = null;
    private Toast toast = null;
    private DelayedTask pollTimer = null;
    private Animation slideAnimation = null;
    private Animation fadeOutAnim = null;
    private List<SurfaceView> surfaceViews = null;
    private List<ProgressBar> progressBars = null;
    private List<View> loadingViews = null;
    private List<View> errorViews = null;
    private List<View> coverViews = null;
    private List<View> borderViews = null;
    private List<TextView> titleTexts = null;
    private List<View> ptzMarks = null;
    private List<View> recordMarks = null;
    private List<LiveMarkImageView> markImageViews = null;
    private List<View> selectFrames = null;
    private List<LiveControl> players = null;
    private SparseBooleanArray playStates = null;
    private SparseBooleanArray audioStates = null;
    private List<DelayedTask> recordTasks = null;
    private List<ResourceItem> resources = null;
    private List<RelativeLayout> windowLayouts = null;
    private List<ImageView> playButtons = null;
    private List<RelativeLayout> screenLayouts = null;
    private List<RelativeLayout.LayoutParams> layoutParamsList = null;
    private AnimationDrawable loadingAnimation = null;

    private ImageView deleteIcon = null;

    private List<Map<GestureDirection, AnimationDrawable>> animMaps = null;
    private List<Map<GestureDirection, ImageView>> iconMaps = null;
    private ImageView deleteHintIcon = null;
    private ActivityManager activityManager = null;
    private long lastMemoryCheck = 0L;

    private boolean isLandscapeMode = false;
    private boolean isPaused = false;
    private boolean dialogShown = false;
    private boolean isCapturing = false;
    private boolean isLayoutChanged = false;

    private GlobalApplication application = null;
    private ServiceInfoStore appSettings = null;
    private StatePreferences statistics = null;
    private UserInfoStore cacheManager = null;
    private VMSNetSDK vmsNetSdk;

    private DelayedTask pollTimer2 = new DelayedTask();
    private boolean isRecording = false;

    /**
     * Static, so it lives as long as the process rather than one activity instance. Once set,
     * later creations of this screen skip the guide even after a rotation or restart of the
     * activity.
     */
    private static boolean smartGuideShown;
    private boolean isBackground = false;

    private ProgressDialog progressDialog;
    private List<ImageView> snapshotImages = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws. Keep
        // this order.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display on while video is playing, without needing a wake lock.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live);
        // The gesture detector and touch listener are built before initViews, which wires up
        // listeners and gesture detection.
        gestureDetector2 = new GestureDetector(this, new GestureHandler(this, this));
        touchListener = new LayoutTouchListener(gestureDetector2);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        initServices();
        // initComponents records the screen width and height that initRemovePopup later uses for
        // the popup size. It also creates the main handler and the shared toast that later steps
        // rely on.
        initComponents();
        initViews();
        initWindowData();
        initTimers();
        // getAvailableMemory dereferences activityManager, so nothing may call it before this
        // assignment.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        showSmartGuide();
    }

    /**
     * Shows the real-play guide once per process until it has been completed.
     */
    private void showSmartGuide() {
		// The flag is set only when the guide activity is actually started. If the guide was
		// already completed, the check against SmartGuideControl runs again on every creation.
		if (smartGuideShown) {
			return;
		}
		SmartGuideControl guideControl = new SmartGuideControl(this);
		if (!guideControl.isMainRealPlayGuided()) {
			Intent intent = new Intent(this, SmartGuideRealplayMainActivity.class);
			this.startActivity(intent);
			smartGuideShown = true;
		}
	}

	/**
     * @return true if the stop guide was started
     */
	private boolean showStopGuideIfNeeded() {
		SmartGuideControl guideControl = new SmartGuideControl(this);
		if (!guideControl.isStopRealPlayGuided()) {
			Intent intent = new Intent(this, SmartGuideStopRealplayActivity.class);
			this.startActivity(intent);
			return true;
		}
		return false;
	}

    private void showToolbarMoreGuide() {
        SmartGuideControl guideControl = new SmartGuideControl(this);
        if (!guideControl.isToolbarMoreFucGuided()) {
            Intent intent = new Intent(this, SmartGuideRealplayToolbarMoreFucActivity.class);
            this.startActivity(intent);
        }
    }

    private void initServices() {
        application = GlobalApplication.getInstance();
        if (application != null) {
            this.appSettings = application.getPlayPrefs();
            this.cacheManager = application.getDevicePrefs();
            this.statistics = application.getStatePrefs();
        }
        // One hider per screen index 0 to 3. Each one hides the preview image at its index and at
        // index + 4.
        previewHiders = new ArrayList<LiveActivity.HideViewsTask>();
        for (int i = 0; i < 4; i++) {
            previewHiders.add(new HideViewsTask(i));
        }
        // Both handlers hold the activity only weakly. Messages that arrive after the activity is
        // gone are dropped.
        uiHandler = new MainMessageHandler(this);
        messageHandler = new ActivityMessageHandler(this);
    }

    private void initRemovePopup() {
        removeView = getLayoutInflater().inflate(R.layout.view_remove, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(removeView);
            deleteBackground = removeView.findViewById(R.id.view_remove_RemoveBar);
            deleteImage = (ImageView) removeView.findViewById(R.id.view_remove_removeLiveMark);
        }
        // The metrics are captured once at creation. In landscape the popup takes the recorded
        // height as its width, which matches the landscape width when the activity started in
        // portrait.
        if (isLandscape()) {
            popupWindow.setWidth(screenHeight);
            popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        } else {
            popupWindow.setWidth(lastIndex);
            popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        }
    }

    private void adjustControlBarMargins() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        // Worked example: width 1080 and a margin dimension of 20 px give 1040. The left margin is
        // then 1040 / 5 * 2 = 416 and the right margin 1040 / 6 = 173, with the fraction dropped
        // by the int cast.
        float width2 = width - getResources().getDimension(R.dimen.live_ctrolBar_megin) * 2;
        LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) controlBgLeft.getLayoutParams();
        LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) controlBgRight.getLayoutParams();
        // The margins are written into the existing LayoutParams and take effect at the next
        // layout pass. That pass is still ahead, because this runs from onCreate.
        left.setMargins((int) (width2 / 5f * 2), 0, 0, 0);
        right.setMargins((int) (width2 / 6f * 1), 0, 0, 0);

    }

    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo2 = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo2);
        // availMem is in bytes, which is the unit LowMemoryTask compares against.
        return memoryInfo2.availMem;
    }

    private void initComponents() {
        initScreenMetrics();
        disableKeyguard2();
        setSensorLandscape();
        initMainHandler();
        initToast();
        workerThread = new HandlerThread("handlerThread");
        // The thread must be started before getLooper, which waits for the looper and returns null
        // only if the thread is not alive. In that case slideHandler stays null.
        workerThread.start();
        if (workerThread.getLooper() != null){
            slideHandler = new SurfaceVisibilityHandler(workerThread.getLooper());
        }
    }

    private void initScreenMetrics() {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenHeight = display.heightPixels;
        // lastIndex holds the display width in pixels. It is the portrait width of the remove
        // popup.
        lastIndex = display.widthPixels;
    }

    private void disableKeyguard2() {
        KeyguardManager keyguardService = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // tag is the lock name, the simple class name of this activity.
        KeyguardLock keyguardLock = keyguardService.newKeyguardLock(tag);
        keyguardLock.disableKeyguard();
    }

    private void setSensorLandscape() {
        // SENSOR follows device rotation into both portrait and landscape, not landscape only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void initMainHandler() {
        handler = new Handler(this);
    }

    @SuppressLint("ShowToast")
    private void initToast() {
        if (toast == null) {
            // A single toast is created and reused, so a new message replaces the old text instead
            // of queuing another toast.
            toast = Toast.makeText(this, "", 2000);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    private void showToast(String text) {
        // Toasts are dropped while the activity is paused.
        if (this.isPaused) {
            return;
        }
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    private void showScreenToast(String text, int screenIndex) {
        // Indices 4 to 7 return silently, as do indices outside the players list and screens
        // without a player.
        if (screenIndex >= 4 && screenIndex < 8) {
            return ;
        }
        if (screenIndex < 0 || screenIndex >= players.size()) {
            return;
        }
        LiveControl player = players.get(screenIndex);
        if (player != null) {
            // The player's error is read and cleared before the pause check. While paused it is
            // therefore consumed without being shown.
            String error = player.getAndClearError();
            text += error;
        } else {
            return;
        }
        if (isPaused) {
            return;
        }
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void initViews() {
        findViews();
        initListeners();
        initGestureDetector();
    }

    private void findViews() {
        topCaptureView = findViewById(R.id.topView);
        liveViewLayout = findViewById(R.id.LiveView);
        gridLayout = (RelativeLayout) findViewById(R.id.layView);
        bottomBar = (RelativeLayout) findViewById(R.id.RemoveBar);
        deleteHintIcon = (ImageView) findViewById(R.id.removeLiveMark);
        bottomBar2 = (RelativeLayout) findViewById(R.id.TitleBar);
        bottomLayout = (RelativeLayout) findViewById(R.id.ControlBar);
        scrollView = (MScrollView) findViewById(R.id.sv);
        scrollView.setDisplayBack(this);
        audioSwitch = (SwitchButton) findViewById(R.id.favoriteBtn);
        favoriteSwitchBottom = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);
        controlLeftImg = (ImageView) findViewById(R.id.control_left_img);
        controlRightImg = (ImageView) findViewById(R.id.control_right_img);
        controlBgLeft = (ImageView) findViewById(R.id.control_bg_left);
        controlBgRight = (ImageView) findViewById(R.id.control_bg_right);
        adjustControlBarMargins();
        bottomBar3 = (LinearLayout) findViewById(R.id.fullscreenControlBar);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.screenMarkBar);
        statusText = (TextView) findViewById(R.id.liveTitleTxt);
        presetButton = (SwitchButton) findViewById(R.id.ptzBtn);
        audioSwitch2 = (SwitchButton) findViewById(R.id.switchTypeBtn);
        ptzSwitch = (SwitchButton) findViewById(R.id.recordBtn);
        audioBtn = (SwitchButton) findViewById(R.id.audioBtn);
        captureSwitch = (SwitchButton) findViewById(R.id.ExitBtn);
        playSwitch = (SwitchButton) findViewById(R.id.talk_Btn);
        fullScreenSwitch = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
        fullScreenButton = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
        fullscreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
        audioButton = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);
        topSwitchBar = findViewById(R.id.live_switchtype_portriat);
        overlayView = findViewById(R.id.ptz_control_portriat);
        fullControlsTop = findViewById(R.id.fullscreen_front);
        fullControlsBottom = findViewById(R.id.fullscreen_behind);
        emptyView = findViewById(R.id.fullscreen_switchStreamTypebehind);
        portriatAutoBtn = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
        audioSwitch3 = (SwitchButton) findViewById(R.id.full_control_auto);
        portraitFocalBtn = (SwitchButton) findViewById(R.id.live_control_portrait_focal);
        fullFocalBtn = (SwitchButton) findViewById(R.id.full_control_focal);
        portraitFocusBtn = (SwitchButton) findViewById(R.id.live_control_portrait_focus);
        fullFocusBtn = (SwitchButton) findViewById(R.id.full_control_focus);
        portraitApertureBtn = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);
        fullCaptureBtn = (SwitchButton) findViewById(R.id.full_control_capture);
        portraitPresetBtn = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
        fullPresetBtn = (SwitchButton) findViewById(R.id.full_control_preset_point);
        portraitZoom3DBtn = (SwitchButton) overlayView.findViewById(R.id.live_control_portrait_zoom3D);
        fullZoom3DBtn = (SwitchButton) fullControlsBottom.findViewById(R.id.full_control_zoom3D);
        // Per-screen flags for the four windows, all false at start. Each list must keep exactly
        // four entries, because code indexes them by screen.
        recordingFlags = new ArrayList<Boolean>();
        recordingFlags.add(0, false);
        recordingFlags.add(1, false);
        recordingFlags.add(2, false);
        recordingFlags.add(3, false);
        markImageViews = new ArrayList<LiveMarkImageView>();
        markImageViews.add((LiveMarkImageView) findViewById(R.id.firstScreenMark));
        markImageViews.add((LiveMarkImageView) findViewById(R.id.secondScreenMark));
        markImageViews.add((LiveMarkImageView) findViewById(R.id.thirdScreenMark));
        markImageViews.add((LiveMarkImageView) findViewById(R.id.fourthScreenMark));
        // Screen 0 starts as the selected window.
        markImageViews.get(0).setSelectState(true);
        // Every window's control bar starts marked visible.
        controlBarVisible = new ArrayList<Boolean>();
        controlBarVisible.add(0, true);
        controlBarVisible.add(1, true);
        controlBarVisible.add(2, true);
        controlBarVisible.add(3, true);
        ptzEnabledFlags = new ArrayList<Boolean>();
        ptzEnabledFlags.add(0, false);
        ptzEnabledFlags.add(1, false);
        ptzEnabledFlags.add(2, false);
        ptzEnabledFlags.add(3, false);
    }

    static class ViewHider implements Runnable {

        View view;

        public ViewHider(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // INVISIBLE keeps the view's layout space, so surrounding views do not shift.
            view.setVisibility(View.INVISIBLE);
        }
    }

    private class ElapsedTimer implements Runnable {

        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        public ElapsedTimer(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // Each run adds one second and carries over at 60. For example, 0:59:59 plus one tick
            // becomes 1:00:00.
            seconds += 1;
            if (seconds > 59) {
                seconds -= 60;
                minutes += 1;
                if (minutes > 59) {
                    minutes -= 60;
                    hours += 1;
                }
            }
            updateTimeDisplay(seconds, minutes, hours, index);
            // Posting the screen's DelayedTask again keeps the count running. With an index
            // outside recordTasks the display is updated once and the chain ends.
            if (index >= 0 && index < recordTasks.size()) {
                recordTasks.get(index).post();
            }
        }
    }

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
            // endIndex is exclusive and must not exceed surfaces.size(), or get throws.
            for (int i = startIndex; i < endIndex; i++) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private List<HideViewsTask> previewHiders;
    private List<ImageView> previewImagesTop = null;
    private List<ImageView> previewImagesBottom = null;

    /**
     * Hides the preview images of one screen, both in the first and in the second group of four.
     */
    private class HideViewsTask implements Runnable {

        private int index;

        public HideViewsTask(int index) {
            this.index = index;
        }

        public int getIndex2() {
            return index;
        }

        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Both preview lists need at least index + 5 entries, which means eight for index 3.
            // Null entries are skipped by hideView.
            if (previewImagesTop != null && previewImagesBottom != null) {
            	View view1, view2, view3, view4;
                view1 = previewImagesTop.get(index);
                view2 = previewImagesTop.get(index + 4);
                view3 = previewImagesBottom.get(index);
                view4 = previewImagesBottom.get(index + 4);
                hideView(view1);
                hideView(view2);
                hideView(view3);
                hideView(view4);
            }
        }
    }

    private SoftReference<Bitmap> cachedBitmap;
    private int cascadeFlag;
    private DelayedTask cacheCleaner;
    private MainMessageHandler uiHandler;

    private ActivityMessageHandler messageHandler;

    private View deleteBackground;

    static class MainMessageHandler extends Handler {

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
                    case LiveActivity.MSG_FINISH:
                        activity.toggleSingleView();
                        break;
                    default:
                        break;
                    }
                    // The base handler is called only while the activity is still reachable.
                    super.handleMessage(msg);
                }
            }
        }
    }

    class LowMemoryTask implements Runnable {

        @Override
        public void run() {
            // below 100 MB of free memory
            if (getAvailableMemory() < 104857600L) {
                Logger.error("low memory", "low memory come in");
                // Assumes players holds at least four entries, one per screen. Each non-null
                // player is told about the unsupported resolution.
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }

            // Reposted whether or not memory was low, so the check repeats for as long as
            // cacheCleaner is running.
            cacheCleaner.post();
        }
    }

    private ImageView deleteImage;
    private AlertDialog alertDialog;
    private PtzPopupWindow ptzDialog = null;
    private PresetPopup playerView = null;

    boolean startRequested = false;
    boolean stopRequested = false;

    private DelayedTask pollTimer3Placeholder;

    private boolean canToggleView = true;
    private boolean isScreenVisible = true;

    private boolean isFromGisDetail = false;

    private long lastTouchTime = 0L;

    /**
     * Runs on a Timer thread, not the UI thread. View changes are therefore posted to bottomBar3
     * so they run on the main thread.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {

            Logger.error("onTime", "TimerTask do it");

            if (pollTimer2!=null) {
                pollTimer2.stop();
			}

            // While PTZ control is active the full-screen control bar is left showing.
            if (bottomBar3!=null && !ptzActive) {
                bottomBar3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar3.setVisibility(View.INVISIBLE);
                        // Flips, rather than clears, the visibility flag of the currently selected
                        // screen.
                        controlBarVisible.set(selectedIndex, !controlBarVisible.get(selectedIndex));

                    }
                }, 10L);
            }
        }
    };

    private int restoreIndex = -1;

    private LiveSession liveSession = null;
}
