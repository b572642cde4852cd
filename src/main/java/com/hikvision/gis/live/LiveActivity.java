/*
 * Runs the live-video screen for four camera windows. It finds the views of three surface groups:
 * the paged liveView windows, the small strip and the gridLayout cells. It binds one LiveControl
 * player per window and keeps per-window state in LiveState objects held by GlobalApplication.
 * Clicks, touches, gestures, popup results and player callbacks all end in the main Handler, whose
 * handleMessage dispatches on message codes to methods that stop, restart or update a window.
 * isSingleWindow picks which surface group is on screen and isLandscape picks portrait or
 * full-screen controls, so most layout methods branch on both. Camera lookup, PTZ commands,
 * favorites and stream checks run on threads or AsyncTasks and go back to the UI thread before
 * touching views.
 */
package com.hikvision.gis.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.hikvision.gis.base.util.BitmapDecoder;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.ConnectInfo;
import com.hikvision.gis.live.control2.ControlAction;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.control2.OperationType;
import com.hikvision.gis.live.control2.PlayParams;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveMarkImageView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.PresetPopup;
import com.hikvision.gis.live.ui.PtzPopupWindow;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.smartGuide.SmartGuideRealplayMainActivity;
import com.hikvision.gis.smartGuide.SmartGuideRealplayToolbarMoreFucActivity;
import com.hikvision.gis.smartGuide.SmartGuideStopRealplayActivity;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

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
    /**
     * Same text that sendPlayerIndexMessage writes and handleMessage reads as a literal bundle
     * key.
     */
    private final String playerIndexKey = "PlayerIndex";
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    /**
     * Window whose audio onStop leaves open and onResume reopens. onResume sets it to -1 at its
     * end, and openAudio and updateRecordButtons both reject -1, so a second resume does nothing
     * with it.
     */
    private int lastScreenIndex = -1;
    private int previousScreenIndex = -1;
    /**
     * Per-window recording state with four entries filled in findViews. startRecord, stopRecord
     * and clearRecordingTip change it, and several layout methods read it to decide whether the
     * record time bars show.
     */
    private List<Boolean> recordingFlags = null;
    private final String tag = getClass().getSimpleName();

    /**
     * screen height
     */
    private int screenHeight = 0;
    /**
     * Screen width in pixels at creation, set together with screenWidth in initScreenMetrics.
     * initRemovePopup uses it as the delete popup width in portrait.
     */
    private int lastIndex = 0;
    /**
     * Window, 0 to 3, that buttons, PTZ commands and the stream panel act on. onScreenSnapped,
     * onRefreshClicked and the grid touch listener set it, and most helpers read this field rather
     * than an argument.
     */
    private int selectedIndex = 0;

    private View removeView;

    private PopupWindow popupWindow;

    /**
     * True while gridLayout (surfaces from index 8 on) is on screen and liveView is hidden; false
     * while liveView and the small strip are shown. toggleSingleView flips it, onStop stores it in
     * the application and onStart reads it back.
     */
    boolean isSingleWindow = true;
    private boolean isDragCurrWindow = false;
    /**
     * PTZ control mode for the selected window. While it is set, gesture layers send swipes to the
     * camera, the grid touch listener ignores events, and snapToScreen and snapToSurface do
     * nothing.
     */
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
    private SwitchButton recordButton;
    private SwitchButton exitButton;
    private SwitchButton talkButton;
    private SwitchButton fullscreenTalkButton;
    private SwitchButton favoriteSwitch = null;
    private SwitchButton modeSwitch = null;
    private SwitchButton fullAutoBtn;
    private SwitchButton audioBtn = null;
    private TextView statusText = null;
    private boolean isAudioOn = false;
    private SwitchButton favoriteSwitchBottom = null;
    /**
     * Sent by onDoubleClick to uiHandler, whose handleMessage answers it with toggleSingleView on
     * the main looper.
     */
    private static final int MSG_DOUBLE_CLICK = -999999;
    private boolean isStreamTypeShown = false;
    private View topSwitchBar;
    private View fullControlsTop;

    private View fullControlsBottom;
    private View fullscreenStreamTypeView;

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

    /**
     * One CustomerView per liveView window, in registration order. set3DLayVisible shows the
     * selected one for 3D zoom, and its onZoom3D callback sends the drawn box.
     */
    private List<CustomerView> customerViews;
    private List<View> screenContainers;
    /**
     * Per-window flag for the landscape control bar. updateSwitchPanel flips it on each tap of a
     * playing window, and toggleSingleView and onFullControlClose also set it.
     */
    private List<Boolean> controlBarVisible = null;
    /**
     * Per-window permission to enter PTZ mode, false at first. initWindowInfos fills it through
     * addRecordingFlag for windows that have a camera, and togglePtz and togglePtzMode send
     * message 23 (not supported) while it is false.
     */
    private List<Boolean> ptzEnabledFlags = null;
    /**
     * Per-window counters that PollTask uses to pace its no-data check. handleGlobalSwitch resets
     * an entry to 0.
     */
    private List<Integer> screenPollCounters = null;

    private SwitchButton portriatAutoBtn;
    /**
     * Handler on workerThread's looper. toggleSingleView sends it a surface index, and it posts
     * the visibility changes back to the views so they run on the UI thread.
     */
    private SurfaceVisibilityHandler slideHandler;
    /**
     * Top margin given to the first two grid cells in portrait, computed by calcWindowHeight in
     * updateLayoutMargins. isInDragZone shifts its band by this value.
     */
    private int pendingIndex;
    private HandlerThread workerThread;
    private RelativeLayout gridLayout;

    private LiveView liveView = null;
    private LinearLayout smallViews = null;
    private RelativeLayout bottomBar = null;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private GestureDetector gestureDetector = null;
    private MultiTouchDetector liveController = null;
    private View ptzControlView = null;
    private RelativeLayout bottomLayout = null;
    private MScrollView scrollView = null;
    private ImageView controlBgLeft = null;
    private ImageView controlBgRight = null;
    private ImageView controlLeftImg = null;
    private ImageView controlRightImg = null;

    private RelativeLayout titleBar = null;
    private LinearLayout controlBarLayout = null;
    private RelativeLayout screenMarkBar = null;
    private SwitchButton fullscreenRecordButton = null;
    private SwitchButton fullscreenPtzButton = null;
    private SwitchButton fullscreenAudioBtn = null;
    private ViewGroup ptzSmallViewCover = null;
    private ViewGroup smallViewsParentLayout = null;
    private Handler handler = null;
    private Toast toast = null;
    private DelayedTask pollTimer = null;
    private Animation slideAnimation = null;
    private Animation fadeOutAnim = null;
    /**
     * All PlayerSurfaceViews in registration order: liveView windows first, then the small strip,
     * then the grid cells. The rest of the code treats 0–3, 4–7 and 8 onward as these groups, and
     * index modulo 4 as the window.
     */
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
    /**
     * One LiveControl per grid surface, indexed by window. initWindowData binds each one to grid
     * surface window + 8 and to liveView surface window.
     */
    private List<LiveControl> players = null;
    private SparseBooleanArray playStates = null;
    private SparseBooleanArray audioStates = null;
    /**
     * Per-window DelayedTask that runs ElapsedTimer while that window records.
     */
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
    /**
     * Set by onPause after every player has stopped. onResume then replays each window that has a
     * camera and clears it, and onStop reads it to decide which windows' audio to close.
     */
    private boolean isCapturing = false;
    private boolean isLayoutChanged = false;

    private GlobalApplication application = null;
    private ServiceInfoStore appSettings = null;
    private StatePreferences statistics = null;
    private UserInfoStore cacheManager = null;
    private VMSNetSDK vmsNetSdk;

    private DelayedTask pollTimer2 = new DelayedTask();
    /**
     * 3D zoom state of the selected window despite the name. handle3DClick flips it, and
     * updateWindowLayoutVisibility hides all gesture layers while it is set.
     */
    private boolean isRecording = false;

    /**
     * Static, so the main guide is started at most once per process, even when the activity is
     * recreated before the guide is marked done.
     */
    private static boolean smartGuideShown;
    /**
     * True while the screen is in landscape, set in onConfigurationChanged. hidePtzPanel and
     * showWindowTip read it to choose the landscape behaviour.
     */
    private boolean isBackground = false;

    private ProgressDialog progressDialog;
    private List<ImageView> snapshotImages = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: services first, then screen metrics and handler (initComponents),
        // then views whose sizes depend on those metrics, then players and timers that use the
        // views.
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live);
        // The GestureDetector made here goes to LayoutTouchListener, whose constructor writes it
        // into the activity's gestureDetector field; initGestureDetector later replaces that
        // field, and the listener reads the field at each event.
        gestureDetector2 = new GestureDetector(this, new GestureHandler(this, this));
        touchListener = new LayoutTouchListener(gestureDetector2);
        // isLandscape reads windowManager, and the layout code in initViews calls isLandscape, so
        // this must be set before initViews.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // initWindowData and the layout code read application and the preference stores set here.
        initServices();
        // initComponents measures the screen before initViews, whose size helpers read
        // screenHeight and screenWidth.
        initComponents();
        initViews();
        initWindowData();
        initTimers();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        showSmartGuide();
    }

    /**
     * Shows the real-play guide once per process until it has been completed.
     */
    private void showSmartGuide() {
		if (smartGuideShown) {
			return;
		}
		SmartGuideControl guideControl = new SmartGuideControl(this);
		// The guide's completion flag is kept by SmartGuideControl; smartGuideShown only stops
		// repeat starts within this process before that flag is set.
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
		// onClick uses a true result to skip closing the window, so the first close tap may only
		// show the stop guide.
		if (!guideControl.isStopRealPlayGuided()) {
			Intent intent = new Intent(this, SmartGuideStopRealplayActivity.class);
			this.startActivity(intent);
			return true;
		}
		return false;
	}

    /**
     * Called when the toolbar scroll view reports page 1; starts the extra-functions guide until
     * SmartGuideControl marks it done.
     */
    private void showToolbarMoreGuide() {
        SmartGuideControl guideControl = new SmartGuideControl(this);
        if (!guideControl.isToolbarMoreFucGuided()) {
            Intent intent = new Intent(this, SmartGuideRealplayToolbarMoreFucActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Gets the preference stores from the application; userInfoStore and cacheManager end up as
     * the same object. It also makes one HideViewsTask per window and the two weak-reference
     * handlers, which must exist before any popup or double tap sends them messages.
     */
    private void initServices() {
        application = GlobalApplication.getInstance();
        if (application != null) {
            this.appSettings = application.getPlayPrefs();
            this.userInfoStore = this.cacheManager = application.getDevicePrefs();
            this.statistics = application.getStatePrefs();
        }
        previewHiders = new ArrayList<LiveActivity.HideViewsTask>();
        for (int i = 0; i < 4; i++) {
            previewHiders.add(new HideViewsTask(i));
        }
        uiHandler = new MainMessageHandler(this);
        messageHandler = new ActivityMessageHandler(this);
    }

    /**
     * Builds the delete-bar popup once and resizes it on every call: screenHeight wide in
     * landscape, lastIndex (screen width at creation) wide in portrait, and the title height tall
     * in both. deleteBackground and deleteImage come from the inflated view, so they stay null
     * until this first runs.
     */
    private void initRemovePopup() {
        removeView = getLayoutInflater().inflate(R.layout.view_remove, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(removeView);
            deleteBackground = removeView.findViewById(R.id.view_remove_RemoveBar);
            deleteImage = (ImageView) removeView.findViewById(R.id.view_remove_removeLiveMark);
        }
        if (isLandscape()) {
            popupWindow.setWidth(screenHeight);
            popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        } else {
            popupWindow.setWidth(lastIndex);
            popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        }
    }

    /**
     * Places the two control-bar backgrounds along the bar. Example: a 720 px display with a 20 px
     * margin leaves 680, so the left margin is 680 / 5 * 2 = 272 and the right one 680 / 6 = 113
     * after truncation.
     */
    private void adjustControlBarMargins() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        float width2 = width - getResources().getDimension(R.dimen.live_ctrolBar_megin) * 2;
        LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) controlBgLeft.getLayoutParams();
        LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) controlBgRight.getLayoutParams();
        left.setMargins((int) (width2 / 5f * 2), 0, 0, 0);
        right.setMargins((int) (width2 / 6f * 1), 0, 0, 0);

    }

    /**
     * Free memory as reported by ActivityManager. LowMemoryTask compares it with 100 MB, and
     * startPlayback passes it to the player.
     */
    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private void initComponents() {
        initScreenMetrics();
        disableKeyguard();
        setSensorLandscape();
        initMainHandler();
        initToast();
        // Background looper for SurfaceVisibilityHandler; onDestroy quits it. getLooper waits
        // until the looper is ready and returns null only if the thread is not alive.
        workerThread = new HandlerThread("handlerThread");
        workerThread.start();
        if (workerThread.getLooper() != null){
            slideHandler = new SurfaceVisibilityHandler(workerThread.getLooper());
        }
    }

    /**
     * Both values are measured once, in the orientation at creation. The size helpers reuse them
     * and swap them for landscape.
     */
    private void initScreenMetrics() {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenHeight = display.heightPixels;
        screenWidth = lastIndex = display.widthPixels;
    }

    private KeyguardLock keyguardLock;

    /**
     * Keeps the lock screen off while live video runs; onDestroy re-enables it through the same
     * KeyguardLock.
     */
    private void disableKeyguard() {
        KeyguardManager keyguardService = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardService.newKeyguardLock(tag);
        keyguardLock.disableKeyguard();
    }

    private void setSensorLandscape() {
        // Lets the sensor choose the orientation, so rotation reaches onConfigurationChanged and
        // the layout switches between portrait and full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void initMainHandler() {
        handler = new Handler(this);
    }

    /**
     * One Toast is made and reused, so a new text replaces the one on screen instead of queueing
     * behind it.
     */
    @SuppressLint("ShowToast")
    private void initToast() {
        if (toast == null) {
            toast = Toast.makeText(this, "", 2000);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    private void showToast(String text) {
        // Nothing is shown while the activity is paused.
        if (this.isPaused) {
            return;
        }
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * Appends the player's stored error text to the message. Indices 4–7 (small strip) and indices
     * outside the players list show nothing. The error is read and cleared before the pause check,
     * so a paused activity still loses it.
     */
    private void showScreenToast(String text, int screenIndex) {
        if (screenIndex >= 4 && screenIndex < 8) {
            return ;
        }
        if (screenIndex < 0 || screenIndex >= players.size()) {
            return;
        }
        LiveControl player = players.get(screenIndex);
        if (player != null) {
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

    /**
     * findViews sets gridLayout and the per-window flag lists that initListeners and the gesture
     * setup use, so it must run first.
     */
    private void initViews() {
        findViews();
        initListeners();
        initGestureDetector();
    }

    private void findViews() {
        // Several fields below are assigned in chains and name the same view: anchorView and
        // topCaptureView; portraitToolbar, bottomBarLayout and bottomLayout; btnPTZ and
        // presetButton; stateButton and talkButton; secondaryBar, bottomBarView and topSwitchBar;
        // controlBarView and ptzControlView; altSwitchPanel and fullControlsBottom; zoomButton,
        // portraitAutoBtn and portriatAutoBtn; fullscreenZoomButton and fullAutoBtn;
        // ptzOptionButton and portraitZoom3DBtn; fullscreenPtzOptionButton and fullZoom3DBtn.
        // Changing one changes all its names.
        anchorView = topCaptureView = findViewById(R.id.topView);
        liveViewLayout = findViewById(R.id.LiveView);
        gridLayout = (RelativeLayout) findViewById(R.id.layView);
        bottomBar = (RelativeLayout) findViewById(R.id.RemoveBar);
        deleteHintIcon = (ImageView) findViewById(R.id.removeLiveMark);
        titleBar = (RelativeLayout) findViewById(R.id.TitleBar);
        portraitToolbar = bottomBarLayout = bottomLayout = (RelativeLayout) findViewById(R.id.ControlBar);
        scrollView = (MScrollView) findViewById(R.id.sv);
        // The scroll view reports page changes to onDisplayStateChanged and scroll starts to
        // onScrollStart.
        scrollView.setDisplayBack(this);
        favoriteSwitch = (SwitchButton) findViewById(R.id.favoriteBtn);
        favoriteSwitchBottom = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);
        controlLeftImg = (ImageView) findViewById(R.id.control_left_img);
        controlRightImg = (ImageView) findViewById(R.id.control_right_img);
        controlBgLeft = (ImageView) findViewById(R.id.control_bg_left);
        controlBgRight = (ImageView) findViewById(R.id.control_bg_right);
        // Runs after controlBgLeft and controlBgRight are found, because it edits their layout
        // params.
        adjustControlBarMargins();
        controlBarLayout = (LinearLayout) findViewById(R.id.fullscreenControlBar);
        screenMarkBar = (RelativeLayout) findViewById(R.id.screenMarkBar);
        statusText = (TextView) findViewById(R.id.liveTitleTxt);
        btnPTZ = presetButton = (SwitchButton) findViewById(R.id.ptzBtn);
        modeSwitch = (SwitchButton) findViewById(R.id.switchTypeBtn);
        recordButton = (SwitchButton) findViewById(R.id.recordBtn);
        audioBtn = (SwitchButton) findViewById(R.id.audioBtn);
        exitButton = (SwitchButton) findViewById(R.id.ExitBtn);
        stateButton = talkButton = (SwitchButton) findViewById(R.id.talk_Btn);
        fullscreenPtzButton = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
        fullscreenRecordButton = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
        fullscreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
        fullStateButton = fullscreenTalkButton = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);
        secondaryBar = bottomBarView = topSwitchBar = findViewById(R.id.live_switchtype_portriat);
        controlBarView = ptzControlView = findViewById(R.id.ptz_control_portriat);
        fullControlsTop = findViewById(R.id.fullscreen_front);
        altSwitchPanel = fullControlsBottom = findViewById(R.id.fullscreen_behind);
        fullscreenStreamTypeView = findViewById(R.id.fullscreen_switchStreamTypebehind);
        zoomButton = portraitAutoBtn = portriatAutoBtn = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
        fullscreenZoomButton = fullAutoBtn = (SwitchButton) findViewById(R.id.full_control_auto);
        portraitFocalBtn = (SwitchButton) findViewById(R.id.live_control_portrait_focal);
        fullFocalBtn = (SwitchButton) findViewById(R.id.full_control_focal);
        portraitFocusBtn = (SwitchButton) findViewById(R.id.live_control_portrait_focus);
        fullFocusBtn = (SwitchButton) findViewById(R.id.full_control_focus);
        portraitApertureBtn = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);
        fullCaptureBtn = (SwitchButton) findViewById(R.id.full_control_capture);
        portraitPresetBtn = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
        fullPresetBtn = (SwitchButton) findViewById(R.id.full_control_preset_point);
        // Looked up inside ptzControlView and fullControlsBottom, so both must be found first.
        ptzOptionButton = portraitZoom3DBtn = (SwitchButton) ptzControlView.findViewById(R.id.live_control_portrait_zoom3D);
        fullscreenPtzOptionButton = fullZoom3DBtn = (SwitchButton) fullControlsBottom.findViewById(R.id.full_control_zoom3D);
        // Four entries, one per window, like the other per-window lists below; the code indexes
        // them by window 0 to 3.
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
        // Window 0 starts selected, matching selectedIndex = 0 at the end of initListeners.
        markImageViews.get(0).setSelectState(true);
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

    /**
     * Runnable that hides one view; INVISIBLE keeps the view's space in the layout.
     */
    static class ViewHider implements Runnable {

        View view;

        public ViewHider(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts recording time for one window, one second per run, and pushes the text to that
     * window's record bars.
     */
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
            // Carry example: at 0:59:59 a run gives seconds 60, reset to 0 with minutes 60, reset
            // to 0 with hours 1, shown as 01:00:00.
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
            // Posts the window's DelayedTask again after each tick; stopRecord and
            // clearRecordingTip stop that task, which ends the count.
            if (index >= 0 && index < recordTasks.size()) {
                recordTasks.get(index).post();
            }
        }
    }

    /**
     * Hides surfaces from startIndex up to but not including endIndex; it works on the list it was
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
            for (int i = startIndex; i < endIndex; i++) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One HideViewsTask per window 0 to 3, made in initServices and matched by getIndex in
     * showPreview and showPreviewImage.
     */
    private List<HideViewsTask> previewHiders;
    /**
     * Preview images of the liveView windows (0–3) followed by those of the grid cells (4–7), as
     * registered in initListeners; previewImagesBottom has the same order.
     */
    private List<ImageView> previewImagesTop = null;
    private List<ImageView> previewImagesBottom = null;

    /**
     * Hides the preview images of one screen, both in the first and in the second group of four.
     */
    private class HideViewsTask implements Runnable {

        /**
         * Window 0 to 3 whose previews this task hides.
         */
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
            if (previewImagesTop != null && previewImagesBottom != null) {
            	View view1, view2, view3, view4;
                // Entry index is the liveView window's image and index + 4 the grid cell's image
                // of the same window.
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

    /**
     * Soft reference to the decoded capture background, so memory pressure may drop it;
     * getCaptureBitmap decodes it again when it is gone.
     */
    private SoftReference<Bitmap> cachedBitmap;
    /**
     * Taken from a camera passed in the intent and sent with every PTZ, preset, gesture and 3D
     * command.
     */
    private int cascadeFlag;
    /**
     * DelayedTask that runs LowMemoryTask, which posts it again each time.
     */
    private DelayedTask cacheCleaner;
    private MainMessageHandler uiHandler;

    private ActivityMessageHandler messageHandler;

    private View deleteBackground;

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; only MSG_DOUBLE_CLICK has an effect.
     */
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
                    case LiveActivity.MSG_DOUBLE_CLICK:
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
     * Checks free memory and, below 100 MB, notifies each of the four players. It posts itself
     * again through cacheCleaner, which initTimers first schedules.
     */
    class LowMemoryTask implements Runnable {

        @Override
        public void run() {
            // below 100 MB of free memory
            if (getAvailableMemory() < 104857600L) {
                Logger.error("low memory", "low memory come in");
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }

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

    /**
     * Cleared while toggleSingleView runs from onDoubleTapped, so a nested double tap is logged
     * instead of starting a second toggle; onResume also clears it for its 100 ms sleep.
     */
    private boolean canToggleView = true;
    /**
     * False while toggleSingleView is running; handleFullScreenOther does nothing then.
     */
    private boolean isScreenVisible = true;

    /**
     * Read from the intent when the caller is gis_detail and passed back in returnToMap's result
     * bundle.
     */
    private boolean isFromGisDetail = false;

    private long lastTouchTime = 0L;

    /**
     * Runs on a Timer thread, not the UI thread. View changes are therefore posted to controlBarLayout
     * so they run on the main thread.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {

            Logger.error("onTime", "TimerTask do it");

            // Stops pollTimer2 before changing the bar.
            if (pollTimer2!=null) {
                pollTimer2.stop();
			}

            if (controlBarLayout!=null && !ptzActive) {
                controlBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlBarLayout.setVisibility(View.INVISIBLE);
                        // The flag of the selected window is flipped together with hiding the bar,
                        // the same flag updateSwitchPanel flips when a window is tapped.
                        controlBarVisible.set(selectedIndex, !controlBarVisible.get(selectedIndex));

                    }
                }, 10L);
            }
        }
    };

    private int restoreIndex = -1;

    /**
     * Talk session made in initWindowData with the main handler, which receives its results as
     * messages 1001 to 1004 with the window in arg1.
     */
    private LiveSession liveSession = null;
	private List<View> channelViews; // 小窗口條上的單個窗口
	private List<View> channelBackgrounds; // 小窗口視圖總背景View
	private List<View> channelBorders;
	private List<View> bottomViews;
	/**
	 * Full-screen record state views from each surface layout, liveView first then grid;
	 * updateAltRecordTime writes into them.
	 */
	private List<View> iconViewsA;
	/**
	 * Camera-name views in the full-screen info bars of the liveView windows only; setTipText
	 * writes them and the layout code keeps them hidden.
	 */
	private List<View> extraViews;
	/**
	 * Cover layouts: liveView windows at 0–3 (inserted at the window index), grid cells appended
	 * after. applyCellLayoutParams and layoutSmallCells size them.
	 */
	private List<RelativeLayout> cellLayouts;
	private List<View> viewList;
	private List<TextView> channelLabels; // 攝像頭名稱
	/**
	 * Refresh images of all covers. Each one's tag is its position in this list, which
	 * onRefreshClicked turns back into a window with % 4.
	 */
	private List<ImageView> screenImages;
	private ImageView headerImage;
	private final int windowCount = 4;
	/**
	 * Not read in this class; 3D state is kept in isRecording.
	 */
	private boolean live3dflag;
	boolean flagC;
	private List<ImageView> ptzIcons; // 3D图标

	/**
	 * Walks three view trees and fills the shared per-window lists; registration order fixes the
	 * indices every other method uses. The liveView pass comes first, the strip second and the
	 * grid third, matching the surface groups 0–3, 4–7 and 8 onward.
	 */
	private void initListeners() {
		windowLayouts = new ArrayList<RelativeLayout>();
		bottomViews = new ArrayList<View>();
		// From here on tvsBottom and bottomViews are one list object.
		tvsBottom = bottomViews = bottomViews;
		channelLabels = new ArrayList<TextView>();
		surfaceViews = new ArrayList<SurfaceView>();
		progressBars = new ArrayList<ProgressBar>();
		channelViews = new ArrayList<View>();
		channelBackgrounds = new ArrayList<View>();
		channelBorders = new ArrayList<View>();
		iconViewsA = new ArrayList<View>();
		extraViews = new ArrayList<View>();
		cellLayouts = new ArrayList<RelativeLayout>();
		layoutParamsList = new ArrayList<RelativeLayout.LayoutParams>();
		viewList = new ArrayList<View>();
		customerViews = new ArrayList<CustomerView>();
		previewImagesTop = new ArrayList<ImageView>();
		// ptzArrowViews and ptzIcons are one list, filled with liveView windows only.
		ptzArrowViews = ptzIcons = new ArrayList<ImageView>();
		previewImagesBottom = new ArrayList<ImageView>();
		screenImages = new ArrayList<ImageView>();
		liveView = (LiveView)findViewById(R.id.LiveView);
		liveView.setOnViewChangeListener(this);
		liveView.setLongClickListener(this);
		liveView.setLiveCoverButtonClickListner(this);
		liveView.setOnDoubleClickListener(this);
		GestureHandler gestureHandler = new GestureHandler(this, this);
		GestureDetector gesture = new GestureDetector(this, gestureHandler);
		// liveView gets its own detector with a new GestureHandler, separate from the one used by
		// the gesture layers.
		liveView.setGestureDetector(gesture, null);
		surfaceLayout = smallViews = (LinearLayout)findViewById(R.id.SmallViews);
		ptzSmallViewCover = (ViewGroup)findViewById(R.id.ptzSmallViewCover);
		smallViewsParentLayout = (ViewGroup)findViewById(R.id.SmallViewsParentLayout);
		ViewGroup parentLayout;
		ViewGroup childLayout;
		// 九宫格控件初始化
		for (int i = 0; i < liveView.getChildCount(); i++) {
			parentLayout = (ViewGroup)liveView.getChildAt(i);
			for (int j = 0; j < parentLayout.getChildCount(); j++) {
				childLayout = (ViewGroup)parentLayout.getChildAt(j);
				if (childLayout.getId() == R.id.live_view_item_frame) {
					CustomerView cv = (CustomerView)childLayout.findViewById(R.id.view_3D_lay);
					cv.setOnZoom3DListener(this);
					customerViews.add(cv);
					for (int k = 0; k < childLayout.getChildCount(); k++) {
						if (childLayout.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							// viewList gets the frame of each liveView window, then the item
							// layouts of the grid in the third pass.
							viewList.add(viewList.size(), childLayout);
							windowLayouts.add((RelativeLayout)childLayout.findViewById(R.id.gesture_lay));
							ViewGroup svl = ((ViewGroup)(childLayout.getChildAt(k)));
							// Registers the window's surface, gesture layer, record bar, progress
							// bar and preview images into the shared lists.
							registerSmallChildren(svl, i);
						}
						if (childLayout.getChildAt(k).getId() == R.id.cameraNameTxt)
							channelLabels.add(channelLabels.size(), (TextView)childLayout.getChildAt(k));
					}
				} else if (childLayout.getId() == R.id.live_cove_layout) {
					// Inserted at position i, the liveView child index, so covers 0–3 line up with
					// windows.
					cellLayouts.add(i, (RelativeLayout)childLayout);
					ImageView screenImage = (ImageView)childLayout.findViewById(R.id.liveview_refresh_imageview);
					screenImage.setTag(screenImages.size());
					screenImages.add(screenImage);
					channelLabels.add(channelLabels.size(), (TextView)childLayout.findViewById(R.id.cameraNameTxt));
					// Sizes the cover to the base window plus a name bar and stores its params in
					// layoutParamsList for applyCellLayoutParams.
					applyWindowLayout(childLayout, i);
				}
			}
		}
		// 小窗口控件初始化
		for (int i = 0; i < smallViews.getChildCount(); i++) { // 小窗口视图
			parentLayout = (ViewGroup)smallViews.getChildAt(i);
			childLayout = (ViewGroup)parentLayout.getChildAt(0);
			// The strip's first child of each entry is the coloured channel view; the outer layout
			// draws the selection frame.
			channelViews.add(i, childLayout);
			channelBackgrounds.add(parentLayout);
			// Only the first strip entry is drawn selected, matching selectedIndex 0 at the end of
			// this method.
			if (i != 0) {
				parentLayout.setBackgroundDrawable(null);
				childLayout.setBackgroundColor(Color.rgb(123, 130, 136));
			} else {
				parentLayout.setBackgroundResource(R.drawable.liveview_smallview_sel);
				childLayout.setBackgroundColor(Color.rgb(128, 187, 255));
			}
			for (int j = 0; j < childLayout.getChildCount(); j++) {
				View sv = childLayout.getChildAt(j);
				if (sv.getId() == R.id.surfaceView) {
					((PlayerSurfaceView)sv).setIndex(surfaceViews.size());
					surfaceViews.add(surfaceViews.size(), (PlayerSurfaceView)sv);
				}
				if (sv.getId() == R.id.progressBar) {
					progressBars.add(progressBars.size(), (ProgressBar)sv);
				}
				if (sv.getId() == R.id.smallViewCover) {
					channelBorders.add(channelBorders.size(), sv);
				}
			}
		}

		// 输出表格控件初始化
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			parentLayout = (ViewGroup)gridLayout.getChildAt(i);
			// Grid cells start without a background; highlightWindow later gives the frames and
			// covers their selection drawables.
			parentLayout.setBackgroundDrawable(null);
			parentLayout.setBackgroundColor(0x000000);
			for (int j = 0; j < parentLayout.getChildCount(); j++) {
				childLayout = (ViewGroup)parentLayout.getChildAt(j);
				if (childLayout.getId() == R.id.live_view_item_frame) {
					ViewGroup itemLayout = (ViewGroup)childLayout.getChildAt(0);
					for (int k = 0; k < itemLayout.getChildCount(); k++) {
						if (itemLayout.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							viewList.add(viewList.size(), itemLayout);
							ViewGroup svl = (ViewGroup)(itemLayout.getChildAt(k));
							registerCellChildren(svl, i);
						}
						if (itemLayout.getChildAt(k).getId() == R.id.cameraNameTxt) {
							channelLabels.add(channelLabels.size(), (TextView)itemLayout.getChildAt(k));
						}
					}
				} else if (childLayout.getId() == R.id.live_cove_layout) {
					cellLayouts.add(cellLayouts.size(), (RelativeLayout)childLayout);
					ImageView img = (ImageView)childLayout.findViewById(R.id.liveview_refresh_imageview);
					img.setTag(screenImages.size());
					screenImages.add(img);
					channelLabels.add(channelLabels.size(), (TextView)childLayout.findViewById(R.id.cameraNameTxt));
					// Grid covers get half-size params minus the margin, appended after the four
					// liveView entries.
					applySmallWindowLayout(childLayout, i);
				}
			}
		}
		// Every surface reports create, change and destroy back to this activity, which binds it
		// to a player slot.
		for (int i = 0; i < surfaceViews.size(); i++) {
			((PlayerSurfaceView)surfaceViews.get(i)).setSurfaceChangeCallback(this);
		}
		// Sizes are applied once all lists are filled; applyChildLayouts also installs
		// touchListener on each grid cell.
		updateLayoutMargins();
		applyChildLayouts();
		gridLayout.invalidate();
		liveView.invalidate();
		selectedIndex = 0;
	}

	/**
	 * 根据横竖屏设置相应的九宫格大小
	 */
	private void updateLayoutMargins() {
		View firstLay = gridLayout.findViewById(R.id.firstLay);
		View secondLay = gridLayout.findViewById(R.id.secondLay);
		RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams)firstLay.getLayoutParams();
		RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams)secondLay.getLayoutParams();
		// The liveView window height (base params) is subtracted from the screen, and
		// calcWindowHeight turns the rest into a top margin that also becomes pendingIndex.
		int paramHeight = cloneLayoutParams().height;
		int h = calcWindowHeight(paramHeight);
		pendingIndex = h;
		if (!isLandscape()) {
			first.setMargins(0, h, 0, 0);
			second.setMargins(0, h, 0, 0);
			firstLay.setLayoutParams(first);
			secondLay.setLayoutParams(second);
		} else {
			// In landscape the cells sit at the top with no margin.
			first.setMargins(0, 0, 0, 0);
			second.setMargins(0, 0, 0, 0);
			firstLay.setLayoutParams(first);
			secondLay.setLayoutParams(second);
		}
	}

	@Override
	protected void onStart() {
		// Restores the layout mode stored in onStop.
		isSingleWindow = GlobalApplication.getInstance().isEnabled();
		// openImagesManager sets the application flag, so coming back from the image manager keeps
		// the current layout; otherwise the layout is rebuilt for the stored mode.
		if (!application.isInitialized()) {
			if (isSingleWindow) {
				// Grid mode: the liveView and strip surfaces (0–7) are hidden and the grid
				// surfaces shown.
				for (int i = 0; i < 8; i++) {
					surfaceViews.get(i).setVisibility(View.INVISIBLE);
				}
				liveView.setVisibility(View.GONE);
				smallViews.setVisibility(View.GONE);
				ptzControlView.setVisibility(View.GONE);
				if (isLandscape()) {
					smallViewsParentLayout.setVisibility(View.GONE);
					layoutFullscreenGrid();
					layoutSmallCells();
				} else {
					smallViewsParentLayout.setVisibility(View.INVISIBLE);
					layoutSmallWindows();
					applyCellLayoutParams();
				}
				gridLayout.setVisibility(View.VISIBLE);
				for (int i = 8; i < surfaceViews.size(); i++) {
					surfaceViews.get(i).setVisibility(View.VISIBLE);
				}
			} else {
				// For liveView mode the flag is first set true so toggleSingleView flips it back
				// to false and runs its full layout.
				isSingleWindow = true;
				toggleSingleView();
			}
			// Built after the layout so the popup width matches the current orientation.
			initRemovePopup();
		}

		// Redraws the grid highlight for the current window on every start.
		setSelectedWindow(selectedIndex);
		super.onStart();
	}

	/**
	 * 设置录像状态栏可见性
	 */
	void setRecordBarVisibility(ViewGroup view, boolean visible) {
		// Only direct children are searched.
		for (int m = 0; m < view.getChildCount(); m++) {
			if (view.getChildAt(m).getId() == R.id.live_record_state_bar) {
				if (!visible)
					view.getChildAt(m).setVisibility(View.GONE);
				else
					view.getChildAt(m).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 收集九宫格窗口中的播放相关控件
	 * @param viewGroup
	 * @param index
	 */
	private void registerSmallChildren(ViewGroup viewGroup, int index) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView surfaceView = (PlayerSurfaceView)viewGroup.getChildAt(i);
				// The surface's index is its global position in surfaceViews, used later by the
				// surface callbacks.
				surfaceView.setIndex(surfaceViews.size()); 
				surfaceViews.add(surfaceViews.size(), surfaceView);
				// liveView surfaces get the full base window size.
				RelativeLayout.LayoutParams layoutParams = getBaseLayoutParams();
				if (layoutParams != null) {
					surfaceView.setLayoutParams(layoutParams);
				}
			}
			if (viewGroup.getChildAt(i).getId() == R.id.gesture_lay)
				initCellGestures((ViewGroup)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.live_record_state_bar2) {
				// Record bars of the liveView windows become entries 0–3 of bottomViews and
				// tvsBottom.
				bottomViews.add(viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.progressBar)
				progressBars.add(progressBars.size(), (ProgressBar)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_img_ryt)
				previewImagesTop.add(previewImagesTop.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
				ptzIcons.add(ptzIcons.size(), (ImageView)viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_water_img)
				previewImagesBottom.add(previewImagesBottom.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup parent = (ViewGroup)viewGroup.getChildAt(i);
				for (int j = 0; j < parent.getChildCount(); j++) {
					if (parent.getChildAt(j).getId() == R.id.fullscreenRcecordState)
						iconViewsA.add(iconViewsA.size(), parent.getChildAt(j));
					if (parent.getChildAt(j).getId() == R.id.cameraNameTxt)
						extraViews.add(extraViews.size(), parent.getChildAt(j));
				}
			}
		}
	}

	/**
	 * 初始化视频视图控件类
	 */
	private void registerCellChildren(ViewGroup viewGroup, int index) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView surfaceView = (PlayerSurfaceView)viewGroup.getChildAt(i);
				surfaceView.setIndex(surfaceViews.size());
				surfaceViews.add(surfaceViews.size(), surfaceView);
				// Grid surfaces get half the base size minus the small-window margin. Example:
				// half params of 360 x 250 with a 4 px margin give 356 x 246.
				int h = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
				RelativeLayout.LayoutParams layoutParams = getHalfLayoutParams();
				layoutParams.width -= h;
				layoutParams.height -= h;
				if (layoutParams != null) {
					surfaceView.setLayoutParams(layoutParams);
				}
			}
			if (viewGroup.getChildAt(i).getId() == R.id.gesture_lay) {
			}
			if (viewGroup.getChildAt(i).getId() == R.id.live_record_state_bar2) {
				// Record bars of grid cells become entries 4–7 of bottomViews and tvsBottom.
				bottomViews.add(viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.progressBar)
				progressBars.add(progressBars.size(), (ProgressBar)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_img_ryt)
				previewImagesTop.add(previewImagesTop.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_water_img)
				previewImagesBottom.add(previewImagesBottom.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup parent = (ViewGroup)viewGroup.getChildAt(i);
				for (int j = 0; j < parent.getChildCount(); j++) {
					if (parent.getChildAt(j).getId() == R.id.fullscreenRcecordState)
						iconViewsA.add(iconViewsA.size(), parent.getChildAt(j));
				}
			}
		}
	}

	/**
	 * 更新窗口布局的可见性
	 */
	void updateWindowLayoutVisibility() {
		// The selected window's gesture layer shows only in PTZ mode with 3D zoom off. With 3D
		// zoom on (isRecording) all four layers are hidden, and outside PTZ the selected one is
		// hidden.
		if (ptzActive) {
			if (isRecording) {
				for (int i = 0; i < 4; i++) {
					windowLayouts.get(i).setVisibility(View.GONE);
				}
				windowLayouts.get(selectedIndex).setVisibility(View.GONE);
			} else {
				windowLayouts.get(selectedIndex).setVisibility(View.VISIBLE);
			}
		} else {
			windowLayouts.get(selectedIndex).setVisibility(View.GONE);
		}

	}
	/**
	 * 初始化手势
	 * 
	 * @param layout
	 *            父容器
	 */
	public void initCellGestures(ViewGroup layout) {
		// Both lists are created on the first call and get one map per gesture layer, in
		// registration order.
		if (animMaps == null)
			animMaps = new ArrayList<Map<GestureDirection, AnimationDrawable>>();
		if (iconMaps == null)
			iconMaps = new ArrayList<Map<GestureDirection, ImageView>>();
		layout.setLongClickable(true);
		// While PTZ is on, two or more pointers go to the pinch detector and a single pointer to
		// gestureDetector; lifting or cancelling stops the arrow animation, which also sends a
		// stop gesture. The listener returns true in every case, so the layer takes all touches
		// even outside PTZ mode.
		layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (ptzActive && liveController != null && gestureDetector != null) {
							if (event.getPointerCount() > 1) {
								liveController.onTouchEvent(event);
							} else {
								gestureDetector.onTouchEvent(event);
								switch (event.getAction() & MotionEvent.ACTION_MASK) {
									case MotionEvent.ACTION_UP :
									case MotionEvent.ACTION_CANCEL :
										stopPtzAnimation();
										break;
									default :
										break;
								}
							}
						}
						return true;
					}
				});

		// Each direction's arrow view and its background are stored by direction; the backgrounds
		// are cast to AnimationDrawable, so the layout must give the arrows animation-list
		// backgrounds.
		Map<GestureDirection, AnimationDrawable> animMap = new HashMap<GestureDirection, AnimationDrawable>();
		Map<GestureDirection, ImageView> imgMap = new HashMap<GestureDirection, ImageView>();
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundDrawable(null);
		imageView.setBackgroundResource(R.drawable.live_ptz_gesture_up);
		imgMap.put(GestureDirection.GESTURE_UPLEFT, ((ImageView)layout.findViewById(R.id.ptzLeftUp2)));
		animMap.put(GestureDirection.GESTURE_UPLEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeftUp2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_UP, ((ImageView)layout.findViewById(R.id.ptzUp2)));
		animMap.put(GestureDirection.GESTURE_UP, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzUp2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_UPRIGHT, ((ImageView)layout.findViewById(R.id.ptzRightUp2)));
		animMap.put(GestureDirection.GESTURE_UPRIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRightUp2)).getBackground());

		imgMap.put(GestureDirection.GESTURE_DOWNLEFT, ((ImageView)layout.findViewById(R.id.ptzLeftDown2)));
		animMap.put(GestureDirection.GESTURE_DOWNLEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeftDown2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_DOWNRIGHT, ((ImageView)layout.findViewById(R.id.ptzRightDown2)));
		animMap.put(GestureDirection.GESTURE_DOWNRIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRightDown2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_LEFT, ((ImageView)layout.findViewById(R.id.ptzLeft2)));
		animMap.put(GestureDirection.GESTURE_LEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeft2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_RIGHT, ((ImageView)layout.findViewById(R.id.ptzRight2)));
		animMap.put(GestureDirection.GESTURE_RIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRight2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_DOWN, ((ImageView)layout.findViewById(R.id.ptzDown)));
		animMap.put(GestureDirection.GESTURE_DOWN, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzDown)).getBackground());
		animMaps.add(animMap);

		iconMaps.add(imgMap);

	}
	/**
	 * Top view used to anchor popups and dialogs and to trigger delayed redraws after layout
	 * changes.
	 */
	private View anchorView;
	private int screenWidth;
    /**
     * True while a dragged window is over the delete bar; onTouchRelease then closes the window,
     * and the end of the cover animation clears it.
     */
    private boolean coverAnimating;
	/**
	 * Per-window auto-button state; zoomFlags refers to the same array.
	 */
	private SparseBooleanArray checkedFlags;
	/**
	 * Per-window loading flag, cleared whenever a window is stopped or restarted.
	 */
	private SparseBooleanArray loadingFlags;
	private List<ResourceItem> resourceItems;

	/**
	 * Height left for one grid row, used as the top margin of the first row in portrait. Example:
	 * screen 1280, title 48, status 25, small view 100, reserved 540, name 20 and record bar 20
	 * give (1280 - 48 - 25 - 100 - 540) / 2 - 20 - 20 = 283 - 40 = 243 with integer division.
	 */
	private int calcWindowHeight(int reservedHeight) {
		int screenTitleHeight = (int) getResources().getDimension(
				R.dimen.live_title_height);

		int statusBarHeight = (int) getResources().getDimension(
				R.dimen.system_state_title_height);

		int otherViewHeight = (int) getResources().getDimension(
				R.dimen.live_smallView_hight);

		int bottomBarHeight = (int) getResources().getDimension(
				R.dimen.live_record_time_height);

		int titleTextHeight = (int) getResources().getDimension(
				R.dimen.live_view_name_height);

		return (this.screenHeight
				- screenTitleHeight
				- statusBarHeight
				- otherViewHeight
				- reservedHeight) / 2 - titleTextHeight - bottomBarHeight;
	}

	/**
	 * New params with only the base width and height, so callers can edit them without touching
	 * another view's params.
	 */
	private RelativeLayout.LayoutParams cloneLayoutParams() {
		RelativeLayout.LayoutParams circumferenceView = getBaseLayoutParams();
		RelativeLayout.LayoutParams cloneInstance = new RelativeLayout.LayoutParams(
				circumferenceView.width, circumferenceView.height);
		return cloneInstance;
	}

	/**
	 * Half the base window in each direction, less a share of the name bar. Example: base 720 x
	 * 540 with a 40 px name bar gives 360 x 250 in portrait (half the bar) and, for a 1280 x 720
	 * landscape base, 640 x 320 (the whole bar).
	 */
	private RelativeLayout.LayoutParams getHalfLayoutParams() {
		int heightEx = (int) getResources().getDimension(
				R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams cloneView;
		if (!isLandscape()) {
			cloneView = new RelativeLayout.LayoutParams(cloneLayoutParams().width / 2,
					cloneLayoutParams().height / 2 - heightEx / 2);
		} else {
			cloneView = new RelativeLayout.LayoutParams(cloneLayoutParams().width / 2,
					cloneLayoutParams().height / 2 - heightEx);
		}
		return cloneView;
	}
	
	
	/**
	 * Size of one liveView window. In portrait the height is the screen minus six bar heights (one
	 * of them the transparent_bg drawable's height), capped at a 4:3 height: a 720 px wide screen
	 * with 1027 px left gets 720 x 540. In landscape it is the stored height and width swapped.
	 */
	private RelativeLayout.LayoutParams getBaseLayoutParams() {
		int screenTitleHeight = (int) getResources().getDimension(R.dimen.live_title_height);

		int statusBarHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.transparent_bg);
		int smallViewHeight = drawable.getIntrinsicHeight();

		int otherViewHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);

		int bottomBarHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);

		int titleTextHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

		int windowHeight = screenHeight - screenTitleHeight - statusBarHeight - otherViewHeight
				- smallViewHeight - bottomBarHeight - titleTextHeight;
		RelativeLayout.LayoutParams view;
		if (!isLandscape()) {
			if (windowHeight < screenWidth * 0.75f) {
				view = new RelativeLayout.LayoutParams(screenWidth, windowHeight);
			} else {
				view = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.75f));
			}
		} else {
			view = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
		}
		return view;
	}
	
	
	/**
	 * Resizes the view's own params in place to the base size plus one name bar, then stores them
	 * at index for applyCellLayoutParams.
	 */
	private void applyWindowLayout(View view, int index) {
		RelativeLayout.LayoutParams obtainedParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		RelativeLayout.LayoutParams descriptor = getLabeledBaseLayoutParams();

		if (obtainedParams != null && descriptor != null) {
			obtainedParams.height = descriptor.height;
			obtainedParams.width = descriptor.width;

			layoutParamsList.add(index, obtainedParams);
			view.setLayoutParams(obtainedParams);
		}
	}
	
	/**
	 * Half-size cover params minus the small-window margin, stored after the liveView entries.
	 */
	private void applySmallWindowLayout(View view, int index) {
		RelativeLayout.LayoutParams obtainedParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		RelativeLayout.LayoutParams descriptor = getSmallWindowLayoutParams();

		if (obtainedParams != null && descriptor != null) {
			int smallWindowMargin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			obtainedParams.height = descriptor.height - smallWindowMargin;
			obtainedParams.width = descriptor.width - smallWindowMargin;

			layoutParamsList.add(layoutParamsList.size(), obtainedParams);
			view.setLayoutParams(obtainedParams);
		}
	}
	
	
	/**
	 * Base window size plus one name-bar height; null only if the base params are null.
	 */
	private RelativeLayout.LayoutParams getLabeledBaseLayoutParams() {
		int viewNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams basicView = getBaseLayoutParams();
		if (basicView == null) {
			return null;
		} else {
			return new RelativeLayout.LayoutParams(basicView.width, basicView.height
					+ viewNameHeight);
		}
	}
	
	/**
	 * Half window size plus one name-bar height, the size of a grid cell.
	 */
	private RelativeLayout.LayoutParams getSmallWindowLayoutParams() {
		int viewNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
		RelativeLayout.LayoutParams basicView = getHalfLayoutParams();
		if (basicView == null) {
			return null;
		} else {
			return new RelativeLayout.LayoutParams(basicView.width, basicView.height
					+ viewNameHeight);
		}
	}
	
	/**
	 * Every grid cell gets touchListener and the grid-cell size. It runs after each layout change
	 * so the cells follow the current orientation.
	 */
	void applyChildLayouts() {
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			View child = gridLayout.getChildAt(i);
			child.setOnTouchListener(touchListener);
			RelativeLayout.LayoutParams params = getSmallWindowLayoutParams();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
			layoutParams.width = params.width;
			layoutParams.height = params.height;
			child.setLayoutParams(layoutParams);
			child.invalidate();
		}
	}

	
	/**
	 * Replaces the detector set by LayoutTouchListener's constructor. MultiTouchDetector is a
	 * shared instance whose pinch listener becomes this activity.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureHandler(this,
				this));
		liveController = MultiTouchDetector.getInstance();
		liveController.setListener(this);
	}
	
	
	private void initWindowData() {
		// Without registered surfaces no players can be bound, so none of the window data is set
		// up.
		if (surfaceViews == null) {
			return;
		}
		loadingFlags = new SparseBooleanArray();
		loadingFlags.put(0, false);
		loadingFlags.put(1, false);
		loadingFlags.put(2, false);
		loadingFlags.put(3, false);

		zoomFlags = checkedFlags = new SparseBooleanArray();
		checkedFlags.put(0, false);
		checkedFlags.put(1, false);
		checkedFlags.put(2, false);
		checkedFlags.put(3, false);

		resourceItems = new ArrayList<ResourceItem>();
		resourceItems.add(0, null);
		resourceItems.add(1, null);
		resourceItems.add(2, null);
		resourceItems.add(3, null);

		// LiveSession posts talk results to handler, so the handler from initComponents must
		// already exist.
		liveSession = new LiveSession(handler);
		players = new ArrayList<LiveControl>();

		// one player per window, bound to the surface eight places before it
		for (int i = 8; i < surfaceViews.size(); i++) {
			LiveControl player = new LiveControl(getApplicationContext());
			player.setListener(this);
			player.initialize(surfaceViews.get(i),
					surfaceViews.get(i - 8), i - 8);
			players.add(players.size(), player);
		}

		// Record timers must exist before initWindowInfos, which can start playback.
		initWindowTimers();
		initWindowInfos();
		updatePlatformButtons();
	}
	
	/**
	 * Talk buttons show only when players exist and the first player reports the platform as
	 * available.
	 */
	private void updatePlatformButtons() {
		if (players == null) {
			talkButton.setVisibility(View.GONE);
			fullscreenTalkButton.setVisibility(View.GONE);
			return;
		}

		LiveControl player = players.get(0);
		if (player.isPlatformAvailable()) {
			talkButton.setVisibility(View.VISIBLE);
			fullscreenTalkButton.setVisibility(View.VISIBLE);
		} else {
			talkButton.setVisibility(View.GONE);
			fullscreenTalkButton.setVisibility(View.GONE);
		}
		talkButton.refresh();
		fullscreenTalkButton.refresh();
	}
	

	/**
	 * Each counter starts at 0. Both DelayedTasks first run after 10000 units as DelayedTask
	 * defines them, and their tasks post themselves again.
	 */
	private void initTimers() {
		screenPollCounters = new ArrayList<Integer>();
		screenPollCounters.add(0, Integer.valueOf(0));
		screenPollCounters.add(1, Integer.valueOf(0));
		screenPollCounters.add(2, Integer.valueOf(0));
		screenPollCounters.add(3, Integer.valueOf(0));

		pollTimer = new DelayedTask();
		if (pollTimer != null) {
			pollTimer.schedule(new PollTask(), 10000);
		}
		cacheCleaner = new DelayedTask();
		cacheCleaner.schedule(new LowMemoryTask(), 10000);

	}

	private void initWindowTimers() {
		recordTasks = new ArrayList<DelayedTask>();
		DelayedTask timer1 = new DelayedTask();
		DelayedTask timer2 = new DelayedTask();
		DelayedTask timer3 = new DelayedTask();
		DelayedTask timer4 = new DelayedTask();
		recordTasks.add(0, timer1);
		recordTasks.add(1, timer2);
		recordTasks.add(2, timer3);
		recordTasks.add(3, timer4);
	}

	
	/**
	 * Null for an index outside the list or for a window without state, so callers treat both as
	 * "no camera".
	 */
	private ResourceItem getCameraInfoAt(int index) {
		ArrayList<LiveState> resourceList = getResourceList();
		if (resourceList == null) {
			return null;
		}
		if (index < 0 || index >= resourceList.size()) {
			return null;
		}

		LiveState windowInfo = resourceList.get(index);
		return windowInfo == null ? null : windowInfo.getResource();
	}
	
	private void initWindowInfos() {
		ArrayList<LiveState> infoList = getResourceList();

		if (infoList != null) {
			// The window to open is the value application.getRetryCount returns; setWindowIndex
			// writes the same value when the activity finishes.
			int windowId = getCurrentIndex();
			Logger.error(tag,"index is "+windowId);
			if (windowId < 0 || windowId >= infoList.size()) {
				return;
			}

			final LiveState clickedWindow = infoList.get(windowId);
			if (clickedWindow != null) {
				// A camera given by id is fetched from the server, so the lookup runs on a worker
				// thread and the window is set up and played on the UI thread once it returns.
				new Thread() {
					@Override
					public void run() {
						final ResourceItem cameraInfo = getCameraFromIntent(windowId);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Nothing starts for a screen that was closed during the lookup.
								if (isFinishing()) {
									return;
								}
								clickedWindow.setResource(cameraInfo);
								// The window's stream type starts from the stored bit-stream
								// preference.
								if(cacheManager!=null)
								clickedWindow.setIndex(cacheManager.getBitStreamType());

								updateFavoriteButtons(windowId);

								setSelectedWindow(windowId);
								if (liveView != null) {
									liveView.snapToScreen(windowId);
								}
								// An offline camera keeps both PTZ buttons disabled.
								if (!clickedWindow.isResourceOnline()) {
									presetButton.setEnabled(false);
									fullscreenPtzButton.setEnabled(false);
								}
								// Every window that has a camera, not only the opened one, gets
								// its PTZ permission, title and checkedFlags entry; an empty
								// window brings its grid cell to the front so its cover shows.
								for (int i = 0; i < infoList.size(); i++) {
									LiveState windowInfo = infoList.get(i);
									if (windowInfo == null) {
										Logger.debug(tag, "initWindowInfos windowInfo == null!");
										gridLayout.getChildAt(i).bringToFront();
										continue;
									}
									ResourceItem cameraInfo1 = windowInfo.getResource();
									if (cameraInfo1 == null) {
										Logger.debug(tag, "initWindowInfos cameraInfo == null!");
										continue;
									}
									String name = cameraInfo1.name;
									// PTZ follows the camera's ptzControl only on a new platform
									// that is not the old-with-mag kind; otherwise PTZ is allowed.
									boolean isNewPlatform = VMSNetSDK.getInstance()
											.isPlatformNew()
											&& !VMSNetSDK.getInstance()
													.isPlatformOldWithMag();
									addRecordingFlag(isNewPlatform ? cameraInfo1.ptzControl
											: true, i);
									showWindowTip(name, i);
									checkedFlags.put(i, true);
								}
								anchorView.postDelayed(new Runnable() {
					
									@Override
									public void run() {
										anchorView.invalidate();
									}
								}, 500);
								// Only the opened window is started here; the surface callbacks
								// post message 24 for windows whose surfaces are created.
								playChannel(windowId);
							}
						});
					}
				}.start();
			}
		}
	}
	
	
	/**
	 * Null for an out-of-range index; otherwise the shared state, which may itself be null.
	 */
	private LiveState getWindowInfo(int windowId) {
		ArrayList<LiveState> list = getResourceList();
		if (list == null) {
			return null;
		}
		if (windowId < 0 || windowId >= list.size()) {
			return null;
		}
		return list.get(windowId);
	}
	
	/**
	 * Looks for a camera in the intent. A full camera object wins; without it, the SOURCE and
	 * CAMERA_ID extras ask the server for the camera, and an empty id or an unknown source gives
	 * null.
	 */
	private ResourceItem getCameraFromIntent(int currentIndex) {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		ResourceItem cameraInfo = (ResourceItem) intent
				.getSerializableExtra("camera_data_info");
		if (cameraInfo == null) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return null;
			}
			// which caller started the live view
			String source = bundle.getString("SOURCE");
			if (source != null && source.equals("GIS_MAP")) {
				String cameraId = bundle.getString("CAMERA_ID");
				if (cameraId != null && !cameraId.trim().equals("")) {

					ResourceItem info = new ResourceItem();
					info.id = cameraId;
					return getCameraDetailInfo(info, cameraId, currentIndex);
				}
			}

			Logger.error(tag,"SOURCE IS " + source);
			if (source != null && source.equalsIgnoreCase("gis_detail")) {
				String cameraId = bundle.getString("CAMERA_ID");
				isFromGisDetail = bundle.getBoolean("is_gis_detail", false);
				Logger.error(tag,"mIsFromGisDetail is " + isFromGisDetail);
				if (cameraId != null && !cameraId.trim().equals("")) {
					ResourceItem info = new ResourceItem();
					info.id = cameraId;
					return getCameraDetailInfo(info, cameraId, currentIndex);
				}
			}
		}
		if (cameraInfo == null) {
			return null;
		}
		// cascadeFlag is taken only on this path; cameras fetched by id leave it as it was.
		cascadeFlag = cameraInfo.cascadeFlag;
		return cameraInfo;
	}
	
	/**
	 * Runs on initWindowInfos's worker thread and calls the server synchronously through
	 * VMSNetSDK.
	 */
	public ResourceItem getCameraDetailInfo(ResourceItem info, String cameraId,
			int index) {
		Logger.debug(tag, "getCameraDetailInfo");

		CameraInfoEx camera = new CameraInfoEx();
		camera.setId(cameraId);

		String iplist = ensureHttpPrefix(cacheManager.getServerIp());
		String sessionId = "";
		if (appSettings != null) {
			sessionId = appSettings.getSessionId();
		}

		// The play preferences' session id wins; the device store's is the fallback when it is
		// null or empty.
		if (sessionId == null || sessionId.equalsIgnoreCase("")) {
 
			 sessionId = cacheManager.getSessionId();
			 
		}
		if (vmsNetSdk == null) {
			vmsNetSdk = VMSNetSDK.getInstance();
		}

		if (vmsNetSdk.getCameraInfoEx(iplist, sessionId, cameraId,
				camera)) {
			return convertToCameraItem(camera);
		} else {
			int ret = vmsNetSdk.getLastErrorCode();
			// Error 160 goes through onData to handleStartError, which shows the "camera does not
			// exist" text on the UI thread; the window then gets no camera.
			if (ret == 160) {
				onData(-888, index, Integer.valueOf(ret));
				return null;
			}
			// Any other failure returns the bare item that holds only the id.
			return info;
		}
	}

	/**
	 * Copies the SDK camera fields into a ResourceItem; the log lines only trace the incoming
	 * values.
	 */
	private ResourceItem convertToCameraItem(CameraInfoEx cameraInfo) {
		Logger.debug(tag, "Convert2CameraListItemData");
		if (cameraInfo == null) {
			return null;
		}
		Logger.debug(tag, "Id:" + cameraInfo.getId());
		Logger.debug(tag, "DeviceId:" + cameraInfo.getDeviceId());
		Logger.debug(tag, "Name:" + cameraInfo.getName());
		Logger.debug(tag, "Type:" + cameraInfo.getType());
		Logger.debug(tag,
				"PTZControl:" + cameraInfo.isPTZControl());
		Logger.debug(tag, "isOnline:" + cameraInfo.isOnline());
		Logger.debug(tag, "RecordPos:" + cameraInfo.getRecordPos());
		Logger.debug(tag, "UserCapability:"
				+ cameraInfo.getUserCapability());
		Logger.debug(tag, "AcsIP:" + cameraInfo.getAcsIP());
		Logger.debug(tag, "AcsPort:" + cameraInfo.getAcsPort());
		Logger.debug(tag, "ChannelNo:" + cameraInfo.getChannelNo());
		Logger.debug(tag, "CollectedFlag:"
				+ cameraInfo.getGroupId());
		Logger.debug(tag, ":" + cameraInfo.getCollectedFlag());
		Logger.debug(tag, "DeviceNetId:"
				+ cameraInfo.getDeviceNetId());
		Logger.debug(tag, "Latitude:" + cameraInfo.getLongitude());
		Logger.debug(tag, "Latitude:" + cameraInfo.getLatitude());
		Logger.debug(tag, "CascadeFlag:"
				+ cameraInfo.getCascadeFlag());
		ResourceItem data = new ResourceItem();
		data.dataType = 3;
		Logger.debug(tag, "Convert2CameraListItemData() data.dataType:"
				+ data.dataType);
		data.type = cameraInfo.getType();
		data.id = cameraInfo.getId() + "";
		data.deviceId = cameraInfo.getDeviceId();
		data.name = cameraInfo.getName();
		data.online = cameraInfo.isOnline();
		data.recordPos = cameraInfo.getRecordPos();
		data.userCapability = cameraInfo.getUserCapability();
		// capability 4 grants control rights
		if (data.userCapability != null && data.userCapability.contains(4)) {
			data.ptzControl = true;
		} else {
			data.ptzControl = false;
		}
		data.acsIp = cameraInfo.getAcsIP();
		data.acsPort = cameraInfo.getAcsPort();
		data.channelNo = cameraInfo.getChannelNo();
		data.groupId = cameraInfo.getGroupId();
		data.collectedFlag = cameraInfo.getCollectedFlag();
		data.deviceNetId = cameraInfo.getDeviceNetId();
		data.longitude = cameraInfo.getLongitude();
		data.latitude = cameraInfo.getLatitude();
		data.cascadeFlag = cameraInfo.getCascadeFlag();
		return data;
	}
	
	private String ensureHttpPrefix(String ip) {
		boolean hasPrefix = false;
		if (ip.length() >= 7) {
			CharSequence urlPart = ip.subSequence(0, 7);
			hasPrefix = urlPart.equals("http://");
		}

		String result = ip;
		if (!hasPrefix) {
			result = "http://" + ip.trim();
			result = result.trim();
		}

		return result;
	}
	
	/**
	 * Window index kept in the application under getRetryCount; 0 without an application.
	 */
	private int getCurrentIndex() {
		return application == null ? 0 : application.getRetryCount();
	}
	

	private void setWindowIndex(int index) {
		if (application != null) {
			application.setRetryCount(index);
		}

	}

	/**
	 * onStart reads this flag to decide whether to rebuild the layout.
	 */
	private void setGlobalFlag(boolean flag) {
		if (application != null)
			application.setInitialized(flag);
	}
	
	@Override
	public void onResume() {
		// The 100 ms sleep runs on the UI thread with canToggleView cleared.
		canToggleView = false;

		SystemClock.sleep(100);

		canToggleView = true;
		Logger.error(tag, "onResume unStopIndex:"
				+ lastScreenIndex);
		// Reopens audio for lastScreenIndex; -1 is rejected by openAudio, so nothing opens after
		// an earlier resume.
		openAudio(lastScreenIndex);
		updateRecordButtons(lastScreenIndex);
		updateRecordButtons(selectedIndex);

		if (isLandscape() && !isSingleWindow) {
			for (int i = 4; i < 7; i++) {
				surfaceViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		// After onPause stopped the players, each window with a camera shows its three progress
		// bars (liveView, strip, grid) and starts playing again.
		if (isCapturing) {
			int index = 0;
			for (LiveState windowInfo : getResourceList()) {
				if (windowInfo != null && windowInfo.getResource() != null) {
					progressBars.get(index+4).setVisibility(View.VISIBLE);
					progressBars.get(index).setVisibility(View.VISIBLE);
					progressBars.get(index+8).setVisibility(View.VISIBLE);
					playChannel(index);
				}
				index++;
			}
		}
		
		super.onResume();
		isPaused = false;
		lastScreenIndex = -1;
		isCapturing=false;
	
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Traffic is counted before the players stop, while their interval byte counts are still
		// there.
		accumulateFlow();

		isPaused = true;

		cancelToast();

		stopPtzAnimation();

		// Each window that records has its recording stopped and both record bars hidden.
		for (int i = 0; i < recordingFlags.size(); i++) {
			if (recordingFlags.get(i)) {
				stopRecord(i);

				bottomViews.get(i).setVisibility(View.GONE);
				bottomViews.get(i+4).setVisibility(View.GONE);
			}

			// Every window whose audio is on has it closed.
			if (isAudioOn(i)) {
				closeAudio(i);
				isCapturing = true;
			}
		}
		// Every player is stopped; setting isCapturing afterwards makes onResume replay every
		// window with a camera.
		for (LiveControl player : players) {
			if (player != null) {
				player.stopLive();
			}
		}
		isCapturing = true;
	}
    private View altSwitchPanel;
    private View bottomBarView;
    private SwitchButton portraitAutoBtn;
    private final int channelCount = 4;
    /**
     * True from the start of showBottomBar's slide until the slide-in animation ends.
     */
    private boolean bottomBarShown;
    private boolean autoEnabled;
    /**
     * Open state of the focal, focus, aperture and preset popups. Each click handler flips its
     * flag, and ActivityMessageHandler clears it when the popup reports -1.
     */
    private boolean focalActive;
    private boolean focusActive;
    private boolean apertureActive;
    private boolean presetActive;
    private LinearLayout surfaceLayout;
    private Animation fadeAnimation;
    private SwitchButton recordSwitch;
    private RelativeLayout controlLayout;
    private RelativeLayout fullscreenLayout;
    private SwitchButton menuSwitch;
    private SwitchButton fullPtzSwitch;
    private SwitchButton closeSwitch;
    private ViewGroup portraitToolbar;
    private DelayedTask hideTask;
    boolean fullScreenPending;
    /**
     * True while the stream-type panel is open in either orientation; onConfigurationChanged
     * reopens it in the new orientation when set.
     */
    boolean switchPanelShown;
    /**
     * Window that talk was last started on, -1 after a successful stop on that window.
     */
    private int currentPlayer;

    @Override
    public void onStop()
	{
        Logger.debug( tag , "onStop()" );
        super.onStop();
        // Any talk session is ended.
        if ( liveSession != null )
            liveSession.stopTalk();
        // The layout mode is saved for onStart.
        if ( application != null )
            application.setEnabled( isSingleWindow );
        
        // Recording is stopped before the audio at the same index is closed. While capturing,
        // every window's audio is closed. Otherwise the window at lastScreenIndex keeps it.
        if ( recordingFlags != null )
		{
		    for ( int index = 0; index < recordingFlags.size(); index++ )
			{
		        if ( recordingFlags.get( index ) )
		            stopRecord( index );
		
		        if ( isCapturing )
				{
		            closeAudio( index );
		        }
        		else if ( index != lastScreenIndex )
				{
                    closeAudio( index );
        		}
		    }
		}
    }
    
    /**
     * 单击事件
     */
    @Override
    public void onClick(View view)
    {
    	// Paired portrait and full-screen buttons share one handler each. Most actions work on
    	// selectedIndex, and the four player views select a window directly.
    	switch (view.getId())
    	{
			case R.id.menuBtn:
				showBottomBar(view);
				break;
			case R.id.ExitBtn:
				onExitClicked();
				break;
			case R.id.takePictureBtn:
			case R.id.fullscreenTakePictureBtn:
				capture(view);
				break;
			case R.id.recordBtn:
			case R.id.fullscreenRecordBtn:
				toggleRecord();
				break;
			case R.id.ptzBtn:
				if (isPtzAvailable()) {
					handleViewClick(view);
				}
				break;
			case R.id.talk_Btn:
			case R.id.fullscreen_talk_Btn:
				toggleTalk();
				break;
			case R.id.audioBtn:
			case R.id.fullscreenAudioBtn:
				toggleAudio(view);
				break;
			case R.id.switchTypeBtn:
				onSwitchTypeClicked(view);
				break;
			case R.id.fullscreenPTZBtn:
				if (isPtzAvailable()) {
					togglePtzMode(view);
				}
				break;
			case R.id.fullSwitchStreamTypeBtn:
				onFullSwitchStreamClicked(view);
				break;
			// The auto buttons go to the no-argument toggleAudio, which flips checkedFlags and
			// calls controlPtz; the audio buttons go to toggleAudio(View).
			case R.id.full_control_auto:
			case R.id.live_control_portrait_auto:
				toggleAudio();
				break;
			case R.id.full_control_focal:
			case R.id.live_control_portrait_focal:
				onFocalClicked(view);
				break;
			case R.id.full_control_focus:
			case R.id.live_control_portrait_focus:
				onFocusClicked(view);
				break;
			case R.id.full_control_capture:
			case R.id.live_control_portrait_aperture:
				onCaptureModeClicked(view);
				break;
			case R.id.full_control_preset_point:
			case R.id.live_control_portrait_preset_point:
				onPresetModeClicked();
				break;
			case R.id.full_control_zoom3D:
			case R.id.live_control_portrait_zoom3D:
				handle3DClick();
				break;
			case R.id.full_control_close:
				onFullControlClose();
				break;
			case R.id.live_switchtype_normal:
				onSwitchTypeSelected(1);
				break;
			case R.id.live_switchtype_high:
				onSwitchTypeSelected(2);
				break;
			case R.id.live_switchtype_superhigh:
				onSwitchTypeSelected(3);
				break;
			case R.id.fullscreen_switchstream_close:
				// Closing the full-screen stream panel shows the PTZ panel while PTZ is on and the
				// normal top controls otherwise.
				switchPanelShown = false;
				fullscreenStreamTypeView.setVisibility(View.GONE);
				if (ptzActive) {
					fullControlsTop.setVisibility(View.GONE);
					altSwitchPanel.setVisibility(View.VISIBLE);
				} else {
					fullControlsTop.setVisibility(View.VISIBLE);
					altSwitchPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.firstPlayerView:
				setSelectedWindow(0);
				break;
			case R.id.surfaceView:
				snapToSurface(view);
				break;
			case R.id.secondPlayerView:
				setSelectedWindow(1);
				break;
			case R.id.thirdPlayerView:
				setSelectedWindow(2);
				break;
			case R.id.fourthPlayerView:
				setSelectedWindow(3);
				break;
			case R.id.closeBtn:
				if (!showStopGuideIfNeeded()) {
					handleFullScreenOther();
				}
				break;
			case R.id.favoriteBtn:
			case R.id.fullscreenFavoriteBtn: {
                // execute passes the empty Boolean array itself as params, so FavoriteTask's cast
                // to Boolean[] holds.
                new FavoriteTask().execute(new Boolean[0]);
                break;
            }
			case R.id.fullscreencloseBtn:
				handleFullScreenOther();
				break;
			case R.id.view_live_preview_img_ryt:
				// Opening the image manager while a window records asks first; dialog type 4 opens
				// it when confirmed.
				if (hasActiveChannel()) {
					showQuitDialog(4);
				} else {
					openImagesManager();
				}
				break;
			case R.id.live_cover_add_btn:
				returnToMap(view);
				break;
			case R.id.liveview_refresh_imageview:
				onRefreshClicked(view);
				break;

			default:
				break;
		}
    }
    
	/**
	 * Talk needs a window that supports control and already shows a picture (locked). The window's
	 * paused flag is the talk-on flag set by onTalkStarted, so it picks stop or start.
	 */
	private void toggleTalk() 
	{
		LiveState state = getWindowInfo(selectedIndex);
		
		if (state == null || state.isControlUnsupported() || !state.isLocked() || selectedIndex < 0 || selectedIndex >= 4)
			return;
		
		if (state.isPaused())
		{
			stopTalk(selectedIndex);
		}
		else
		{
			startTalk(selectedIndex);
		}
	}
	
	//停止对讲
	private void stopTalk(int index)
	{
		// Talk exists only for windows 0 to 3.
		if (index < 0 || index >= 4) 
		{
			Logger.debug(tag, "stopTalk() index < 0 || index >= 4");
			return;
		}

		//终止对讲
		if (!liveSession.stopTalk())
		{
			Logger.debug(tag, "stopTalk() stopTalk fial");
		}
		else if (currentPlayer == index)
		{
			currentPlayer = -1;
		}
	}
	
	//开始对讲
	private void startTalk(int talkIndex)
	{
		// A window without state or without control support cannot talk.
		LiveState state = getWindowInfo(talkIndex);
		
		if (state == null)
			return;
		
		if (state.isControlUnsupported())
			return;
		
		//获取当前播放视频的相机信息
        ResourceItem camera = state.getResource();
        
		// Any talk on this window is stopped before a new one starts.
		stopTalk(talkIndex);
		ConnectInfo connectInfo = buildConnectInfo(camera);
		if (!liveSession.startTalk(connectInfo, talkIndex))
		{
			Logger.debug(tag, "startTalk fail");
		}
		// currentPlayer is set whether or not startTalk returned true.
		currentPlayer = talkIndex;
	}
	
    /**
     * Null when no MAG server is configured. Otherwise the host and port are its talk address, the
     * session id is the user and the camera's deviceId is the pass.
     */
    private ConnectInfo buildConnectInfo(ResourceItem camera)
    {
        if (appSettings == null || appSettings.getServiceInfo() == null
                || appSettings.getServiceInfo().getMagServer() == null)
            return null;

        ConnectInfo info = new ConnectInfo();
        info.host = appSettings.getServiceInfo().getMagServer()
                .getMagTalkAddr();
        info.port = appSettings.getServiceInfo().getMagServer()
                .getMagTalkPort();
        info.user = appSettings.getSessionId();
        info.pass = camera.deviceId;
        
        return info;
    }
        
	/**
	 * Result of message 1001 with the window in arg1. It marks the window as talking and turns the
	 * talk buttons on only if that window is still selected.
	 */
	private void onTalkStarted(int index)
	{
		LiveState state = getWindowInfo(index);
		if (state != null)
		{
			state.setPaused(true);
		}
		
		if (!isFinishing()) 
		{
			if (index == selectedIndex) 
			{
				talkButton.switchOn();
				fullscreenTalkButton.switchOn();
			}
		}
	}

	/**
	 * Failure toast only for the selected window and only while the activity is alive.
	 */
	private void onTalkStartFailed(int index) {
		if (!isFinishing()) {
			if (index == selectedIndex) {
				showToast(getString(R.string.start_talk_fail));
			}
		}
	}

	/**
	 * Result of message 1003: clears the talking flag and turns the buttons off for the selected
	 * window.
	 */
	private void onTalkStopped(int index) {
		LiveState state = getWindowInfo(index);
		if (state != null) {
			state.setPaused(false);
		}
		if (!isFinishing()) {
			if (index == selectedIndex) {
				talkButton.switchOff();
				fullscreenTalkButton.switchOff();
			}
		}
	}
	
	private void onTalkStopFailed(int index) {
		if (!isFinishing()) {
			if (index == selectedIndex) {
				showToast(getString(R.string.stop_talk_fail));
			}
		}
	}

    /**
     * In PTZ mode, toggles 3D zoom (isRecording): the icon, both buttons, the CustomerView and the
     * gesture layers follow the new state. Outside PTZ it only logs.
     */
    private void handle3DClick()
    {
        if ( this.ptzActive )
        {
            if ( this.isRecording )
            {
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
				
                this.portraitZoom3DBtn.switchOff();
                this.fullZoom3DBtn.switchOff();
            }
        	else
            {
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.VISIBLE );
				
                this.portraitZoom3DBtn.switchOn();
                this.fullZoom3DBtn.switchOn();
            }
        	
            this.isRecording = ( ! this.isRecording );
            if ( this.liveView != null )
            {
                this.liveView.enable3DZoomMode();
            }
            this.set3DLayVisible( this.isRecording );
            this.updateWindowLayoutVisibility();
        }
        else
        {
            Logger.debug( this.tag , "handleClick3DEvent ptz not open" );
        }
    }

    /**
     * Shows the quit progress dialog, clears every window's camera and finishes through closeLive
     * with result 26.
     */
    private void onExitClicked()
    {
        if ( ! this.isFinishing() )
        {
            this.showDialog( 1 );
            this.dialogShown = true;
        }
        
        this.stopAllWindows();
        this.closeLive();
    }

    /**
     * Closes the selected window. stopWindow with true shows the add button on its cover, and
     * resetWindow clears recording, audio and PTZ state.
     */
    private void handleFullScreenOther()
    {
        if (! this.isScreenVisible)
        {
            Logger.debug( this.tag , "handleClickFullScreenOtherEvent false" );
        }
        else 
        {
			LiveState windowInfo = this.getWindowInfo(this.selectedIndex);

			if (windowInfo == null)
				return;

			this.switchPanelShown = false;
			this.modeSwitch.switchOff();
			this.bottomBarView.setVisibility(View.GONE);
			Logger.error("Sleep", "pause");
			this.stopWindow(this.selectedIndex, true);
			this.resetWindow(this.selectedIndex);
			// Message 25 runs stopWindowPlay later on the handler, after clearWindowResource below
			// has removed the camera.
			this.sendPlayerIndexMessage(25, this.selectedIndex);
			this.loadingFlags.put(this.selectedIndex, false);
			this.clearWindowResource(this.selectedIndex);
			this.favoriteSwitch.switchOff();
			this.favoriteSwitchBottom.switchOff();
			if (windowInfo.isPaused())
				stopTalk(selectedIndex);
		}
    }

    /**
     * With no network, message 1005 marks the selected window as failed. Otherwise the tapped
     * cover's tag gives the window, e.g. tag 6 is window 2, which is selected and replayed.
     */
    private void onRefreshClicked(View view)
    {
        if ( ! this.isNetworkAvailable() )
        {
            this.sendPlayerIndexMessage( 1005 , this.selectedIndex );
        }
    	else
		{
            this.selectedIndex = Integer.parseInt( view.getTag().toString() ) % 4;
            this.snapToScreen( this.selectedIndex );
            this.playWindow( this.selectedIndex );
            view.requestFocus();
        }
    }

    private void onSwitchTypeClicked(View view)
    {
        if ( ! this.canSwitchStream() )
            return;

        if ( ! this.switchPanelShown )
        {
            this.switchPanelShown = true;
            // PTZ is left before the stream type panel opens. Buttons, the checked flag, the 3D
            // layer and the player are reset, and ptzActive is cleared last, after restoreStream.
            if ( this.ptzActive )
            {
                // leave PTZ mode before the stream type panel opens
                if ( this.liveView != null )
                {
                    this.liveView.setPTZState( false );
                }
                this.presetButton.switchOff();
                this.fullscreenPtzButton.switchOff();
                this.portraitAutoBtn.switchOff();
                this.fullAutoBtn.switchOff();
                this.checkedFlags.put( this.selectedIndex , false );
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
                this.set3DLayVisible( false );
                this.portraitZoom3DBtn.switchOff();
                this.fullZoom3DBtn.switchOff();
                this.isRecording = false;
                this.restoreStream( this.selectedIndex );
                this.ptzActive = false;
            }
            // SwitchTypeTask shows the panel once it knows whether the player has a sub stream.
            this.playSwitchAnimation( this.bottomBarView , view );
        }
        else
        {
            // Closing restores the portrait layout through updateSwitchPanelLayout.
            this.switchPanelShown = false;
            ( (SwitchButton) view ).switchOff();
            this.fullscreenStreamTypeView.setVisibility( View.GONE );
            this.fullControlsTop.setVisibility( View.GONE );
            this.altSwitchPanel.setVisibility( View.GONE );
            this.updateSwitchPanelLayout();
        }
    }

    /**
     * Full-screen variant: no PTZ reset, only the colours and the sub-stream check.
     */
    private void onFullSwitchStreamClicked(View view)
    {
        if ( this.canSwitchStream() )
        {
        	switchPanelShown = true;
            this.updateSwitchTypeColors( this.selectedIndex );
            this.playSwitchAnimation( this.fullscreenStreamTypeView, view );
        }
    }

    /**
     * collectedFlag 1 turns both favourite switches on; any other value, or no camera, turns them
     * off.
     */
    private void updateFavoriteButtons(int index)
    {
        ResourceItem camera = getCameraInfoAt( index );
        if ( camera == null )
        {
            favoriteSwitch.switchOff();
            favoriteSwitchBottom.switchOff();
        }
        else if ( camera.collectedFlag == 1 )
        {
            favoriteSwitch.switchOn();
            favoriteSwitchBottom.switchOn();
        }
        else
        {
            favoriteSwitch.switchOff();
            favoriteSwitchBottom.switchOff();
        }
    }

    // copies the favorite flag to every open window showing the same camera
    private void syncFavoriteState(ResourceItem item)
    {
        // FavoriteTask calls this after the server confirms, so other windows showing the same
        // camera keep the same flag.
        if ( item == null )
            return;

        // Windows with no state or no camera are skipped. The camera's id must not be null.
        for ( LiveState state : getResourceList() )
        {
            if ( state != null )
            {
                ResourceItem camera = state.getResource();
                if ( camera != null )
                {
                    if ( camera.id.equals( item.id ) )
                    {
                        camera.collectedFlag = item.collectedFlag;
                    }
                    continue;
                }
            }
            continue;
        }
    }

    /**
     * Only the selected window's CustomerView changes; the others keep their visibility.
     */
    void set3DLayVisible(boolean visible)
    {
        if ( customerViews != null && customerViews.size() > 0 )
        {
            CustomerView view = customerViews.get( selectedIndex );
            if ( view != null )
            {
                if ( visible )
                {
                    Logger.debug( tag , "set3DLayVisible(), set 3DView visible" );
                    view.setVisibility( View.VISIBLE );
                }
                else
                {
                    Logger.debug( tag , "set3DLayVisible(), set 3DView invisible" );
                    view.setVisibility( View.INVISIBLE );
                }
            }
        }
    }

    /**
     * The window's stored stream type, or 2 when the window has no state or when selectedIndex
     * (not index) is outside the players list.
     */
    int getStreamType(int index)
    {
        LiveState state = getWindowInfo( index );
        return state != null && selectedIndex >= 0 && selectedIndex < players.size() ? state.getIndex() : 2;
    }

    /**
     * Types other than 1, 2 and 3 keep the high label.
     */
    String getStreamTypeName(int index)
    {
        String name = getResources().getString( R.string.string_high );
        switch ( getStreamType( index ) )
        {
            case 1:
                name = getResources().getString( R.string.string_normal );
                break;
            case 2:
                name = getResources().getString( R.string.string_high );
                break;
            case 3:
                name = getResources().getString( R.string.string_superhigh );
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Colours the three options in the panel of the current orientation; a type outside 1 to 3
     * leaves the colours as they are.
     */
    public void updateSwitchTypeColors(int index)
    {
        View panel = this.bottomBarView;
        if ( isLandscape() )
        {
            panel = fullscreenStreamTypeView;
        }
        TextView normalView = (TextView) panel.findViewById( R.id.live_switchtype_normal );
        TextView highView = (TextView) panel.findViewById( R.id.live_switchtype_high );
        TextView superHighView = (TextView) panel.findViewById( R.id.live_switchtype_superhigh );
        // the selected stream type is yellow, the others white
        switch ( getStreamType( index ) )
        {
            case 1:
                normalView.setTextColor( -256 );
                highView.setTextColor( -1 );
                superHighView.setTextColor( -1 );
                break;
            case 2:
                normalView.setTextColor( -1 );
                highView.setTextColor( -256 );
                superHighView.setTextColor( -1 );
                break;
            case 3:
                normalView.setTextColor( -1 );
                highView.setTextColor( -1 );
                superHighView.setTextColor( -256 );
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable()
    {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; no active network counts as
        // unavailable.
        ConnectivityManager manager = (ConnectivityManager) getSystemService( "connectivity" );
        if ( manager != null )
        {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if ( activeNetworkInfo != null )
            {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * PTZ needs a network, a camera in the selected window, a picture already shown (locked) and a
     * player whose stream is playing.
     */
    public boolean isPtzAvailable()
    {
        if ( ! this.isNetworkAvailable() )
            return false;

        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.getResource() == null )
            return false;

        if ( ! windowInfo.isLocked() )
            return false;

        if ( this.selectedIndex < 0 || this.selectedIndex >= this.players.size() )
            return false;

        LiveControl control = this.players.get( this.selectedIndex );
        return control == null ? false : control.isStreamPlaying();
    }

    /**
     * Switching is refused while the window's recording flag is set; playChannel sets it when
     * starting and handleWindowFaulted clears it once the picture shows.
     */
    public boolean canSwitchStream()
    {
        if ( ! this.isNetworkAvailable() )
            return false;

        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.getResource() == null )
            return false;

        if ( windowInfo.isRecording() )
            return false;

        if ( this.selectedIndex < 0 || this.selectedIndex >= this.players.size() )
            return false;

        return this.players.get( this.selectedIndex ) != null;
    }

    /**
     * Restarts the selected window with type 1, 2 or 3 (normal, high or super high as wired in
     * onClick) and closes the panel in both orientations.
     */
    void onSwitchTypeSelected(int streamType)
    {
        this.restartWindow( streamType );
        this.updateSwitchTypeColors( this.selectedIndex );
        this.fullscreenStreamTypeView.setVisibility( View.GONE );
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
        this.switchPanelShown = false;
        this.modeSwitch.switchOff();
        this.updateSwitchPanelLayout();
    }

    /**
     * Starts SwitchTypeTask for the selected window's player; the task shows the panel when it
     * finishes.
     */
    private void playSwitchAnimation(View panel, View trigger)
    {
        LiveState state = getResourceList().get( selectedIndex );
        if ( state == null )
            return;

        ResourceItem camera = state.getResource();
        if ( camera == null )
            return;

        LiveControl control = players.get( selectedIndex );
        if ( control != null )
        {
            new SwitchTypeTask( trigger , panel , control , camera.id ).execute( new Integer[]{ Integer.valueOf( 100 ) } );
        }
    }

    /**
     * After the colours, portrait only: shows the stream panel, or brings back the PTZ panel or
     * the strip depending on ptzActive. In grid mode neither the strip nor the PTZ panel is
     * touched.
     */
    private void updateSwitchPanelLayout()
    {
        updateSwitchTypeColors( selectedIndex );
        if ( isLandscape() )
            return;

        portraitToolbar.setVisibility( View.VISIBLE );
        if ( switchPanelShown )
        {
            if ( ! isSingleWindow )
            {
                ptzControlView.setVisibility( View.GONE );
                surfaceLayout.setVisibility( View.GONE );
            }
            bottomBarView.setVisibility( View.VISIBLE );
        }
        else
        {
            if ( ! isSingleWindow )
            {
                if ( ptzActive )
                {
                    ptzControlView.setVisibility( View.VISIBLE );
                    surfaceLayout.setVisibility( View.GONE );
                }
                else
                {
                    ptzControlView.setVisibility( View.GONE );
                    for ( int index = 4; index < 8; index++ )
                    {
                        surfaceViews.get( index ).setVisibility( View.VISIBLE );
                    }
                    surfaceLayout.setVisibility( View.VISIBLE );
                }
            }
            bottomBarView.setVisibility( View.GONE );
            switchPanelShown = false;
        }
    }

    /**
     * Toggles the selected window's auto button and sends the matching controlPtz call, not audio.
     */
    private void toggleAudio()
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;

        // SparseBooleanArray returns false for an index never stored. controlPtz receives false
        // when auto is turned on and true when it is turned off.
        if ( ! this.checkedFlags.get( this.selectedIndex ) )
        {
            this.portraitAutoBtn.switchOn();
            this.fullAutoBtn.switchOn();
            this.autoEnabled = true;
            this.controlPtz( false );
        }
        else
        {
            this.portraitAutoBtn.switchOff();
            this.fullAutoBtn.switchOff();
            this.autoEnabled = false;
            this.controlPtz( true );
        }
        this.checkedFlags.put( this.selectedIndex , this.autoEnabled );
    }

    /**
     * Opens the PTZ popup for focus or closes it; ActivityMessageHandler clears focusActive when
     * the popup reports -1 with code 3.
     */
    private void onFocusClicked(View view)
    {
        if ( ! this.focusActive )
        {
            this.fullFocusBtn.switchOn();
            this.portraitFocusBtn.switchOn();
            this.focusActive = true;
            this.showPtzDialog( ControlAction.Focuse , (SwitchButton) view );
        }
    	else
		{
            this.fullFocusBtn.switchOff();
            this.portraitFocusBtn.switchOff();
            this.focusActive = false;
            this.dismissPtzDialog();
        }
    }

    /**
     * Opens the popup for focal length or closes it; the popup's -1 with code 2 clears the flag.
     */
    private void onFocalClicked(View view)
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
        	return;
        
        if ( ! this.focalActive )
        {
            this.portraitFocalBtn.switchOn();
            this.fullFocalBtn.switchOn();
            this.focalActive = true;
            this.showPtzDialog( ControlAction.ChangeTargetDistance , (SwitchButton) view );
        }
    	else
		{
            this.portraitFocalBtn.switchOff();
            this.fullFocalBtn.switchOff();
            this.focalActive = false;
            this.dismissPtzDialog();
        }
    }

    /**
     * Opens the popup for aperture or closes it; the popup's -1 with code 1 clears the flag.
     */
    private void onCaptureModeClicked(View view)
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;
        
        if ( ! this.apertureActive )
        {
            this.fullCaptureBtn.switchOn();
            this.portraitApertureBtn.switchOn();
            this.apertureActive = true;
            this.showPtzDialog( ControlAction.Capture , view );
        }
    	else
		{
            this.fullCaptureBtn.switchOff();
            this.portraitApertureBtn.switchOff();
            this.apertureActive = false;
            this.dismissPtzDialog();
        }
    }

    /**
     * Opens the preset popup or closes it; the popup's -1 with code 4 clears the flag.
     */
    private void onPresetModeClicked()
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;
        
        if ( ! this.presetActive )
        {
            this.portraitPresetBtn.switchOn();
            this.fullPresetBtn.switchOn();
            this.presetActive = true;
            this.showPresetDialog();
        }
    	else
		{
            this.portraitPresetBtn.switchOff();
            this.fullPresetBtn.switchOff();
            this.presetActive = false;
            this.dismissPresetDialog();
        }
    }
    
    /**
     * Landscape exit from PTZ mode: turns off 3D and auto, sends a PTZ stop in the background and
     * restores the top controls. The control bar shows again only if its per-window flag is set.
     */
    private void onFullControlClose()
    {
        this.set3DLayVisible( false );
        this.portraitZoom3DBtn.switchOff();
		if (ptzIcons != null && ptzIcons.size() > selectedIndex)
			this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
		
        this.fullZoom3DBtn.switchOff();
        this.isRecording = false;
        if ( this.liveView != null )
        {
            this.liveView.setPTZState( false );
        }
        this.presetButton.switchOff();
        this.fullscreenPtzButton.switchOff();
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
        this.portraitAutoBtn.switchOff();
        this.fullAutoBtn.switchOff();
        this.checkedFlags.put( this.selectedIndex , false );
        this.restoreStream( this.selectedIndex );
        this.ptzActive = false;
        this.updateWindowLayoutVisibility();
        if ( this.controlBarVisible.get( this.selectedIndex ) )
        {
            this.controlBarLayout.setVisibility( View.VISIBLE );
        }
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
    }

    private int streamType;

    private SwitchButton zoomButton;
    private SwitchButton fullscreenZoomButton;
    private SwitchButton ptzOptionButton;
    private SwitchButton fullscreenPtzOptionButton;
    private boolean ptzOptionActive;
    /**
     * Window whose audio is open, -1 when none; openAudio and closeAudio keep it up to date.
     */
    private int audioIndex;
    /**
     * Cleared when the ControlBar slide-in ends and when request 18 returns.
     */
    private boolean animating;
    private boolean isQuitting;
    private int activeIndex;
    private boolean isMapFullScreen;
    private RelativeLayout bottomBarLayout;
    private ImageView captureIcon;

    private SwitchButton btnPTZ;
    private RelativeLayout mapLayout;
    private SwitchButton fullscreenAudioButton;
    /**
     * Same list as bottomViews, set in initListeners: liveView record bars at 0–3 and grid ones at
     * 4–7.
     */
    private List<View> tvsBottom;
    /**
     * Same SparseBooleanArray as checkedFlags, assigned together in initWindowData.
     */
    private SparseBooleanArray zoomFlags;

    private List<ImageView> ptzArrowViews;

    /**
     * Stops all players and resets every LiveState: not locked, not starting, stream type -1. It
     * then returns result 26 with LiveState false, clears the live flag in the device store and
     * finishes.
     */
    public void closeLive() {
        for (LiveControl player : players) {
            if (player != null) {
                player.requestStop();
                player.setBigResolutionCount(0);
            }
        }
        List<LiveState> resList = getResourceList();
        if (resList != null) {
            for (LiveState res : resList) {
                if (res != null) {
                    res.setLocked(false);
                    res.setRecording(false);
                    res.setIndex(-1);
                }
            }
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("LiveState", false);
        data.putExtras(bundle);
        setResult(26, data);
        if (cacheManager != null) {
            cacheManager.setLive(false);
        }
        isSingleWindow = true;
        finish();
    }

    /**
     * Same player and flag reset as closeLive, without touching the window states or finishing.
     */
    public void stopAllPlayers() {
        if (players != null) {
            for (LiveControl player : players) {
                if (player != null) {
                    player.requestStop();
                    player.setBigResolutionCount(0);
                }
            }
        }
        if (cacheManager != null) {
            cacheManager.setLive(false);
        }
        isSingleWindow = true;
    }

    /**
     * Result 26 carries the caller's bundle. The device store's live flag becomes true if any
     * window still has a camera, and the selected window is saved for the next start.
     */
    private void finishWithResult(Bundle bundle) {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                LiveControl player = players.get(i);
                if (player != null) {
                    if (!player.isStreamPlaying()) {
                    }
                    player.requestStop();
                }
            }
        }
        if (cacheManager != null) {
            cacheManager.setLive(hasActiveResource());
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(26, data);
        isSingleWindow = true;
        setWindowIndex(selectedIndex);
        finish();
    }

    private void snapToSurface(View view) {
        // Any surface index maps to its window with % 4; e.g. surface 9 is window 1.
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        if (!ptzActive && liveView != null) {
            liveView.snapToScreen(index);
        }
    }

    private void snapToScreen(int index) {
        if (!ptzActive && liveView != null) {
            liveView.snapToScreen(index);
        }
    }

    /**
     * Runs only while the selected window's auto flag is off. With a recording running it asks
     * first (dialog type 1); otherwise it stops the selected window, resets its stream type to 2,
     * saves the audio window and finishes with LiveState true.
     */
    private void returnToMap(View view) {
        if (!checkedFlags.get(selectedIndex)) {
            if (hasActiveChannel()) {
                showQuitDialog(1);
            } else {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.live_loding));
                }
                progressDialog.show();
                stopWindowPlay(selectedIndex);
                getResourceList().get(selectedIndex).setIndex(2);
                Bundle bundle = new Bundle();
                bundle.putBoolean("LiveState", true);
                bundle.putBoolean("is_gis_detail", isFromGisDetail);
                saveAudioIndex();
                finishWithResult(bundle);
            }
        }
    }

    /**
     * Stores the first window whose audio is on in the application.
     */
    private void saveAudioIndex() {
        // Windows without audio are skipped; the first one with audio on wins.
        List<LiveState> list = getResourceList();
        for (int i = 0; i < list.size(); i++) {
            if (isAudioOn(i)) {
                if (application != null) {
                    application.audioWindowIndex = i;
                }
                break;
            }
        }
    }

    /**
     * On confirm, type 1 returns to the map like returnToMap but reports whether any window still
     * has a camera; type 2 stops recordings and closes; type 3 also shows the quit dialog first;
     * type 4 opens the image manager. No only dismisses.
     */
    private void showQuitDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.live_alertTitle);
        builder.setMessage(R.string.live_quit_alertTip);
        builder.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LiveActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.live_loding));
                    }
                    progressDialog.show();
                    stopWindowPlay(selectedIndex);
                    saveAudioIndex();
                    getResourceList().get(selectedIndex).setIndex(2);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("LiveState", hasActiveResource());
                    finishWithResult(bundle);
                } else if (type == 2) {
                    stopAllRecords();
                    closeLive();
                } else if (type == 3) {
                    if (!isFinishing()) {
                        showDialog(1);
                        isQuitting = true;
                    }
                    stopAllRecords();
                    closeLive();
                } else if (type == 4) {
                    openImagesManager();
                }
            }
        });
        builder.setNegativeButton(R.string.live_no, null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * True if any window's state is not empty.
     */
    private boolean hasActiveResource() {
        for (LiveState state : getResourceList()) {
            if (state != null && !state.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a snapshot of the selected window when it shows a picture. The window's bottom preview
     * image is set to the capture background first.
     */
    private void capture(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        if (state != null && !state.isEmpty() && state.isLocked() && players != null
                && players.size() >= 1 && selectedIndex < players.size()) {
            if (previewImagesBottom != null && previewImagesBottom.size() > selectedIndex) {
                previewImagesBottom.get(selectedIndex).setImageResource(R.drawable.liveview_capture_bg);
            }
            LiveControl player = players.get(selectedIndex);
            if (player != null) {
                final SwitchButton button = (SwitchButton) view;
                button.setEnabled(false);
                player.setSourceType(selectedIndex);
                player.takeSnapshot();
                // the button is locked briefly so taps in a row don't stack captures
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                    }
                }, 500L);
            }
        }
    }

    /**
     * Portrait PTZ toggle for the selected window. It does nothing unless the stream is playing,
     * and a window without PTZ permission gets message 23 (not-supported toast).
     */
    private void togglePtz(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        if (state != null && !state.isEmpty() && selectedIndex >= 0 && selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player != null && player.isStreamPlaying()) {
                if (!ptzEnabledFlags.get(selectedIndex).booleanValue()) {
                    sendPlayerIndexMessage(23, selectedIndex);
                } else {
                    if (!ptzActive) {
                        if (liveView != null) {
                            liveView.setPTZState(true);
                        }
                        smallViews.setVisibility(View.GONE);
                        ptzControlView.setVisibility(View.VISIBLE);
                        bottomBarView.setVisibility(View.GONE);
                        switchPanelShown = false;
                        modeSwitch.switchOff();
                        btnPTZ.switchOn();
                        fullscreenPtzButton.switchOn();
                        // ptzActive is set before ensureExecutor, so snapping is already blocked while
                        // PTZ starts.
                        ptzActive = true;
                        player.ensureExecutor();
                    } else {
                        if (ptzArrowViews != null && ptzArrowViews.size() > selectedIndex) {
                            ptzArrowViews.get(selectedIndex).setVisibility(View.INVISIBLE);
                        }
                        set3DLayVisible(false);
                        ptzOptionButton.switchOff();
                        fullscreenPtzOptionButton.switchOff();
                        ptzOptionActive = false;
                        if (liveView != null) {
                            liveView.setPTZState(false);
                        }
                        // Leaving PTZ brings back the strip with the surfaces of playing windows.
                        showPlayingSurfaces();
                        ptzControlView.setVisibility(View.GONE);
                        for (int i = 4; i < 8; i++) {
                            surfaceViews.get(i).setVisibility(View.VISIBLE);
                        }
                        smallViews.setVisibility(View.VISIBLE);
                        bottomBarView.setVisibility(View.GONE);
                        btnPTZ.switchOff();
                        fullscreenPtzButton.switchOff();
                        zoomButton.switchOff();
                        fullscreenZoomButton.switchOff();
                        zoomFlags.put(selectedIndex, false);
                        restoreStream(selectedIndex);
                        ptzActive = false;
                        reset3DZoom();
                    }
                    refreshZoomButtons();
                    updateWindowLayoutVisibility();
                }
            }
        }
    }

    /**
     * Mirrors the selected window's auto flag on both auto buttons.
     */
    private void refreshZoomButtons() {
        if (zoomFlags.get(selectedIndex)) {
            zoomButton.switchOn();
            fullscreenZoomButton.switchOn();
        } else {
            zoomButton.switchOff();
            fullscreenZoomButton.switchOff();
        }
    }

    /**
     * Leaves 3D zoom: flag, both 3D buttons and the 3D mode of the live view.
     */
    private void reset3DZoom() {
        // Also used by clearGroupState after errors.
        isRecording = false;
        portraitZoom3DBtn.switchOff();
        fullZoom3DBtn.switchOff();
        if (liveView != null) {
            liveView.disable3DZoomMode();
        }
    }

    private void restoreStream(int index) {
        if (index < players.size() && index >= 0) {
            final LiveControl player = players.get(index);
            // sendPtzStop runs on a new thread so the UI thread is not held while the PTZ
            // stops. A null player is checked inside the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.sendPtzStop(true, cascadeFlag);
                    }
                }
            }).start();
        }
    }

    /**
     * Shows strip surface i + 4 for each window whose player is playing. The loop returns at the
     * first window that is empty or has no player, leaving later windows as they are.
     */
    private void showPlayingSurfaces() {
        List<LiveState> list = getResourceList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LiveState state = getWindowInfo(i);
                if (state == null || state.isEmpty()) {
                    return;
                }
                LiveControl player = players.get(i);
                if (player == null) {
                    return;
                }
                if (player.isStreamPlaying()) {
                    surfaceViews.get(i + 4).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Audio changes only on a window that already shows a picture.
     */
    private void toggleAudio(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        if (state != null && !state.isEmpty() && state.isLocked() && selectedIndex >= 0 && selectedIndex < 4) {
            if (isAudioOn(selectedIndex)) {
                if (closeAudio(selectedIndex)) {
                    audioBtn.switchOff();
                    fullscreenAudioBtn.switchOff();
                }
            } else {
                // only one window plays audio at a time
                if (audioIndex != -1 && audioIndex != selectedIndex) {
                    closeAudio(audioIndex);
                }
                if (openAudio(selectedIndex)) {
                    audioBtn.switchOn();
                    fullscreenAudioBtn.switchOn();
                }
            }
        }
    }

    /**
     * Audio-on is kept in the window's muted flag: setAudioOn writes it and every audio check
     * reads it.
     */
    private boolean isAudioOn(int index) {
        ArrayList<LiveState> list = getResourceList();
        if (list == null) {
            return false;
        }
        if (index >= 0 && index < list.size()) {
            LiveState state = list.get(index);
            return state != null && state.isMuted();
        }
        return false;
    }

    private void setAudioOn(int index, boolean on) {
        ArrayList<LiveState> list = getResourceList();
        if (list != null) {
            LiveState state = list.get(index);
            if (state != null) {
                state.setMuted(on);
            }
        }
    }

    /**
     * On success the window becomes audioIndex, so toggleAudio can close it when another window
     * opens audio.
     */
    private boolean openAudio(int index) {
        if (players == null || players.size() == 0) {
            return false;
        }
        if (index >= players.size() || index < 0) {
            return false;
        }
        LiveControl player = players.get(index);
        if (player == null || !player.startAudio()) {
            return false;
        }
        setAudioOn(index, true);
        audioIndex = index;
        return true;
    }

    private boolean closeAudio(int index) {
        // -1 means no audio window and counts as success.
        if (index == -1) {
            return true;
        }
        if (players == null || players.size() == 0) {
            return false;
        }
        if (index >= players.size() || index < 0) {
            return false;
        }
        // A window whose flag says audio is off returns false without asking the player.
        if (!getResourceList().get(index).isMuted()) {
            return false;
        }
        LiveControl player = players.get(index);
        if (player == null || !player.stopAudio()) {
            return false;
        }
        setAudioOn(index, false);
        if (audioIndex == index) {
            audioIndex = -1;
        }
        return true;
    }

    /**
     * Slides bottomBarLayout out. bottomBarLayout and bottomLayout are one view, so the end of
     * that animation slides the same bar back in. bottomBarShown blocks a second start until the
     * slide-in ends.
     */
    private void showBottomBar(View view) {
        if (!bottomBarShown) {
            bottomBarShown = true;
            if (!animating) {
                slideAnimation = createSlideOutAnimation(bottomBarLayout, bottomBarLayout.getHeight());
                bottomBarLayout.startAnimation(slideAnimation);
            }
        }
    }

    /**
     * Needs a window showing a picture; the window's recording flag picks start or stop.
     */
    private void toggleRecord() {
        LiveState state = getWindowInfo(selectedIndex);
        if (state != null && !state.isEmpty() && state.isLocked() && recordingFlags != null
                && selectedIndex < recordingFlags.size() && selectedIndex >= 0) {
            if (!recordingFlags.get(selectedIndex).booleanValue()) {
                startRecord(selectedIndex);
            } else {
                stopRecord(selectedIndex);
            }
        }
    }

    private void startRecord(int index) {
        // The index must be valid for players, tvsBottom and recordTasks alike.
        if (players != null && tvsBottom != null && index >= 0 && index < players.size()
                && index < tvsBottom.size() && index < recordTasks.size()) {
            LiveControl player = players.get(index);
            if (player != null) {
                player.setSourceType(index);
                if (player.startRecord()) {
                    if (tvsBottom != null && tvsBottom.size() > 0) {
                        tvsBottom.get(selectedIndex).setVisibility(View.VISIBLE);
                        tvsBottom.get(selectedIndex + 4).setVisibility(View.VISIBLE);
                    }
                    // The timer first fires after 1000 and then posts itself again each tick.
                    recordTasks.get(index).schedule(new ElapsedTimer(index), 1000);
                    recordButton.switchOn();
                    fullscreenRecordButton.switchOn();
                    recordingFlags.set(index, true);
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only if the player confirms the stop are the bars hidden, the timer stopped, the flag
     * cleared and the displayed time reset to zero.
     */
    private void stopRecord(int index) {
        if (players != null && tvsBottom != null && index >= 0 && index < players.size()
                && index < tvsBottom.size() && index < recordTasks.size()) {
            LiveControl player = players.get(index);
            if (player != null && player.stopRecord()) {
                tvsBottom.get(index).setVisibility(View.GONE);
                tvsBottom.get(index + 4).setVisibility(View.GONE);
                recordTasks.get(index).stop();
                recordButton.switchOff();
                fullscreenRecordButton.switchOff();
                recordingFlags.set(index, false);
                switch (index) {
                    case 0:
                        ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                        break;
                    case 2:
                        ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                        break;
                    case 3:
                        ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                updateSecondaryRecordTime(0, 0, 0, index);
                updateRecordTimeAtOffset(0, 0, 0, index);
            }
        }
    }

    /**
     * Each window whose flag is set is stopped.
     */
    private void stopAllRecords() {
        for (int i = 0; i < recordingFlags.size(); i++) {
            if (recordingFlags.get(i)) {
                stopRecord(i);
            }
        }
    }

    /**
     * Writes hours without a separator and minutes and seconds with a leading colon. Example: h 1,
     * m 3, s 5 gives "01", ":03" and ":05", read together as 01:03:05.
     */
    private void updateAltRecordTime(int s, int m, int h, int index) {
        if (index >= 0 && index < iconViewsA.size()) {
            ViewGroup linearLayout = (ViewGroup) iconViewsA
                    .get(index);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = ":";
                    String digits = s < 10 ? ("0" + s) : ("" + s);

                    tv.setText(separator + digits);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = ":";
                    String digits = m < 10 ? ("0" + m) : ("" + m);

                    tv.setText(separator + digits);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = "";
                    String digits = h < 10 ? ("0" + h) : ("" + h);

                    tv.setText(separator + digits);

                }

            }
        }
    }

    /**
     * Writes the liveView window's bar, entry index of tvsBottom; updateRecordTimeAtOffset writes
     * the grid cell's bar at index + 4.
     */
    private void updateSecondaryRecordTime(int s, int m, int h, int index) {
        // A null or empty tvsBottom is skipped silently.
        if (index >= 0 && tvsBottom != null && tvsBottom.size() > 0) {
            if (index < tvsBottom.size()) {
                ViewGroup linearLayout = (ViewGroup) tvsBottom
                        .get(index);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = ":";
                        String digits = s < 10 ? ("0" + s) : ("" + s);

                        tv.setText(separator + digits);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = ":";
                        String digits = m < 10 ? ("0" + m) : ("" + m);

                        tv.setText(separator + digits);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = "";
                        String digits = h < 10 ? ("0" + h) : ("" + h);

                        tv.setText(separator + digits);

                    }

                }
            }
        }
    }

    /**
     * Same list as tvsBottom but looks for the ids without the 2 suffix.
     */
    private void updateRecordTimeViews(int s, int m, int h, int index) {
        if (index >= 0 && index < bottomViews.size()) {
            ViewGroup linearLayout = (ViewGroup) bottomViews
                    .get(index);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = ":";
                    String digits = s < 10 ? ("0" + s) : ("" + s);

                    tv.setText(separator + digits);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = ":";
                    String digits = m < 10 ? ("0" + m) : ("" + m);

                    tv.setText(separator + digits);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String separator = "";
                    String digits = h < 10 ? ("0" + h) : ("" + h);

                    tv.setText(separator + digits);
                }
            }
        }
    }

    /**
     * Updates the second set of record time views, which sits four entries after the first.
     */
    private void updateRecordTimeAtOffset(int s, int m, int h, int index) {
        // The index is checked against the list size before index + 4 is read.
        if (index >= 0 && tvsBottom != null && tvsBottom.size() > 0) {
            if (index < tvsBottom.size()) {
                ViewGroup linearLayout = (ViewGroup) tvsBottom
                        .get(index + 4);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = ":";
                        String digits = s < 10 ? ("0" + s) : ("" + s);

                        tv.setText(separator + digits);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = ":";
                        String digits = m < 10 ? ("0" + m) : ("" + m);

                        tv.setText(separator + digits);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String separator = "";
                        String digits = h < 10 ? ("0" + h) : ("" + h);

                        tv.setText(separator + digits);

                    }

                }
            }
        }
    }
    private final int smallChannelCount = 4;
    private List<Integer> positionList;
    private List<View> iconViews;
    private List<View> secondaryViews;

    private ImageView arrowImage;

    private SwitchButton stateButton;
    private SwitchButton fullStateButton;

    int counter;
    boolean enabledFlag;
    TimerTask timerTask;

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        // Rotation is handled here: the orientation is read from the display size, not the
        // configuration.
        super.onConfigurationChanged(cfg);
        isLandscapeMode = isLandscape();

        if (isLandscapeMode) {
            // Landscape: full-screen flags, bar animations cancelled and reset, portrait chrome
            // hidden and landscape controls shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (slideAnimation != null) {
                slideAnimation.cancel();
                slideAnimation.reset();
            }

            if (fadeOutAnim != null) {
                fadeOutAnim.cancel();
                fadeOutAnim.reset();
            }
            isBackground = true;
            hideFullscreenChrome();
            updateFullscreenState();
            resetLayout();

            controlBarLayout.setVisibility(View.VISIBLE);
            if (ptzActive) {
                fullControlsTop.setVisibility(View.GONE);
                altSwitchPanel.setVisibility(View.VISIBLE);
            } else {
                fullControlsTop.setVisibility(View.VISIBLE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            Logger.debug(tag, "IsDisplaySwitchStream is " + switchPanelShown);
            if (switchPanelShown) {
                // A stream panel open in portrait is reopened in its landscape form.
                onFullSwitchStreamClicked(findViewById(R.id.fullSwitchStreamTypeBtn));
            } else {
                findViewById(R.id.fullscreen_switchStreamTypebehind).setVisibility(View.GONE);
            }
        } else {
            // Portrait: the status bar returns and the landscape controls are hidden.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            isBackground = false;

            hideSmallViews();
            showNormalLayout();

            if (switchPanelShown) {
                View v = findViewById(R.id.switchTypeBtn);
                // The flag is cleared first, so onSwitchTypeClicked opens the stream-type panel
                // again in its portrait form.
                switchPanelShown = false;
                onSwitchTypeClicked(v);
            }
        }

        // Any scroll in progress is stopped after either switch.
        if (liveView != null) {
            liveView.stopScroll();
        }
    }

    /**
     * 判断是否是横屏
     */
    private boolean isLandscape() {
        // A square display counts as landscape.
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels <= dm.widthPixels;
    }

    /**
     * 横屏时隐藏竖屏控件
     */
    private void hideFullscreenChrome() {
        // Portrait title, strip, PTZ cover and toolbar go away in landscape.
        titleBar.setVisibility(View.GONE);
        ptzSmallViewCover.setVisibility(View.GONE);
        smallViewsParentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 竖屏时隐藏横屏控件
     */
    private void hideSmallViews() {
        // Landscape control bar, name labels, delete bar and screen marks go away in portrait.
        fullscreenStreamTypeView.setVisibility(View.GONE);
        controlBarLayout.setVisibility(View.INVISIBLE);
        for (int i = 0; i < extraViews.size(); i++) {
            extraViews.get(i).setVisibility(View.INVISIBLE);
        }
        bottomBar.setVisibility(View.INVISIBLE);
        screenMarkBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 恢复竖屏显示窗口控件
     */
    private void showNormalLayout() {
        // liveView mode shows the strip; grid mode hides the strip and the PTZ panel.
        titleBar.setVisibility(View.VISIBLE);

        if (!isSingleWindow) {
            smallViews.setVisibility(View.VISIBLE);
            smallViewsParentLayout.setVisibility(View.VISIBLE);
        } else {
            smallViews.setVisibility(View.GONE);
            ptzControlView.setVisibility(View.GONE);
            smallViewsParentLayout.setVisibility(View.INVISIBLE);
        }

        bottomLayout.setVisibility(View.VISIBLE);

        if (animating == false) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        refreshViewVisibility();
        updateZoomButtons();

        if (liveView != null) {
            // 6 is the orientation value passed in portrait; the landscape paths pass 5.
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
        // Sizes the surfaces of the current mode for portrait and sets the per-window layers to
        // match the selection.
        RelativeLayout.LayoutParams params;
        int end;
        int start;

        // Grid mode: surfaces from 8 on get the grid-cell size and the stream panel closes.
        if (isSingleWindow) {
            params = getHalfLayoutParams();
            int magin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            params.width -= magin;
            params.height -= magin;

            end = surfaceViews.size();

            modeSwitch.switchOff();
            bottomBarView.setVisibility(View.GONE);
            start = 8;
        } else {
            if (ptzActive) {
                smallViews.setVisibility(View.GONE);
                ptzControlView.setVisibility(View.VISIBLE);
                bottomBarView.setVisibility(View.GONE);
                modeSwitch.switchOff();
            } else {
                smallViews.setVisibility(View.VISIBLE);
                ptzControlView.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.GONE);

                modeSwitch.switchOff();
                // Strip surfaces are hidden and shown again to force them to redraw.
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

        // Each surface works on its window i % 4; e.g. surface 9 updates window 1's record bar,
        // CustomerView and gesture layer.
        for (int i = start; i < end; ++i) {
            surfaceViews.get(i).setVisibility(View.VISIBLE);
            surfaceViews.get(i).invalidate();
            surfaceViews.get(i).setLayoutParams(params);
            // A surface stays hidden while its window has no camera or its player is still
            // starting (isLiveStart, set by stopWindow).
            if (getResourceList().get(i % 4).getResource() == null
                    || players.get(i % 4).isLiveStart) {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            bottomViews.get(i % 4).setVisibility(View.VISIBLE);
            bottomViews.get(i % 4).invalidate();
            if (recordingFlags.get(i % 4) == false) {
                bottomViews.get(i % 4).setVisibility(View.INVISIBLE);
            }

            customerViews.get(i % 4).setVisibility(View.VISIBLE);
            customerViews.get(i % 4).invalidate();
            // Only the selected window keeps its CustomerView, and only in customer mode.
            if ((i % 4) != selectedIndex) {
                customerViews.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!isCustomerMode) {
                    customerViews.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            windowLayouts.get(i % 4).setVisibility(View.VISIBLE);
            windowLayouts.get(i % 4).invalidate();
            // Only the selected window keeps its gesture layer, and only in PTZ mode.
            if ((i % 4) != selectedIndex) {
                windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!ptzActive) {
                    windowLayouts.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
        }

        updateWindowLayoutVisibility();

        applyChildLayouts();
    }

    /**
     * 恢复窗口布局参数
     */
    private void applyCellLayoutParams() {
        // The four liveView covers get the params stored by applyWindowLayout; the others get the
        // grid-cell size.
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
        // Landscape update for the selected window: control bar, names, screen marks, record and
        // audio buttons, then the full-screen sizes.
        LiveControl selectedPlayer = players.get(selectedIndex);
        if (selectedPlayer != null) {
            if (selectedPlayer.isStreamPlaying()) {
                if (controlBarVisible.get(selectedIndex)) {
                    controlBarLayout.setVisibility(View.VISIBLE);
                    fullscreenStreamTypeView.setVisibility(View.GONE);
                    fullControlsTop.setVisibility(View.VISIBLE);
                    altSwitchPanel.setVisibility(View.GONE);
                }
            } else {
                // A window that is not playing leaves PTZ and hides the control bar.
                if (liveView != null) {
                    liveView.setPTZState(false);
                }

                ptzActive = false;
                controlBarLayout.setVisibility(View.INVISIBLE);
                fullControlsTop.setVisibility(View.VISIBLE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            for (int i = 0; i < extraViews.size(); ++i) {
                extraViews.get(i).setVisibility(View.INVISIBLE);
            }

            if (!isSingleWindow) {
                screenMarkBar.setVisibility(View.VISIBLE);
            } else {
                screenMarkBar.setVisibility(View.GONE);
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
        // Landscape sizes: strip hidden, liveView surfaces fill their parent, grid surfaces take
        // the grid-cell size. Each group is visible only in its own mode.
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
        for (int i = 8, size = surfaceViews.size(); i < size; ++i) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceViews.get(i).getLayoutParams();
            int magin = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            lp.width = params.width - magin;
            lp.height = params.height - magin;

            surfaceViews.get(i).setLayoutParams(lp);
            if (isSingleWindow) {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            } else {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        updateWindowLayoutVisibility();

        applyChildLayouts();
    }

    /**
     * 横屏时显示大窗口
     */
    private void layoutSmallCells() {
        // liveView covers fill their parent and grid covers get the grid-cell size. Only covers of
        // the mode on screen are made visible; the others keep their visibility.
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
        // Entry selectedIndex is the liveView bar and selectedIndex + 4 the grid bar.
        if (selectedIndex < 0 || bottomViews == null || bottomViews.size() <= 0 || selectedIndex >= bottomViews.size()) {
            return;
        }

        if (recordingFlags.get(selectedIndex)) {
            bottomViews.get(selectedIndex).setVisibility(View.VISIBLE);
            fullscreenRecordButton.switchOn();

            bottomViews.get(selectedIndex + 4).setVisibility(View.VISIBLE);
            recordButton.switchOn();
        } else {
            bottomViews.get(selectedIndex).setVisibility(View.INVISIBLE);
            fullscreenRecordButton.switchOn();

            bottomViews.get(selectedIndex + 4).setVisibility(View.INVISIBLE);
            recordButton.switchOff();
            fullscreenRecordButton.switchOff();
        }
    }

    /**
     * 根据当前窗口更新全屏按钮状态
     */
    private void updatePtzVisibility() {
        // Mirrors the selected window's audio state on the full-screen button.
        if (selectedIndex >= 0 && selectedIndex < 4) {
            if (isAudioOn(selectedIndex)) {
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
            // Stops at the first bottom view that has no matching flag. The recordButton update
            // below still runs in that case.
            if (i >= recordingFlags.size()) {
                break;
            }

            if (recordingFlags.get(i)) {
                bottomViews.get(i).setVisibility(View.VISIBLE);
                bottomViews.get(i + 4).setVisibility(View.VISIBLE);
            } else {
                bottomViews.get(i).setVisibility(View.GONE);
                bottomViews.get(i + 4).setVisibility(View.GONE);
            }
        }

        if (recordingFlags.get(selectedIndex)) {
            recordButton.switchOn();
        } else {
            recordButton.switchOff();
        }
    }

    /**
     * 根据当前窗口更新竖屏按钮状态
     */
    private void updateZoomButtons() {
        if (selectedIndex >= 0 && selectedIndex < 4) {
            if (isAudioOn(selectedIndex)) {
                audioBtn.switchOn();
            } else {
                audioBtn.switchOff();
            }
        }
    }

    @Override
    public void onScreenSnapped(int index) {
        if (!isSingleWindow) {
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

        if (!isSingleWindow) {
            for (int i = 4; i < 8; ++i) {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }

            if (ptzActive) {
                ptzControlView.setVisibility(View.VISIBLE);
                smallViews.setVisibility(View.GONE);
            } else {
                ptzControlView.setVisibility(View.GONE);
                smallViews.setVisibility(View.VISIBLE);
            }
        }

        modeSwitch.switchOff();
        bottomBarView.setVisibility(View.GONE);
        switchPanelShown = false;
        updateFavoriteButtons(index);
        ResourceItem camera = getCameraInfoAt(index);
        statusText.setText(camera == null ? "" : camera.name);

        // setSelectedWindow only highlights the grid cell; selectedIndex is assigned next because
        // the update calls below read the field.
        setSelectedWindow(index);

        selectedIndex = index;
        updateCurrentPlayerControls();

        updateSwitchPanel(index);
        updateSoundButtons(index);
        updateRecordButtons(index);
        updateTalkButtons(index);
        updateScreenMarks(index);
        updateSnapshotButtons(index);

        selectedIndex = index;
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
        // Talk buttons follow the window's paused flag, which marks talk as on.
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
        // The paused flag here is the talk-on flag set by onTalkStarted.
        final ArrayList<LiveState> list = getResourceList();

        if (list == null || i < 0 || i >= list.size()) return false;

        LiveState state = list.get(i);

        return state != null && state.isPaused();
    }

    /**
     * 按窗口资源是否在线启用或禁用按钮
     */
    private void updateSnapshotButtons(int i) {
        // PTZ buttons follow ptzActive, then are enabled only for an online camera.
        updatePtzButtons();

        LiveState info = getWindowInfo(i);
        if (info != null) {
            presetButton.setEnabled(info.isResourceOnline());
            fullscreenPtzButton.setEnabled(info.isResourceOnline());
        }
    }

    /**
     * 恢复窗口小圆点位置
     */
    private void updateScreenMarks(int i) {
        // Screen marks show only in landscape liveView mode. As called from onScreenSnapped, i
        // equals selectedIndex, so the loop leaves only mark i selected.
        if (isLandscape()) {
            if (!isSingleWindow) {
                Logger.error(tag, "screenMarkOnViewChange(), screen mark overview change----big");
                screenMarkBar.setVisibility(View.VISIBLE);
            } else {
                Logger.error(tag, "screenMarkOnViewChange(), screen mark overview change----small");
                screenMarkBar.setVisibility(View.INVISIBLE);
            }
        } else {
            screenMarkBar.setVisibility(View.INVISIBLE);
        }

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
        // Sets the record bars and record buttons: shown only when the player plays and the window
        // records.
        if (i >= 0 && i < players.size()) {
            LiveControl player = players.get(i);

            if (player != null && i >= 0 && i < recordingFlags.size()) {
                if (player.isStreamPlaying() && recordingFlags.get(i)) {
                    bottomViews.get(selectedIndex).setVisibility(View.VISIBLE);
                    bottomViews.get(selectedIndex + 4).setVisibility(View.VISIBLE);
                    fullscreenRecordButton.switchOn();
                    recordButton.switchOn();
                } else {
                    bottomViews.get(selectedIndex).setVisibility(View.INVISIBLE);
                    bottomViews.get(selectedIndex + 4).setVisibility(View.INVISIBLE);
                    fullscreenRecordButton.switchOff();
                    recordButton.switchOff();
                }
            }
        }
    }

    /**
     * 恢复两个按钮状态
     */
    private void updateRecordButtons(int i) {
        // Mirrors the window's audio state on both audio buttons.
        if (i < 0 || i >= 4) return;

        if (isAudioOn(i)) {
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
        // True if any window records; the loop runs over the player count.
        boolean hasPlayingPlayer = false;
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
        // In landscape, a tap on a playing or starting window flips its control bar: a shown bar
        // hides, and a hidden bar shows with the PTZ or normal controls. A window that is neither
        // hides the bar.
        if (index < 0 || index >= controlBarVisible.size() || index < 0 || index >= players.size()) {
            return;
        }

        LiveControl player = players.get(index);
        if (player == null) return;
        TextView textView = (TextView) extraViews.get(index);
        textView.setVisibility(View.INVISIBLE);

        if (isLandscape()) {
            if (player.isStreamPlaying() || player.isLiveStart) {
                boolean visible = controlBarVisible.get(selectedIndex);
                if (visible) {
                    controlBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    controlBarLayout.setVisibility(View.VISIBLE);
                    if (!switchPanelShown) {
                        fullscreenStreamTypeView.setVisibility(View.GONE);
                        if (!ptzActive) {
                            presetButton.switchOff();
                            fullscreenPtzButton.switchOff();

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
                controlBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLongPress() {
        showDeletePopup();
    }

    /**
     * 长按显示删除视频
     */
    private void showDeletePopup() {
        // The delete bar starts in its inactive look; onCoverVisibilityChanged switches it as the
        // drag moves.
        initRemovePopup();
        if (!isLandscape()) {
            titleBar.setVisibility(View.INVISIBLE);
            deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
            deleteImage.setImageResource(R.drawable.live_delete);
        } else {
            deleteBackground.setBackgroundResource(R.drawable.fullscreen_delete_dis);
            deleteImage.setImageResource(R.drawable.live_delete);
            deleteImage.setVisibility(View.VISIBLE);
        }

        if (!popupWindow.isShowing()) {
            // A negative y offset of the anchor's height places the popup over the anchor rather
            // than below it.
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());
        }
        Logger.error("onCreate", "height:" + popupWindow.getHeight() + "--isshow:" + popupWindow.isShowing());
        // Title text and exit button are hidden under the popup; resetLayout shows them again.
        statusText.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCoverVisibilityChanged(boolean visible) {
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
	private int layoutMode;
	private int windowMode;
	private RelativeLayout contentLayout;
	private MultiTouchDetector multiTouchDetector;
	private UserInfoStore userInfoStore;


	private void addRecordingFlag(boolean flag, int index) {
		// Called from initWindowInfos for each window with a camera, with that camera's PTZ
		// permission.
		if (this.ptzEnabledFlags == null || this.selectedIndex < 0 || this.selectedIndex >= this.ptzEnabledFlags.size()) {
			return;
		}
		this.ptzEnabledFlags.add(index, flag);
	}

	private long flowBytes;

	private boolean isHotplug;

	@Override
	public void onTouchRelease() {

		resetLayout();
		if (coverAnimating) {
			LiveControl mediaNode = this.players.get(this.selectedIndex);
			if (mediaNode != null) {
				mediaNode.requestStop();
				mediaNode.stopLive();
			}

			switchPanelShown = false;
			modeSwitch.switchOff();
			this.bottomBarView.setVisibility(View.GONE);
			this.stopWindow(this.selectedIndex, true);
			this.resetWindow(this.selectedIndex);
			LiveState liveState = this.getWindowInfo(this.selectedIndex);
			if (liveState == null) {
				return;
			}

			if (liveState.isPaused()) {
				this.stopTalk(this.selectedIndex);
			}
			this.loadingFlags.put(selectedIndex, false);
			this.clearWindowResource(this.selectedIndex);

		}

		deleteHintIcon.setImageResource(R.drawable.live_delete);

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		switch (arg0) {
		case 18:

			if (animating) {

				bottomLayout.setVisibility(View.VISIBLE);
				animating = false;

			}
			for (LiveControl mediaNode : this.players) {
				if (mediaNode != null) {
					mediaNode.resumeLive();
				}
			}

			break;

		default:
			break;
		}
	}

	private void setTipText(String prefix, int barIndex, String suffix) {
		String text = prefix + suffix;
		((TextView) this.extraViews.get(barIndex)).setText(text);
		((TextView) this.extraViews.get(barIndex)).setVisibility(View.INVISIBLE);
		// channelLabels holds two names per window (frame, then cover), the multi-window ones
		// first and the single-window ones from entry 8, so the frame names sit at barIndex * 2
		// and (barIndex + 4) * 2.
		this.channelLabels.get(barIndex * 2).setText(text);
		TextView bottom2 = this.channelLabels.get((barIndex + 4) * 2);
		bottom2.setText(text);
		bottom2.invalidate();
	}

	/**
	 * playChannel passes camera id, vph, ip, acsIp, acsPort, channelNo and streamMode in that
	 * order, so address gets the camera id, username vph, password ip, token acsIp, port acsPort,
	 * streamType channelNo and windowIndex streamMode. The server URL and session come from
	 * getPlayUrl and getUserName.
	 */
	private boolean startPlayback(int playerIndex, String address, String username, String password, String token,
			int port, int streamType, int windowIndex) {
		PlayParams params = new PlayParams();
		params.setAddress(address);
		params.setUsername(username);
		params.setPassword(password);
		params.setPort(port);
		params.setToken(token);
		params.setStreamType(streamType);
		params.setWindowIndex(windowIndex);

		boolean success = false;
		if (playerIndex >= 0 && playerIndex < this.players.size()) {
			LiveControl mediaNode = this.players.get(playerIndex);
			if (mediaNode == null) {
				success = false;
			} else {
				// Free memory is measured just before each start and passed to the player.
				this.lastMemoryCheck = this.getAvailableMemory();
				success = mediaNode.startLive(this.getPlayUrl(), this.getUserName(),
						params, this.lastMemoryCheck);
			}
		}
		return success;
	}


	protected String getPlayUrl() {
		if (userInfoStore == null) {
			return "";
		}
		String url = userInfoStore.getServerIp();
		url = url == null ? "" : url;
		return (!url.contains("http://") ? ("http://" + url) : url).trim();
	}

	/**
	 * Session id of the device store, trimmed; empty when absent.
	 */
	protected String getUserName() {
		if (userInfoStore == null) {
			return "";
		}
		String name = userInfoStore.getSessionId();
		return (name == null ? "" : name).trim();
	}

	/**
	 * Message 25 handler: leaves PTZ, closes the popups, stops the player and resets talk. The
	 * window is then marked not locked, not starting and active.
	 */
	private void stopWindowPlay(int index) {
		this.ptzActive = false;

		if (liveView != null) {
			this.liveView.setPTZState(false);
		}
		this.dismissPtzDialog();
		this.dismissPresetDialog();
		LiveControl mediaNode = this.players.get(index);
		if (mediaNode != null) {
			mediaNode.requestStop();
			mediaNode.stopLive();
			mediaNode.setBigResolutionCount(0);
		}
		if (this.liveSession != null) {
			this.liveSession.reset();
		}

		LiveState liveState = this.getWindowInfo(index);
		if (liveState != null) {
			liveState.setLocked(false);
			liveState.setRecording(false);
			liveState.setActive(true);
		}

		isRecording = false;
		this.refreshPtzButtons();

		if (this.ptzIcons != null && this.ptzIcons.size() > this.selectedIndex) {
			this.ptzIcons.get(this.selectedIndex).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears recording, audio flag and PTZ mode of a window, and turns the talk buttons off.
	 */
	private void resetWindow(int index) {
		this.clearRecordingTip(index);
		this.stopRecordingAt(index);
		this.hidePtzPanel();
		this.refreshPtzButtons();
	}

	/**
	 * Turns the talk buttons off.
	 */
	private void refreshPtzButtons() {
		this.talkButton.switchOff();
		this.fullscreenTalkButton.switchOff();
	}

	/**
	 * Mirrors ptzActive on both PTZ buttons.
	 */
	private void updatePtzButtons() {
		if (this.ptzActive) {
			this.presetButton.switchOn();
			this.fullscreenPtzButton.switchOn();
		} else {
			this.presetButton.switchOff();
			this.fullscreenPtzButton.switchOff();
		}
	}

	/**
	 * Resets the on-screen recording state and timer of a recording window. Unlike stopRecord, the
	 * player is not called here.
	 */
	private void clearRecordingTip(int index) {
		if (this.recordingFlags.get(index)) {
			this.bottomViews.get(index).setVisibility(View.INVISIBLE);
			this.bottomViews.get(index + 4).setVisibility(View.INVISIBLE);
			this.recordButton.switchOff();
			this.fullscreenRecordButton.switchOff();
			updateSecondaryRecordTime(0, 0, 0, index);
			updateRecordTimeAtOffset(0, 0, 0, index);
			updateRecordTimeViews(0, 0, 0, index);
			this.updateAltRecordTime(0, 0, 0, index);
			this.recordTasks.get(index).stop();
			this.recordingFlags.set(index, false);

			switch (index) {
			case 0: {
				((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
				break;
			}
			case 1: {
				((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
				break;
			}
			case 2: {
				((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
				break;
			}
			case 3: {
				((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * Clears the window's audio flag and buttons; the player's audio is not stopped here.
	 */
	private void stopRecordingAt(int index) {
		if (this.isAudioOn(index)) {
			this.audioBtn.switchOff();
			this.fullscreenAudioBtn.switchOff();
			this.setAudioOn(index, false);
		}
	}

	private void hidePtzPanel() {
		// ptzSmallViewCover is hidden only outside landscape (isBackground false).
		if (this.ptzActive) {
			if (liveView != null) {
				this.liveView.setPTZState(false);
			}
			this.presetButton.switchOff();
			this.fullscreenPtzButton.switchOff();
			this.ptzActive = false;
			if (!isBackground) {
				this.ptzSmallViewCover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches a window from cover to video in both the grid cell and the liveView window: covers
	 * hidden, frames brought to front, progress bars of all three groups shown, surfaces shown
	 * (the strip one only in portrait), the title given the stream type, and the window's active
	 * flag cleared.
	 */
	private void showWindowTip(String windowName, int index) {
		ViewGroup item_frame = null;
		ViewGroup cover_layout = null;
		RelativeLayout window_layout = this.getWindowLayout(index);
		if (window_layout != null) {

			for (int i = 0; i < window_layout.getChildCount(); i++) {
				item_frame = window_layout.getChildAt(i).getId() == R.id.live_view_item_frame ? (ViewGroup) window_layout.getChildAt(i)
						: item_frame;
				cover_layout = window_layout.getChildAt(i).getId() == R.id.live_cove_layout ? (ViewGroup) window_layout.getChildAt(i)
						: cover_layout;

			}
		}

		if (cover_layout != null) {
			for (int i = 0; i < cover_layout.getChildCount(); i++) {

				cover_layout.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			cover_layout.setVisibility(View.INVISIBLE);
		}
		if (item_frame != null) {
			item_frame.setVisibility(View.VISIBLE);
			item_frame.bringToFront();
		}

		RelativeLayout windowLayout = liveView != null ? (RelativeLayout) liveView.getChildAt(index) : null;
		if (windowLayout != null) {

			item_frame = null;
			cover_layout = null;

			for (int i = 0; i < windowLayout.getChildCount(); i++) {
				if (windowLayout.getChildAt(i).getId() == R.id.live_view_item_frame) {
					item_frame = (ViewGroup) windowLayout.getChildAt(i);
					setRecordBarVisibility(item_frame, false);
				}

				cover_layout = windowLayout.getChildAt(i).getId() == R.id.live_cove_layout ? (ViewGroup) windowLayout
						.getChildAt(i) : cover_layout;
			}

			if (cover_layout != null) {
				for (int i = 0; i < cover_layout.getChildCount(); i++) {

					(cover_layout.getChildAt(i)).setVisibility(View.INVISIBLE);
				}
				cover_layout.setVisibility(View.INVISIBLE);
			}
			if (item_frame != null) {
				item_frame.setVisibility(View.VISIBLE);
				item_frame.bringToFront();
			}

			this.channelBorders.get(index).setVisibility(View.GONE);
			this.progressBars.get(index + 4).setVisibility(View.VISIBLE);
			this.progressBars.get(index).setVisibility(View.VISIBLE);
			this.progressBars.get(index + 8).setVisibility(View.VISIBLE);
			if (this.isLandscape() == false)
				this.surfaceViews.get(index + 4).setVisibility(View.VISIBLE);
			else
				this.surfaceViews.get(index + 4).setVisibility(View.INVISIBLE);
			this.surfaceViews.get(index).setVisibility(View.VISIBLE);
			this.surfaceViews.get(index + 8).setVisibility(View.VISIBLE);

			String tipText = "(" + this.getStreamTypeName(index) + ")";
			this.setTipText(windowName, index, tipText);

			if (isBackground) {
				controlBarLayout.setVisibility(View.VISIBLE);
				if (switchPanelShown == false) {
					screenMarkBar.setVisibility(View.VISIBLE);
				} else {
					screenMarkBar.setVisibility(View.INVISIBLE);
				}
			}

			LiveState liveState = this.getWindowInfo(index);
			if (liveState != null) {
				liveState.setActive(false);
			}
		}
	}

	/**
	 * Grid cell of a window; any index other than 0, 1 or 2 gets the fourth cell.
	 */
	private RelativeLayout getWindowLayout(int index) {
		RelativeLayout windowLayout = null;
		if (gridLayout != null) {
			windowLayout = index == 0 ? (RelativeLayout) this.gridLayout.findViewById(R.id.firstLay)
					: (index == 1 ? (RelativeLayout) this.gridLayout.findViewById(R.id.secondLay)
							: (index == 2 ? (RelativeLayout) this.gridLayout.findViewById(R.id.thirdLay)
									: (RelativeLayout) this.gridLayout.findViewById(R.id.fourthLay)));
		}

		return windowLayout;
	}

	/**
	 * When b is true the cover shows the add button and hides the loading image and camera name;
	 * when false it shows loading and name instead, and isLiveStart ends up as the opposite of b.
	 * Nothing happens unless the window has a resource and liveView exists.
	 */
	private void stopWindow(int index, boolean b) {
		// Nothing happens unless the window has a camera and liveView exists; it first leaves PTZ,
		// 3D, auto and the stream panel.
		final LiveState liveState = this.getWindowInfo(index);
		if (liveState != null && liveState.getResource() != null) {

			ptzActive = false;
			switchPanelShown = false;
			if (this.liveView != null) {
				this.liveView.setPTZState(false);

				isRecording = false;
				this.fullZoom3DBtn.switchOff();
				this.portraitZoom3DBtn.switchOff();

				this.customerViews.get(selectedIndex).setVisibility(View.GONE);
				this.windowLayouts.get(selectedIndex).setVisibility(View.GONE);

				this.dismissPresetDialog();
				this.dismissPtzDialog();
				this.ptzControlView.setVisibility(View.GONE);
				if (this.isLandscape()) {
					this.altSwitchPanel.setVisibility(View.GONE);
					fullControlsTop.setVisibility(View.VISIBLE);

					this.checkedFlags.put(selectedIndex, false);
					this.portraitAutoBtn.switchOff();
					this.fullAutoBtn.switchOff();
					this.gestureActive = false;
				}

				this.presetButton.switchOff();
				this.fullscreenPtzButton.switchOff();

				RelativeLayout windowLayout = (RelativeLayout) liveView.getChildAt(index);

				ViewGroup item_frame = null, cover_layout = null;

				for (int i = 0; i < windowLayout.getChildCount(); i++) {
					item_frame = windowLayout.getChildAt(i).getId() == R.id.live_view_item_frame ? (ViewGroup) windowLayout.getChildAt(i)
							: item_frame;
					if (windowLayout.getChildAt(i).getId() == R.id.live_cove_layout) {
						cover_layout = (ViewGroup) windowLayout.getChildAt(i);

						for (int j = 0; j < cover_layout.getChildCount(); j++) {

							(cover_layout.getChildAt(j)).setVisibility(View.VISIBLE);
						}

						View coverBtn = cover_layout.findViewById(R.id.live_cover_add_btn);
						View loadingImage = cover_layout.findViewById(R.id.liveview_refresh_imageview);
						View cameraText = cover_layout.findViewById(R.id.cameraNameTxt);

						if (b) {
							Logger.error("onDraw", "liveview livestop true");
							loadingImage.setVisibility(View.INVISIBLE);
							cameraText.setVisibility(View.INVISIBLE);

							cover_layout.invalidate();
							coverBtn.setVisibility(View.VISIBLE);

						} else {
							Logger.error("onDraw", "liveview livestop false");
							loadingImage.setVisibility(View.VISIBLE);
							cameraText.setVisibility(View.VISIBLE);
							if (isSingleWindow == false) {
								loadingImage.requestFocus();
							}
							coverBtn.setVisibility(View.INVISIBLE);

						}

					}
				}

				if (cover_layout != null) {
					cover_layout.setVisibility(View.VISIBLE);
					cover_layout.invalidate();
				}
				if (item_frame != null) {
					item_frame.setVisibility(View.INVISIBLE);

				}

				// liveView and strip surfaces of the window are hidden so the cover shows.
				surfaceViews.get(index).setVisibility(View.INVISIBLE);

				if (this.isSingleWindow) {
					smallViews.setVisibility(View.GONE);
					this.channelBorders.get(index).setVisibility(View.VISIBLE);

				} else {

					if (switchPanelShown) {
						smallViews.setVisibility(View.GONE);
						this.channelBorders.get(index).setVisibility(View.GONE);
					} else {
						showPlayingSurfaces();
						smallViews.setVisibility(View.VISIBLE);
						for (int i = 4; i < 8; i++) {
							this.surfaceViews.get(i).setVisibility(View.VISIBLE);
						}
						this.channelBorders.get(index).setVisibility(View.VISIBLE);
					}

				}

				surfaceViews.get(index + 4).setVisibility(View.INVISIBLE);
				surfaceViews.get(index).setVisibility(View.INVISIBLE);

				// 开始动画
				if (this.showAnimation == null) {
					this.showAnimation = this.createCoverInAnimation(cover_layout, item_frame);
				}

				if (b && cover_layout != null) {
					cover_layout.startAnimation(this.showAnimation);
				}

				if (cover_layout != null) {

					cover_layout.invalidate();
				}

				// The progress bars show so the cover reads as loading until handleWindowFaulted
				// hides them.
				if (this.progressBars != null && index < 4 && index >= 0) {
					this.progressBars.get(index).setVisibility(View.VISIBLE);
					this.progressBars.get(index + 4).setVisibility(View.VISIBLE);

				}

				RelativeLayout windowLayout2 = this.getWindowLayout(index);

				if (windowLayout2 != null) {
					windowLayout2.setBackgroundDrawable(null);

					windowLayout2.setBackgroundColor(Color.TRANSPARENT);

					item_frame = null;
					cover_layout = null;

					for (int i = 0; i < windowLayout2.getChildCount(); i++) {
						if (windowLayout2.getChildAt(i).getId() == R.id.live_view_item_frame) {
							item_frame = (ViewGroup) windowLayout2.getChildAt(i);

						}
						if (windowLayout2.getChildAt(i).getId() == R.id.live_cove_layout) {
							cover_layout = (ViewGroup) windowLayout2.getChildAt(i);
							View coverBtn = cover_layout.findViewById(R.id.live_cover_add_btn);
							View loadingImage = cover_layout.findViewById(R.id.liveview_refresh_imageview);
							View cameraText = cover_layout.findViewById(R.id.cameraNameTxt);

							if (b) {
								Logger.error("onDraw", "layview livestop true");
								loadingImage.setVisibility(View.INVISIBLE);
								cameraText.setVisibility(View.INVISIBLE);

								coverBtn.setVisibility(View.VISIBLE);

							} else {
								Logger.error("onDraw", "layview livestop false");
								loadingImage.setVisibility(View.VISIBLE);
								cameraText.setVisibility(View.VISIBLE);
								if (isSingleWindow == true) {
									loadingImage.requestFocus();
								}
								coverBtn.setVisibility(View.INVISIBLE);
							}
						}
					}

					if (item_frame != null) {
						item_frame.setVisibility(View.INVISIBLE);

					}
					this.surfaceViews.get(index + 8).setVisibility(View.INVISIBLE);

					if (cover_layout != null) {
						cover_layout.setVisibility(View.VISIBLE);
						cover_layout.invalidate();
						for (int i = 0; i < cover_layout.getChildCount(); i++) {
							(cover_layout.getChildAt(i)).setVisibility(View.VISIBLE);
						}
					}

					if (this.hideAnimation == null) {
						this.hideAnimation = this.createCoverInAnimation(cover_layout, item_frame);
					}

					if (b && cover_layout != null) {
						cover_layout.startAnimation(this.hideAnimation);
					}
					if (cover_layout != null) {

						cover_layout.invalidate();
					}
					this.progressBars.get(index + 8).setVisibility(View.VISIBLE);

					if (liveState != null) {
						liveState.setActive(true);
					}

					this.presetButton.setEnabled(true);
					this.fullscreenPtzButton.setEnabled(true);

					if (b) {
						this.players.get(index).isLiveStart = false;
					} else {
						this.players.get(index).isLiveStart = true;
					}
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		ProgressDialog progressDialog = null;

		switch (dialogId) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(this.getString(R.string.live_init_preview));
			progressDialog.setMessage(this.getString(R.string.live_progress_dialog_title));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			break;
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(this.getString(R.string.live_quit_preview));
			progressDialog.setMessage(this.getString(R.string.live_progress_dialog_title));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			break;
		default:
			break;

		}
		return progressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			this.stopAllWindows();
			closeLive();
			break;

		default:
			break;

		}

		return false;
	}

	public void accumulateFlow() {
		// Counts traffic only when SystemUtils reports network type 0. Bytes of all players since
		// the last call are summed and reset, then added to the session, day, month and history
		// totals.
		if (SystemUtils.getActiveNetworkType(this) == 0) {
			if (this.players == null) {
				Logger.error(this.tag, "setCurrentFlow():: mRealPlayList is null ");
				return;
			}

			int size = this.players.size();
			this.flowBytes = 0;

			for (int i = 0; i < size; i++) {
				LiveControl mediaNode = this.players.get(i);
				this.flowBytes += mediaNode.getIntervalBytes();
				mediaNode.resetIntervalBytes();
			}

			if (statistics != null) {
				String oldDate = statistics.getDate();

				Calendar mCal = Calendar.getInstance();

				// Date string of year, month and day fields; Calendar.MONTH counts from 0. The
				// first six characters (year and month) decide whether the month total continues.
				String date = String.format("%04d%02d%02d", mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
						mCal.get(Calendar.DAY_OF_MONTH));

				long flow = statistics.getThisTimeFlow();
				statistics.setThisTimeFlow(flow + flowBytes);

				// An empty stored date ends the update after the session total; the day, month,
				// history totals and date are left as they are.
				if (oldDate == null || oldDate.equals("")) {
					return;
				}

				long value = 0L;
				if (oldDate.equalsIgnoreCase(date)) {
					value = statistics.getDayFlow();
					statistics.setDayFlow(value + flowBytes);
				} else {
					statistics.setDayFlow(flowBytes);
				}

				value = 0L;
				if (oldDate.substring(0, 6).equalsIgnoreCase(date.substring(0, 6))) {
					value = statistics.getMonthFlow();
					statistics.setMonthFlow(value + flowBytes);
				} else {
					statistics.setMonthFlow(flowBytes);
				}

				flow = statistics.getHistoryFlow();
				statistics.setHistoryFlow(flow + flowBytes);
				statistics.setDate(date);
			}
		}

	}

	/**
	 * obj holds the window and the bundle the file path; no PlayerIndex entry is added, so
	 * handleMessage reads index 0 for these messages.
	 */
	private void sendFileMessage(int what, int arg1, String arg2) {
		Message message = new Message();
		message.what = what;
		message.obj = arg1;

		Bundle senderBundle = new Bundle();
		senderBundle.putString("filePath", arg2);
		message.setData(senderBundle);

		if (this.handler != null) {
			this.handler.sendMessage(message);
		}
	}

	@Override
	public void onStatus(int type, int id, int data) {

		sendPlayerIndexMessage(type, data);

	}

	/**
	 * The window goes both in obj and in the PlayerIndex bundle entry that handleMessage reads.
	 * The message is queued, so its handler runs after the current method returns.
	 */
	private void sendPlayerIndexMessage(int arg0, int arg1) {
		Message message = Message.obtain();
		message.what = arg0;
		message.obj = arg1;

		Bundle mData = new Bundle();
		mData.putInt("PlayerIndex", arg1);
		message.setData(mData);

		if (this.handler != null) {

			this.handler.sendMessage(message);
		}
	}

	private boolean isOutOfMemory;

	private RelativeLayout topLayout;

	private TextView bottomTxtTime;

	private SwitchButton captureBtn;

	private ViewGroup playContainer;

	private ViewGroup controlContainer;

	/**
	 * Reconnects one window: clears its stopped flag and, if it has a camera and a player, replays
	 * it.
	 */
	public void playWindow(final int windowIndex) {
		ArrayList<LiveState> list = getResourceList();
		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);
		if (window == null) {
			return;
		}

		window.setStopped(false);

		ResourceItem resource = window.getResource();
		if (resource == null || players.get(windowIndex) == null) {
			return;
		}
		// Order matters: stop the player, reset the window, call stopWindowPlay directly so it
		// finishes before playChannel, then clear the loading and muted flags before the view
		// refresh.
		stopWindow(windowIndex, false);

		resetWindow(windowIndex);

		stopWindowPlay(windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
		liveView.refresh();
		// 重连播放
		if (resource.id == null || resource.id.trim().equalsIgnoreCase("")) {
			return;
		}

		if (resource.name == null || resource.name.trim().equals("")) {
			return;
		}
		showWindowTip(resource.name, windowIndex);
		if (isSingleWindow) {

			surfaceViews.get(windowIndex).setVisibility(View.INVISIBLE);
		} else {

			surfaceViews.get(windowIndex + 8)
					.setVisibility(View.INVISIBLE);
		}
		// The thread waits a second and then hides the surface of the mode on screen again from
		// the UI thread, 500 ms later in liveView mode and 10 ms later in grid mode.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!isSingleWindow) {
					surfaceViews.get(windowIndex + 8)
							.postDelayed(new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(windowIndex + 8)
											.setVisibility(View.INVISIBLE);
								}
							}, 500);
				} else {
					surfaceViews.get(windowIndex)
							.postDelayed(new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(windowIndex)
											.setVisibility(View.INVISIBLE);
								}
							}, 10);

				}

			}

		}.start();
		playChannel(windowIndex);
	}

	/**
	 * 消息处理
	 * 
	 * @param message
	 * 
	 * @return boolean
	 */
	@Override
	public boolean handleMessage(Message message) {
		// The window comes from the bundle; talk results (1001–1004) use arg1 instead. The return
		// value is false in every case.
		int windowIndex = message.getData().getInt("PlayerIndex");

		Logger.debug(tag, "handleMessage index:" + windowIndex);

		switch (message.what) {
		case -888:

			handleStartError(windowIndex, message.arg1);
			break;
		case 5:

			handleGlobalSwitch(windowIndex);
			break;
		case 7:

			handleRestartRequest(windowIndex);
			break;
		case 12:

			handleCaptureFailed(windowIndex);
			break;
		case 13:

			handleSdCardUnusable(windowIndex);
			break;
		case 14:

			handleSdCardFull(windowIndex);
			break;
		case 15:

			handleRecordFailed(windowIndex);
			break;
		case 16:

			handleAudioFailed(windowIndex);
			break;
		case 17:

			handlePtzFailed(windowIndex);
			break;
		// 18 and 13 only reset the PTZ and panel state and show a toast; playback keeps going.
		case 18:
			this.handleNotOnPlay(windowIndex);
			break;
		case 19:
			handleNoStream(windowIndex);
			break;
		case 20:
			resetAllViews();
			break;
		case 21:

			handleWindowFaulted(windowIndex);
			break;
		case 23:

			handlePtzNotSupported(windowIndex);
			break;
		case 24:
			playChannel(windowIndex);
			break;
		case 25:

			// 25 is the deferred stop that most failure handlers post after changing the views.
			stopWindowPlay(windowIndex);
			break;
		case 27:
			handleOutOfMemory(windowIndex);
			break;
		case 28:
			handleSessionError(windowIndex);
			break;
		case 29:
			handleWindowClosed(windowIndex);
			break;
		case 34:
			onCaptureSaved(message);
			break;
		case 35:
			onPreviewReady(message);
			break;
		case 150:

			updateStreamType(windowIndex);
			break;
		case 170:

			handleDeviceOffline(windowIndex);
			break;
		case 1000:
			handleNoPermission(windowIndex);
			break;
		case 1001:
			onTalkStarted(message.arg1);
			break;
		case 1002:
			onTalkStartFailed(message.arg1);
			break;
		case 1003:
			this.onTalkStopped(message.arg1);
			break;
		case 1004:
			onTalkStopFailed(message.arg1);
			break;
		case 1005:

			handleNetworkLoss(windowIndex);
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * 切换码流类型
	 */
	private void updateStreamType(int windowIndex) {

		// Message 150: a window on type 1 whose player has no sub stream drops to type 2, and the
		// title shows the type now in use.
		LiveState window = getWindowInfo(windowIndex);

		if (window == null) {
			Logger.error(tag, "updateStreamType(), windowInfo == null");
			return;
		}

		LiveControl player = null;

		if (players != null) {

			player = players.get(windowIndex);
		}

		// 是否有子码流
		boolean hasSubStream = player != null ? player.hasSubStream() : false;

		if (window.getIndex() == 1 && !hasSubStream) {
			window.setIndex(2);
		}

		ResourceItem resource = window.getResource();
		if (resource == null)
			return;

		String tip = "(" + getStreamTypeName(windowIndex) + ")";
		setTipText(resource.name, windowIndex, tip);
	}

	/**
	 * 没有权限
	 */
	private void handleNoPermission(int windowIndex) {

		// Message 1000, posted by playChannel when the camera's capability list lacks 1: stops the
		// window and shows the no-permission toast.
		stopWindow(windowIndex, false);
		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);

		if (toast != null) {
			toast.setText(getString(R.string.camera_list_no_live_permission));
			toast.show();
		}
	}

	/**
	 * 网络不通
	 */
	private void handleNetworkLoss(int windowIndex) {
		// Message 1005, posted when no network is found: stops the window and shows the no-network
		// toast.
		stopWindow(windowIndex, false);
		sendPlayerIndexMessage(25, windowIndex);

		// The selected window, which may differ from the failed one, has its audio closed and its
		// audio buttons turned off.
		if (isAudioOn(selectedIndex)) {
			closeAudio(selectedIndex);
			audioBtn.switchOff();
			fullscreenAudioBtn.switchOff();
		}

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);

		if (toast != null) {
			toast.setText(getString(R.string.network_is_unavailable));
			toast.show();
		}
		refreshPtzButtons();
	}

	/**
	 * 预览
	 */
	private void onPreviewReady(Message msg) {
		// Message 35: obj holds the window as sent by sendFileMessage and the bundle holds the
		// file path.
		Bundle data = msg.getData();

		if (msg.obj != null) {
			this.showPreviewImage(Integer.parseInt(msg.obj.toString()), data
					.get("filePath").toString());
		}
	}

	/**
	 * 保存
	 */
	private void onCaptureSaved(Message msg) {
		// Message 34: shows the saved capture as a preview on the window.
		Bundle data = msg.getData();

		if (msg.obj != null) {
			showPreview(Integer.parseInt(msg.obj.toString()), data.get(
					"filePath").toString());
		}
	}

	/**
	 * SD卡不可用
	 */
	private void handleSdCardUnusable(int windowIndex) {

		// Message 13: leaves PTZ and the stream panel; playback continues.
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);
		showToast(getString(R.string.live_SDCard_unusable));
	}

	/**
	 * 没有码流
	 */
	private void handleNoStream(int windowIndex) {

		// Message 19, which PollTask posts when a playing stream received no bytes: clears the PTZ
		// controls and stops the window.
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		stopPtzAnimation();
		clearGroupState();

		showToast(getString(R.string.live_no_stream));

		stopWindow(windowIndex, false);
		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 设备不在线
	 */
	private void handleDeviceOffline(int windowIndex) {

		// Message 170: device offline; the window is stopped and reset like a missing stream.
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		stopPtzAnimation();
		clearGroupState();

		showToast(getString(R.string.live_streamDevice_offline));

		stopWindow(windowIndex, false);
		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 未在播放
	 */
	private void handleNotOnPlay(int windowIndex) {
		// Message 18: PTZ and its controls are reset, but the window keeps playing.
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		stopPtzAnimation();
		clearGroupState();
		showToast(getString(R.string.live_not_on_play));
	}

	/**
	 * 播放启动失败
	 */
	private void handleRestartRequest(int windowIndex) {

		// 重置按钮状态
		ptzActive = false;
		// Message 7: PTZ state is reset, then handleStartFailed stops the window.
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		stopPtzAnimation();
		clearGroupState();

		handleStartFailed(windowIndex);
	}

	/**
	 * 连拍背景
	 */
	private Bitmap getCaptureBitmap() {
		// Decodes the capture background once and reuses it while the soft reference holds;
		// returns null when decoding runs out of memory.
		Bitmap bitmap = null;
		if (this.cachedBitmap == null || this.cachedBitmap.get() == null) {

			try {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.liveview_capture_bg);
				cachedBitmap = new SoftReference<Bitmap>(bitmap);
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				return null;
			}

		} else {
			bitmap = cachedBitmap.get();
		}
		return bitmap;
	}

	/**
	 * 释放
	 */
	private void releaseCaptureBitmap() {
		// Recycles the cached bitmap unless it is already recycled; called from onDestroy.
		if (this.cachedBitmap != null && cachedBitmap.get() != null
				&& !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
	}

	/**
	 * Shows the saved capture on both preview images of the window, puts the capture background on
	 * the grid-side bottom image and hides them after 2000 ms. removeCallbacks first makes a
	 * repeated capture restart the countdown.
	 */
	private void showPreview(int windowIndex, String path) {
		if (isFinishing())
			return;

		if (previewHiders == null || previewHiders.isEmpty())
			return;

		int w = getResources().getDimensionPixelSize(
				R.dimen.live_preview_width);
		int h = getResources().getDimensionPixelSize(
				R.dimen.live_preview_height);
		Bitmap bmp = null;

		if (w > 0 && h > 0) {
			bmp = BitmapDecoder.decodeScaledBitmap(path, w, h);
		}

		if (bmp == null)
			return;

		previewImagesTop.get(windowIndex).setImageBitmap(bmp);
		previewImagesTop.get(windowIndex + 4).setImageBitmap(bmp);
		previewImagesTop.get(windowIndex).setVisibility(View.VISIBLE);
		previewImagesTop.get(windowIndex + 4).setVisibility(View.VISIBLE);

		bmp = getCaptureBitmap();

		if (bmp != null) {
			previewImagesBottom.get(windowIndex + 4).setImageBitmap(bmp);
		}

		previewImagesBottom.get(windowIndex).setVisibility(View.VISIBLE);
		previewImagesBottom.get(windowIndex + 4).setVisibility(View.VISIBLE);

		for (final HideViewsTask task : previewHiders) {
			if (task.getIndex() == windowIndex) {
				previewImagesTop.get(windowIndex).removeCallbacks(task);
				previewImagesTop.get(windowIndex).postDelayed(task, 2000);
			}
		}
	}

	/**
	 * Message 29: toast with the session error and the player's error text, then the window is
	 * stopped.
	 */
	private void handleWindowClosed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		showScreenToast(getString(R.string.session_id_error), windowIndex);

		stopWindow(windowIndex, false);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * Message 28: toast with the out-of-memory text and the player's error, then the window is
	 * stopped.
	 */
	private void handleSessionError(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);

		stopPtzAnimation();
		clearGroupState();

		showScreenToast(getString(R.string.out_of_merrory), windowIndex);
		stopWindow(windowIndex, false);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
	}

	/**
	 * 无可用内存
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleOutOfMemory(int windowIndex) {
		// Message 27. A window whose active flag is set, which stopWindow and stopWindowPlay set,
		// is left alone; otherwise it is stopped with an out-of-memory toast.
		ptzActive = false;
		liveView.setPTZState(false);

		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		stopPtzAnimation();
		clearGroupState();

		LiveState window = getWindowInfo(windowIndex);

		if (window == null) {
			return;
		}

		if (window.isActive()) {
			return;
		}

		stopWindow(windowIndex, false);

		resetWindow(windowIndex);

		sendPlayerIndexMessage(25, windowIndex);

		loadingFlags.put(windowIndex, false);
		unmuteWindow(windowIndex);
		if (toast != null) {
			toast.setText(getString(R.string.out_of_merrory));
			toast.show();
		}

	}

	/**
	 * 播放启动失败
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleStartFailed(int windowIndex) {
		// Windows 4 to 7 are ignored; others get a toast, their audio closed and the deferred
		// stop.
		if (windowIndex < 4 || windowIndex >= 8) {
			showScreenToast(getString(R.string.live_start_failed), windowIndex);
			closeAudio(windowIndex);
			audioBtn.switchOff();
			fullscreenAudioBtn.switchOff();
			LiveState windowInfo = getWindowInfo(windowIndex);

			if (windowInfo != null) {
				windowInfo.setMuted(false);
			}
			stopWindow(windowIndex, false);

			sendPlayerIndexMessage(25,
					windowIndex);

			loadingFlags.put(windowIndex, false);
			unmuteWindow(windowIndex);
		}

	}

	/**
	 * Can run on a worker thread (getCameraDetailInfo through onData), so the view work is posted
	 * to the UI thread. Code 160 gets the "camera does not exist" text; other codes get the
	 * failure text followed by the code, e.g. code 17 ends in "N17)".
	 */
	private void handleStartError(final int windowIndex, int code) {
		if (windowIndex < 4 || windowIndex >= 8) {

			String tip = "";
			if (code == 160) {
				tip = getString(R.string.live_start_camera_not_exist);
			} else {
				tip = getString(R.string.live_start_failed_errorcode) + "N"
						+ code + ")";
			}

			final String tip2 = tip;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(tip2);
					stopWindow(windowIndex, false);

					if (isAudioOn(selectedIndex)) {
						closeAudio(selectedIndex);

						audioBtn.switchOff();
						fullscreenAudioBtn.switchOff();
					}
					sendPlayerIndexMessage(
							25, windowIndex);

					loadingFlags.put(windowIndex, false);
					unmuteWindow(windowIndex);
				}
			});
		}
	}

	/**
	 * 重置窗口信息
	 */
	private void clearWindowResource(int windowIndex) {

		// Empties a window: audio flag off, camera removed, stream type back to 2.
		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);

		if (window == null) {
			return;
		}

		window.setMuted(false);
		window.setResource(null);
		window.setIndex(2);
	}

	/**
	 * Clears the audio-on flag only.
	 */
	private void unmuteWindow(int windowIndex) {
		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		if (windowIndex < 0 || windowIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(windowIndex);

		if (window == null) {
			return;
		}

		window.setMuted(false);
	}

	/**
	 * Message 14: leaves PTZ and the stream panel and shows the storage-full toast.
	 */
	private void handleSdCardFull(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		showToast(getString(R.string.live_SDCard_no_enough_capacity));
	}

	/**
	 * Message 12: same reset with the capture-failed toast and the player's error.
	 */
	private void handleCaptureFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);
		showScreenToast(getString(R.string.live_capture_failed), windowIndex);
	}

	/**
	 * Message 15: same reset with the record-failed toast.
	 */
	private void handleRecordFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);
		showToast(getString(R.string.live_record_failed));
	}

	/**
	 * Message 17, which the PTZ senders post when a command fails. In landscape liveView mode the
	 * toolbar is shown again.
	 */
	private void handlePtzFailed(int windowIndex) {
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		if (!isSingleWindow) {

			if (isLandscape()) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		showScreenToast(getString(R.string.live_PTZ_control_failed),
				windowIndex);
	}

	/**
	 * Message 16: same reset with the audio-failed toast.
	 */
	private void handleAudioFailed(int windowIndex) {

		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);
		showToast(getString(R.string.live_audio_open_failed));
	}

	/**
	 * 重置轮询计数并更新选中窗口的状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleGlobalSwitch(int windowIndex) {
		// Message 5: the poll counter restarts. Audio is reopened only for the application's
		// selected window or for a stopped window, and the application's index is cleared so it
		// happens once.
		if ((screenPollCounters != null) && (screenPollCounters.size() > 0)
				&& (windowIndex >= 0)
				&& (windowIndex < screenPollCounters.size())) {
			screenPollCounters.set(windowIndex, 0);

			if (application == null) {
				return;
			}
			if ((windowIndex != application.selectedIndex)
					&& (getWindowInfo(windowIndex) == null || !getWindowInfo(
							windowIndex).isStopped())) {
				return;
			}
			application.selectedIndex = -1;
			closeAudio(windowIndex);
			setAudioOn(windowIndex, openAudio(windowIndex));
			updateRecordButtons(selectedIndex);
			if (getWindowInfo(windowIndex) != null) {
				getWindowInfo(windowIndex).setStopped(false);
			}
		}
	}

	/**
	 * 重置所有视图
	 */
	private void resetAllViews() {
		// Message 20: resets the PTZ controls, dismisses the quit dialog if shown and shows the
		// surface group of the current mode.
		stopPtzAnimation();
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);
		clearGroupState();

		if ((!isFinishing()) && (dialogShown)) {
			dismissDialog(1);
			dialogShown = false;
		}
		refreshSurfaceVisibility();
	}

	/**
	 * Clears every window state: audio off, no camera, no talk, stream type 2, and window 0 saved
	 * as the next window.
	 */
	public void stopAllWindows() {
		this.isSingleWindow = true;
		this.setWindowIndex(0);

		ArrayList<LiveState> list = getResourceList();

		if (list == null) {
			return;
		}

		for (LiveState window : list) {
			if (window == null) {
				continue;
			}

			window.setMuted(false);
			window.setResource(null);
			window.setPaused(false);
			window.setIndex(2);
		}
	}

	/**
	 * 云台功能按钮组复位：关闭云台和预置点弹窗，变倍、聚焦、光圈、预置点和3D按钮关闭
	 */
	private void clearGroupState() {
		// Leaves 3D zoom too.
		dismissPtzDialog();
		dismissPresetDialog();
		focalActive = false;
		focusActive = false;
		apertureActive = false;
		presetActive = false;
		portraitFocalBtn.switchOff();
		fullFocalBtn.switchOff();
		portraitFocusBtn.switchOff();
		fullFocusBtn.switchOff();
		portraitApertureBtn.switchOff();
		fullCaptureBtn.switchOff();
		portraitPresetBtn.switchOff();
		fullPresetBtn.switchOff();
		reset3DZoom();
	}

	/**
	 * 窗口开始出图，隐藏进度条
	 * 
	 * @param windowIndex
	 *            窗口索引
	 */
	private void handleWindowFaulted(int windowIndex) {

		// Message 21 marks a window whose picture arrived: it is locked (playing), no longer
		// starting and not active, and its three progress bars hide.
		if (progressBars == null) {
			return;
		}

		if (windowIndex < 0 || windowIndex >= progressBars.size()) {
			return;
		}

		LiveState window = getWindowInfo(windowIndex);
		if (window != null) {
			window.setLocked(true);
			window.setRecording(false);
			window.setActive(false);
		}

		progressBars.get(windowIndex).setVisibility(View.INVISIBLE);
		progressBars.get(windowIndex + 4).setVisibility(View.INVISIBLE);
		progressBars.get(windowIndex + 8).setVisibility(View.INVISIBLE);

		surfaceViews.get(windowIndex).setBackgroundColor(Color.TRANSPARENT);
		surfaceViews.get(windowIndex + 4).setBackgroundColor(Color.TRANSPARENT);
		surfaceViews.get(windowIndex + 8).setBackgroundColor(Color.TRANSPARENT);

		if (window == null) {
			return;
		}

		// The stopped flag still holds the muted state saved by restartWindow. Once the picture is
		// back, that state and the audio buttons are restored and the flag is cleared.
		if (window.isStopped() && openAudio(windowIndex)) {
			checkedFlags.put(windowIndex, true);
			window.setMuted(true);
			audioBtn.switchOn();
			fullscreenAudioBtn.switchOn();
			window.setStopped(false);
		}
	}

	/**
	 * 设备不支持云台
	 */
	private void handlePtzNotSupported(int windowIndex) {

		// Message 23 from the PTZ toggles: resets the PTZ state and shows the not-supported toast.
		ptzActive = false;
		liveView.setPTZState(false);
		switchPanelShown = false;
		modeSwitch.switchOff();

		bottomBarView.setVisibility(View.GONE);
		fullscreenStreamTypeView.setVisibility(View.GONE);

		if (toast != null) {
			toast.setText(getString(R.string.live_not_support_ptz));
			toast.show();
		}
	}

	/**
	 * 切换当前窗口的码流类型并重新播放
	 */
	public void restartWindow(int streamType) {
		// Works on the selected window only; it needs a camera and a player.
		ArrayList<LiveState> list = getResourceList();

		if (selectedIndex < 0 || selectedIndex >= list.size()) {
			return;
		}

		LiveState window = list.get(selectedIndex);
		if (window == null) {
			return;
		}

		ResourceItem resource = window.getResource();
		if (resource == null) {
			return;
		}

		window.setStopped(window.isMuted());

		LiveControl player = players.get(selectedIndex);

		if (player == null) {
			return;
		}

		// 重置按钮状态
		ptzActive = false;
		liveView.setPTZState(false);
		stopPtzAnimation();
		clearGroupState();

		stopWindow(selectedIndex, false);
		resetWindow(selectedIndex);

		stopWindowPlay(selectedIndex);

		loadingFlags.put(selectedIndex, false);
		unmuteWindow(selectedIndex);

		// 重连播放
		if (resource.id == null || resource.id.trim().equalsIgnoreCase("")) {
			return;
		}

		if ((resource.name == null || resource.name.trim().equals(""))
				&& (resource == null || resource.id == null
				|| resource.id.length() <= 0 || resource.name == null)) {
			return;
		}

		// The new type goes on both the player and the window, because playChannel reads the
		// window's type.
		player.setStreamType(streamType);
		window.setIndex(streamType);

		liveView.refresh();
		showWindowTip(resource.name, selectedIndex);
		if (isSingleWindow) {

			surfaceViews.get(selectedIndex).setVisibility(View.INVISIBLE);
		} else {

			surfaceViews.get(selectedIndex + 8).setVisibility(View.INVISIBLE);
		}

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!isSingleWindow) {
					surfaceViews.get(selectedIndex + 8).postDelayed(
							new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(selectedIndex + 8)
											.setVisibility(View.INVISIBLE);
								}
							}, 500);
				} else {
					surfaceViews.get(selectedIndex).postDelayed(
							new Runnable() {

								@Override
								public void run() {

									surfaceViews.get(selectedIndex)
											.setVisibility(View.INVISIBLE);
								}
							}, 10);

				}

			}

		}.start();

		playChannel(selectedIndex);

	}
    private View secondaryBar;
    private View controlBarView;
    private boolean switching;
    private int viewMode;
    private List<Boolean> playFlags;
    private ImageView statusImage;
    private List<View> captureTipViews;
    boolean restoring;
    boolean audioEnabled;

    private void playChannel(int index)
    {
        // Indices 4 to 7 are strip surfaces without a player of their own and are ignored.
        if ((index >= 4) && (index < 8))
        {
            return;
        }

        if (isNetworkAvailable())
        {
            ArrayList<LiveState> resList = getResourceList();

            if ((index >= 0) && (index < resList.size()))
            {
                LiveState item = resList.get(index);
                if (item != null)
                {
                    com.hikvision.gis.resourcelist.model.ResourceItem resource = item.getResource();
                    if (resource != null)
                    {
                        com.hikvision.gis.live.control.LiveControl player = players.get(index);

                        if (player != null)
                        {
                            // The player's stream type comes from the window's stored type on
                            // every start.
                            player.setStreamType(item.getIndex());
                            String cameraId = resource.id;
                            String vph = resource.vph;
                            String ip = resource.ip;
                            int port = resource.acsPort;
                            String accessCode = resource.acsIp;
                            if ((cameraId != null) && !cameraId.equals(""))
                            {
                                // Playback starts only when the resource's userCapability contains 1.
                                // Otherwise message 1000 is posted for the window. A null or empty
                                // cameraId does nothing.
                                if ((resource.userCapability != null) && resource.userCapability.contains(1))
                                {
                                    item.setRecording(true);
                                    startPlayback(index, cameraId, vph, ip, accessCode, port, resource.channelNo, resource.streamMode);
                                }
                                else
                                {
                                    sendPlayerIndexMessage(1000, index);
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            sendPlayerIndexMessage(1005, index);
        }
    }

    /**
     * The list lives in the application so window states outlive this activity; a missing or short
     * list is replaced with four empty states and stored.
     */
    private ArrayList<LiveState> getResourceList()
    {
        ArrayList<LiveState> result = null;

        if (application == null)
        {
            result = createDefaultList();
        }
        else
        {
            result = application.getLiveItems();
            if ((result == null) || (result.size() < 4))
            {
                result = createDefaultList();
                application.setLiveItems(result);
            }
        }

        return result;
    }

    private ArrayList<LiveState> createDefaultList()
    {
        ArrayList<LiveState> streamItems = new ArrayList<LiveState>();
        streamItems.add(0, new LiveState());
        streamItems.add(1, new LiveState());
        streamItems.add(2, new LiveState());
        streamItems.add(3, new LiveState());

        return streamItems;
    }

    /**
     * The text is set on the UI thread whatever thread runs the timer.
     */
    private void updateTimeDisplay(final int seconds, final int minutes, final int hours, final int index)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateSecondaryRecordTime(seconds, minutes, hours, index);

                updateRecordTimeAtOffset(seconds, minutes, hours, index);
            }
        });
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder, int index)
    {
        Logger.debug(tag, "surfaceCreated(), index:" + index);
        if (isLandscape())
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface(holder, 1);
            }
            else if (index > 7)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
                sendPlayerIndexMessage(24, ((index - 4) % 4));
            }
        }
        else
        {
            if (index < 8)
            {
                if (index < 4)
                {
                    players.get(index % 4).setSurface(holder, 1);

                    if (players.get(selectedIndex).isStreamPlaying() && isSingleWindow) {
                        if (selectedIndex == (index - 8)) {
                            surfaceViews.get(index + 8).setVisibility(
                                    View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    players.get(index % 4).setSurface(holder, 2);
                    Logger.debug(tag, "surfaceCreated(),  index:" + index);
                }

                sendPlayerIndexMessage(24, index);
            }
            else if (isSingleWindow || index < 8)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
                sendPlayerIndexMessage(24, ((index - 4) % 4));
            }
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h, int index)
    {
        if (isLandscape())
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface(holder, 1);
            }
            else if (index > 7)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
            }
        }
        else
        {
            if (index < 8)
            {
                if (index < 4)
                {
                    players.get(index % 4).setSurface(holder, 1);
                }
                else
                {
                    players.get(index % 4).setSurface(holder, 2);
                }
            }
            else
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder, int index)
    {
        if (index < 8)
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface((SurfaceHolder) null, 1);
            }
            else
            {
                players.get(index % 4).setSurface((SurfaceHolder) null, 2);
            }
        }
        else
        {
            players.get((index - 4) % 4).setSurface((SurfaceHolder) null, 0);
        }
    }

    @Override
    public void onDirection(final com.hikvision.gis.live.control2.GestureDirection direction, final int speed)
    {
        if (ptzActive && (selectedIndex < players.size()) && (selectedIndex >= 0))
        {
            final com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                Logger.error("Thread", "onGesture,Thread before");
                new Thread(new Runnable(){
                    @Override
                    public void run()
                    {
                        Logger.error("Thread", "onGesture,Thread in");
                        control.sendGesturePtz(direction, speed, cascadeFlag);
                    }
                }).start();

                if(checkedFlags.get(selectedIndex))
                {
                    portraitAutoBtn.switchOff();
                    fullAutoBtn.switchOff();
                    gestureActive = false;
                    checkedFlags.put(selectedIndex, false);
                }

                showPtzAnimation(direction);
            }
        }
    }

    /**
     * Only one arrow animates at a time: the last one is stopped and hidden, then the arrow for
     * the new direction is shown and started. A direction without an entry, such as GESTURE_STOP,
     * leaves the last arrow as it was.
     */
    private void showPtzAnimation(com.hikvision.gis.live.control2.GestureDirection direction)
    {
        Logger.info(tag, "processPTZAnimation,gesturelay width:" + windowLayouts.get(selectedIndex).getWidth());

        if ((animMaps == null) || (iconMaps == null))
        {
            Logger.error(tag, "processPTZAnimation,mPTZAnimationsList is null or mPTZViewsList is null");
        }
        else
        {
            int windowIndex = selectedIndex;
            Map<com.hikvision.gis.live.control2.GestureDirection, AnimationDrawable> map = animMaps.get(windowIndex);
            Map<com.hikvision.gis.live.control2.GestureDirection, ImageView> viewMap = iconMaps.get(windowIndex);
            if (null != map && null != viewMap)
            {
                if(viewMap.containsKey(direction))
                {
                    if(null!=loadingAnimation && loadingAnimation.isRunning())
                    {
                        loadingAnimation.stop();
                    }
                    if(deleteIcon!=null)
                    {
                        deleteIcon.setVisibility(View.INVISIBLE);
                    }

                    deleteIcon = viewMap.get(direction);
                    if(null!=deleteIcon)
                    {
                        deleteIcon.setVisibility(View.VISIBLE);
                        Logger.error(tag, "drawable visible:"+windowIndex+"cmd:"+direction.toString());
                    }
                    loadingAnimation = map.get(direction);
                    if (null!= loadingAnimation && !loadingAnimation.isRunning())
                    {
                        loadingAnimation.start();
                        Logger.error(tag, "drawable start");
                    }
                }
            }
        }
    }

    @Override
    public void onZoom(final com.hikvision.gis.live.control2.GestureDirection direction, final float scale)
    {
        if (selectedIndex < players.size())
        {
            final com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                boolean result = control.sendGesturePtz(direction, (int)scale, cascadeFlag);
                if (!result)
                {
                    sendPlayerIndexMessage(17, selectedIndex);
                }
            }
        }
    }

    /**
     * Sends GESTURE_STOP through onDirection, which only sends while PTZ is on. In landscape
     * liveView mode the control bar is shown again.
     */
    private void stopPtzAnimation()
    {
        if( null != loadingAnimation && loadingAnimation.isRunning()  )
        {
            loadingAnimation.stop();
        }
        if(deleteIcon != null)
        {
            deleteIcon.setVisibility(View.INVISIBLE);
        }

        onDirection(com.hikvision.gis.live.control2.GestureDirection.GESTURE_STOP, 0);

        if (!isSingleWindow && isLandscape())
        {
            controlBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTapConfirmed()
    {

    }

    /**
     * Double tap is ignored in PTZ mode. canToggleView is cleared during the toggle so that a nested
     * double tap cannot start a second toggle.
     */
    @Override
    public void onDoubleTapped() {
        // Double tap is ignored in PTZ mode.
        if(ptzActive == true) {
            Logger.debug(tag, "onDoubleTap() mPTZMark:" + ptzActive);
        }
        else {
            if(canToggleView) {
                canToggleView = false;
                toggleSingleView();
                canToggleView = true;
            } else {
                Logger.debug(tag, "onDoubleTap() canToggleView:" + canToggleView);
            }
        }
    }

    /**
     * One-second fade-in of a cover that stays applied. Its end clears coverAnimating and both
     * cached animations, so the next stopWindow builds new ones bound to the next cover.
     */
    private Animation createCoverInAnimation(final View target, View src)
    {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(this,R.anim.alphain);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setDuration(1000);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (isSingleWindow)
                {
                }

                target.setVisibility(View.VISIBLE);
                target.invalidate();

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                target.clearAnimation();
                if (isSingleWindow)
                {
                }

                coverAnimating = false;
                hideAnimation=null;
                showAnimation=null;
                target.invalidate();

                Logger.error("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");

            }
        });

        return animation;
    }

    private void resetLayout()
    {
        // Removes the delete popup and restores the title, status text and exit button hidden by
        // showDeletePopup.
        if (popupWindow!=null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }

        // Move the bottom bar up by its own height
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottomBar.getWidth(),bottomBar.getHeight());
        params.setMargins(0,-1 * bottomBar.getHeight(),0,0);
        bottomBar.setLayoutParams(params);

        if(isLandscape())
                titleBar.setVisibility(View.GONE);
        else
            titleBar.setVisibility(View.VISIBLE);

        anchorView.invalidate();
        gridLayout.invalidate();
        statusText.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the target from height pixels below its place up to it in 300 ms. At the end animating
     * is false only for the ControlBar target, and bottomBarShown is cleared so showBottomBar can
     * run again.
     */
    private Animation createSlideInAnimation(final View target, int height){
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                target.clearAnimation();

                if(target.getId() == R.id.ControlBar)
                    animating = false;
                else
                    animating = true;

                bottomBarShown = false;
            }
        });

        return animation;
    }

    /**
     * Moves the target down by height pixels in 300 ms, hides it and then slides bottomLayout back
     * in.
     */
    private Animation createSlideOutAnimation(final View target, int height){
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, height);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_interpolator));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                target.clearAnimation();
                target.setVisibility(View.INVISIBLE);

                // Once hidden, slide the bottom layout in
                fadeOutAnim = createSlideInAnimation(bottomLayout,bottomLayout.getHeight());
                bottomLayout.startAnimation(fadeOutAnim);
            }
        });

        return animation;
    }

    @Override
    public void onDoubleClick()
    {
        Message msg = new Message();
        msg.what = MSG_DOUBLE_CLICK;
        uiHandler.sendMessage(msg);
    }

    // Switches between the single enlarged window and the grid of windows
    private void toggleSingleView()
    {
        // isScreenVisible stays false until the end, blocking handleFullScreenOther during the
        // switch.
        isScreenVisible = false;

        isSingleWindow = !isSingleWindow;
        // Now in liveView mode: the strip highlight follows the selected window.
        if (!isSingleWindow)
        {
            for (int i = 0; i < channelViews.size(); i++)
            {
                if (i == selectedIndex)
                {
                    channelViews.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    channelBackgrounds.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                }
                else
                {
                    channelViews.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    channelBackgrounds.get(i).setBackgroundDrawable(null);
                }
            }

            // Grid surfaces other than the selected window's are hidden now;
            // SurfaceVisibilityHandler then shows liveView surface selectedIndex and hides the
            // grid surface of that window.
            for (int i = 8; i < surfaceViews.size(); i++)
            {
                if (i != selectedIndex + 8)
                {
                    surfaceViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

            liveView.setVisibility(View.VISIBLE);

            if(isLandscape())
            {
                screenMarkBar.setVisibility(View.VISIBLE);

                smallViewsParentLayout.setVisibility(View.GONE);
                smallViews.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                liveView.setOrientationType(5);
                layoutFullscreenGrid();
                layoutSmallCells();
                resetLayout();
                controlBarLayout.setVisibility(View.VISIBLE);
                controlBarVisible.set(selectedIndex, true);
            }
            else
            {
                if (ptzActive)
                {
                    smallViews.setVisibility(View.GONE);
                    ptzControlView.setVisibility(View.VISIBLE);
                }
                else
                {
                    smallViews.setVisibility(View.VISIBLE);
                    ptzControlView.setVisibility(View.GONE);
                }
                smallViewsParentLayout.setVisibility(View.VISIBLE);
                secondaryBar.setVisibility(View.GONE);

                audioEnabled = false;
                modeSwitch.switchOff();

                layoutSmallWindows();
                applyCellLayoutParams();

                controlBarLayout.setVisibility(View.INVISIBLE);
                controlBarVisible.set(selectedIndex, false);
            }
            gridLayout.setVisibility(View.GONE);
            // message.what carries a surface index: liveView surface selectedIndex here and grid
            // surface selectedIndex + 8 in the other branch.
            if (slideHandler != null)
            {
                Message message = slideHandler.obtainMessage();
                message.what = selectedIndex;
                message.sendToTarget();
            }

            liveView.refresh();

            liveView.snapToScreen(selectedIndex);
        }
        else
        {
            // Back in grid mode: liveView and strip surfaces are hidden except the selected
            // window's liveView surface.
            audioEnabled = false;

            screenMarkBar.setVisibility(View.INVISIBLE);

            for (int i = 0; i < 4; i++)
            {
                if (i != selectedIndex)
                {
                    surfaceViews.get(i).setVisibility(View.INVISIBLE);
                }
                surfaceViews.get(i + 4).setVisibility(View.INVISIBLE);
            }

            gridLayout.setVisibility(View.VISIBLE);
            if(isLandscape())
            {
                smallViewsParentLayout.setVisibility(View.GONE);
                layoutFullscreenGrid();
                layoutSmallCells();
            }
            else
            {
                smallViewsParentLayout.setVisibility(View.INVISIBLE);
                layoutSmallWindows();
                applyCellLayoutParams();
            }

            smallViews.setVisibility(View.GONE);
            liveView.setVisibility(View.GONE);
            controlBarView.setVisibility(View.GONE);
            if (slideHandler != null)
            {
                Message message = slideHandler.obtainMessage();
                message.what = selectedIndex + 8;
                message.sendToTarget();
            }
        }

        liveView.snapToScreen(selectedIndex);

        setSelectedWindow(selectedIndex);

        isScreenVisible = true;
    }

    /**
     * Shows only the surface group of the current mode: 0–7 in liveView mode, 8 onward in grid
     * mode.
     */
    void refreshSurfaceVisibility()
    {
        int start;
        if (!isSingleWindow)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            start = 8;
            for (int i = start; i < surfaceViews.size(); i++)
            {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            liveView.setVisibility(View.VISIBLE);
            start = 0;
            for (int i = start; i < 8; i++)
            {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            liveView.setVisibility(View.INVISIBLE);
            start = 0;
            for (int i = start; i < 8; i++)
            {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            gridLayout.setVisibility(View.VISIBLE);
            start = 8;
            for (int i = start; i < surfaceViews.size(); i++)
            {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Portrait PTZ button: toggles PTZ, then moves from grid mode to liveView mode, where
     * togglePtz's PTZ panel is shown.
     */
    void handleViewClick(View v)
    {
        togglePtz(v);
        if (isSingleWindow)
        {
            toggleSingleView();
        }
    }

    /**
     * Landscape PTZ button: switches to liveView mode first, then toggles PTZ for a playing window
     * that has permission.
     */
    void togglePtzMode(View v)
    {
        if (isSingleWindow)
        {
            toggleSingleView();
        }

        com.hikvision.gis.live.control.LiveControl player = players.get(selectedIndex);
        if((player != null)&&(selectedIndex >= 0)&&(selectedIndex < players.size())&&player.isStreamPlaying())
        {
            if(!ptzEnabledFlags.get(selectedIndex))
            {
                sendPlayerIndexMessage(23, selectedIndex);
            }
            else
            {
                controlBarLayout.setVisibility(View.VISIBLE);
                if (!ptzActive)
                {
                    liveView.setPTZState(true);
                    presetButton.switchOn();
                    fullscreenPtzButton.switchOn();
                    ptzActive = true;
                    fullControlsTop.setVisibility(View.GONE);
                    altSwitchPanel.setVisibility(View.VISIBLE);

                    player.ensureExecutor();
                }
                else
                {
                    liveView.setPTZState(false);
                    presetButton.switchOff();
                    fullscreenPtzButton.switchOff();
                    fullControlsTop.setVisibility(View.VISIBLE);
                    altSwitchPanel.setVisibility(View.GONE);
                    ptzActive = false;
                    restoreStream(selectedIndex);
                }
                updateWindowLayoutVisibility();
            }
        }
    }

    /**
     * Like showPreview, but both bottom images get the record background instead of the capture
     * bitmap.
     */
    private void showPreviewImage(int windowIndex, String filename)
    {
        if (isFinishing() || previewHiders == null || previewHiders.isEmpty())
        {
            return;
        }

        int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);

        Bitmap b = null;
        if ((width > 0) && (height > 0))
        {
            b = BitmapDecoder.decodeScaledBitmap(filename, width, height);
        }

        if (b != null)
        {
            previewImagesTop.get(windowIndex).setImageBitmap(b);
            previewImagesTop.get(windowIndex + 4).setImageBitmap(b);
            previewImagesTop.get(windowIndex).setVisibility(View.VISIBLE);
            previewImagesTop.get(windowIndex + 4).setVisibility(View.VISIBLE);

            previewImagesBottom.get(windowIndex).setImageResource(R.drawable.liveview_record_bg);
            previewImagesBottom.get(windowIndex + 4).setImageResource(R.drawable.liveview_record_bg);
            previewImagesBottom.get(windowIndex).setVisibility(View.VISIBLE);
            previewImagesBottom.get(windowIndex + 4).setVisibility(View.VISIBLE);

            // Hide the preview again after two seconds
            for (HideViewsTask viewsTask : previewHiders)
            {
                if (viewsTask.getIndex() == windowIndex)
                {
                    previewImagesTop.get(windowIndex).removeCallbacks(viewsTask);
                    previewImagesTop.get(windowIndex).postDelayed(viewsTask, 2000);
                }
            }
        }
    }

    /**
     * The application flag makes onStart keep the layout on return; the talk session stops and all
     * previews hide at once.
     */
    void openImagesManager()
    {
        setGlobalFlag(true);
        if(liveSession != null)
        {
            liveSession.stopLive();
        }
        Intent intent = new Intent(this, ImagesManagerActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("IsLive", true);
        intent.putExtras(extras);
        startActivity(intent);

        for (int i = 0; i < 4; i++)
        {
            previewHiders.get(i).run();
        }
    }

    @Override
    public void onStatusWithMessage(int status, int arg1, int arg2, String obj)
    {
        sendFileMessage(status, arg2, obj);
    }

    /**
     * PTZ command from the popup: the auto state is turned off first, and a failure posts message
     * 17.
     */
    void applyCommand(String cmd, boolean flag)
    {
        if(checkedFlags.get(selectedIndex))
        {
            portraitAutoBtn.switchOff();
            fullAutoBtn.switchOff();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }

        if (selectedIndex < players.size())
        {
            com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                boolean result = control.sendPtzCommand(cmd, flag, cascadeFlag);

                if (!result)
                {
                    sendPlayerIndexMessage(17, selectedIndex);
                }
            }
        }
    }

    boolean stateFlag;

    /**
     * The popup is built once with the first action; later calls only change its function and
     * pressed view. Background alpha 5 of 255 leaves it almost transparent.
     */
    void showPtzDialog(ControlAction controlAction, View view) {
        int dialogW = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        int dialogH = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);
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

    /**
     * Built once and shown centred on anchorView; its results come back through messageHandler.
     */
    void showPresetDialog() {
        int dialogW = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        int dialogH = getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
        if (playerView == null) {
            playerView = new PresetPopup(this);
            playerView.setHandler(messageHandler);
            playerView.setWidth(dialogW);
            playerView.setHeight(dialogH);
            playerView.getBackground().setAlpha(5);
        }
        playerView.showAtLocation(anchorView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Sends a PTZ stop or start flag for the selected window; a failure posts message 17.
     */
    void controlPtz(boolean ifStop) {
        if (selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
            boolean result = player.sendPtzStop(ifStop, cascadeFlag);
            if (!result) {
                sendPlayerIndexMessage(17, selectedIndex);
            }
        }
    }

    /**
     * Calls or sets preset index depending on ifCall, after turning the auto state off; a failure
     * posts message 17.
     */
    void callPreset(String index, boolean ifCall) {
        if (checkedFlags.get(selectedIndex)) {
            portraitAutoBtn.switchOff();
            fullAutoBtn.switchOff();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }
        if (selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
            Logger.error("LiveActivity", "presetpoint index:" + index + "IsCall" + ifCall);
            boolean result = player.sendPtzSpeed(index, ifCall, cascadeFlag);
            if (!result) {
                sendPlayerIndexMessage(17, selectedIndex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopAll();
        releaseCaptureBitmap();
        progressDialog = null;
        if (pollTimer != null) {
            pollTimer.stop();
        }
        if (cacheCleaner != null) {
            cacheCleaner.stop();
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    /**
     * Stops every player and its executor, releases the talk session and hides all surfaces; the
     * application flag goes back to false so the next start rebuilds the layout.
     */
    private void stopAll() {
        ptzActive = false;
        liveView.setPTZState(false);
        dismissPtzDialog();
        dismissPresetDialog();
        setGlobalFlag(false);
        if (liveSession != null) {
            liveSession.release();
        }
        if (players != null && players.size() > 0) {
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
        if (visible) {
            showDeletePopup();
        } else {
            resetLayout();
        }
    }

    public void setSelectedWindow(int index) {
        highlightWindow(index);
    }

    /**
     * Any index other than 1, 2 or 3 highlights the first cell.
     */
    void highlightWindow(int selectedIndex) {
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
            View itemFrame = child.findViewById(R.id.live_view_item_frame);
            View coverLayout = child.findViewById(R.id.live_cove_layout);
            if (child.getId() == cellId) {
                Logger.debug(tag, "setBackGroundByIndex(), onviewchange index:" + selectedIndex);
                itemFrame.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                coverLayout.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
            } else {
                itemFrame.setBackgroundResource(R.drawable.singleliveitem_bg);
                coverLayout.setBackgroundResource(R.drawable.singleliveitem_bg);
                Logger.debug(tag, "setBackGroundByIndex(), onviewchange index:" + selectedIndex);
            }
        }
    }

    /**
     * Stops the poll timer and drops view references and per-window lists; after this most methods
     * of the activity meet null fields.
     */
    void releaseViews() {
        pollTimer.stop();
        pollTimer = null;
        liveView = null;
        smallViews = null;
        bottomBar = null;

        showAnimation = null;
        hideAnimation = null;

        gestureDetector = null;
        liveController = null;
        ptzControlView = null;
        bottomLayout = null;
        statusText = null;
        recordButton = null;
        audioBtn = null;
        presetButton = null;
        exitButton = null;

        titleBar = null;
        controlBarLayout = null;

        screenMarkBar = null;
        fullscreenRecordButton = null;
        fullscreenPtzButton = null;
        fullscreenAudioBtn = null;
        ptzSmallViewCover = null;
        smallViewsParentLayout = null;
        toast = null;
        pollTimer = null;

        slideAnimation = null;
        fadeOutAnim = null;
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
        if (checkedFlags.get(selectedIndex)) {
            portraitAutoBtn.switchOff();
            fullAutoBtn.switchOff();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }
        LiveState state = getWindowInfo(zoomType);
        if (state == null) {
            return;
        }
        if (!state.isActive() && zoomType >= 0 && zoomType < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player == null) {
                return;
            }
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

    /**
     * Stores a camera for one window; invalid indices and missing states are ignored.
     */
    private void dispatchResource(int index, ResourceItem item) {
        ArrayList<LiveState> list = getResourceList();
        if (list == null) {
            return;
        }
        Logger.error(tag, "index is " + index);
        if (index < 0 || index >= list.size()) {
            return;
        }
        LiveState unit = list.get(index);
        if (unit == null) {
            return;
        }
        unit.setResource(item);
    }

    /**
     * Asks the player off the UI thread whether it has a sub stream, then shows or hides the
     * normal option and its divider. It finally refreshes the panel and, while the panel is open,
     * shows it.
     */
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
            if (isFinishing()) {
                return false;
            }
            // hasSubStream runs on the AsyncTask's background thread.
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
            updateSwitchPanelLayout();
            if (switchPanelShown) {
                // The full-screen trigger is not switched on; a null trigger from onScreenClick is
                // skipped.
                if (switchButton != null && switchButton.getId() != R.id.fullSwitchStreamTypeBtn) {
                    ((SwitchButton) switchButton).switchOn();
                }
                fullscreenStreamTypeView.setVisibility(View.VISIBLE);
                fullControlsTop.setVisibility(View.GONE);
                altSwitchPanel.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }
    private int screenCount;
    int pageIndex;
    private boolean isFullScreen;
    private Animation anim;

    boolean isTopBarShown;

    private ImageView coverIcon;

    /**
     * Touch listener of the screens in the split view
     */
    class LayoutTouchListener implements View.OnTouchListener {
        // touch states
        private static final int MOVE_NONE = 0;
        /**
         * touchState becomes MOVE_NONE once a long press is recognised, which allows dragging, and
         * returns to MOVE_ACTIVE on release. moveState switches between MOVE_DEFAULT and
         * MOVE_PENDING as the dragged cell crosses the delete line.
         */
        private static final int MOVE_ACTIVE = 1;
        private static final int MOVE_PENDING = 3;
        private static final int MOVE_DEFAULT = 4;
        // whether the screen has started moving
        private boolean isMoved = false;
        public static final int ACTION_FLAG_FIRST = 5;
        public static final int ACTION_FLAG_SECOND = 6;
        // column of the touched screen
        private int screenColumn = 0;
        // whether the add button is pressed
        private boolean isAddPressed = false;
        private float lastRawX = 0f;
        private float lastRawY = 0f;
        // long press count
        private int pressCount = 0;
        private boolean isReleased = false;
        private int touchState = 1;
        private int moveState = 4;
        // whether the next click is to be skipped
        private boolean isClickSkipped = false;
        // move threshold
        private static final int SWIPE_THRESHOLD = 20;
        private static final int MOVE_STEP_MIN = 10;
        private static final int LONG_PRESS_DELAY = 200;

        /**
         * Writes the activity's gestureDetector field, not a field of the listener.
         */
        public LayoutTouchListener(GestureDetector gestureDetector) {
            LiveActivity.this.gestureDetector = gestureDetector;
        }

        /**
         * Selection and drag run first, then the add-button check, then the shared detector.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //in PTZ control
            if (ptzActive)
                return false;
            Logger.debug(tag, "layTouchListener onTouch(), liver no do");
            handleTouchAction(event, v);
            handleCoverClick(event, v);

            if (LiveActivity.this.gestureDetector != null) {
                Logger.debug(tag, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                LiveActivity.this.gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        /**
         * @param gestureDetector
         * @Description set gestureDetector
         */
        public void setGestureDetector(GestureDetector gestureDetector) {
            LiveActivity.this.gestureDetector = gestureDetector;
        }

        /*
         *@param event
         *@param v
         *@return void
         *@Description Handles a click on the add button of the screen cover
         */
        private void handleCoverClick(MotionEvent event, View v) {
            // Acts only when the cover and its add button are visible and the video frame is not.
            int eventAction = event.getAction();
            float eventX = event.getX();
            float eventY = event.getY();

            Logger.debug(tag, "liveCoverButtonClick(), livercover start");
            if (v.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_cove_layout invisible");
                return;
            }
            if (v.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_cover_add_btn invisible");
                return;
            }
            if (v.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_view_item_frame invisible");
                return;
            } else {

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN: {
                        View addBtn = v.findViewById(R.id.live_cover_add_btn);
                        // in the button area ?
                        int left = addBtn.getLeft() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int right = addBtn.getRight() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int top = addBtn.getTop();
                        int bottom = addBtn.getBottom();
                        if (eventX > left && eventX < right
                                && eventY > top && eventY < bottom) {
                            isAddPressed = true;
                            Logger.debug(tag, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A drag sets isClickSkipped, so the release that ends it does not count
                        // as a click.
                        if (isClickSkipped) {
                            isClickSkipped = false;
                            break;
                        }

                        View addBtn = v.findViewById(R.id.live_cover_add_btn);
                        // in the button area ?
                        int left = addBtn.getLeft() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int right = addBtn.getRight() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int top = addBtn.getTop();
                        int bottom = addBtn.getBottom();
                        if (eventX > left && eventX < right
                                && eventY > top && eventY < bottom) {
                            // Needs a press and a release both on the button.
                            if (isAddPressed) {
                                returnToMap(v);
                                Logger.error(tag, " livercover com in ");
                                isAddPressed = false;
                            }
                        }
                        // reset
                        gridLayout.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        isAddPressed = false;
                        gridLayout.invalidate();
                    default:
                        break;
                }
            }
        }

        /*
         *@param v
         *@param yOffset
         *@param xOffset
         *@return void
         *@Description move view with offset
         */
        private void moveView(View v, int yOffset, int xOffset) {
            // Shifts the view by the offsets and keeps its height, without a layout pass.
            v.layout(v.getLeft() + xOffset, v.getTop() + yOffset,
                    v.getRight() + xOffset, v.getTop() + yOffset + v.getHeight());
            v.buildDrawingCache();
            v.invalidate();
        }

        /*
         *@param event
         *@param v
         *@return boolean
         *@Description Whether the touch lies in the drag zone; always true while long pressed
         */
        public boolean isInDragZone(MotionEvent event, View v) {
            // While a long press is held the touch is always in the zone. Otherwise it is a band
            // two cells tall below the title, status bar and pendingIndex: with 48, 25, 243 and
            // cells 250 tall, rawY must be between 316 and 816.
            if (touchState == MOVE_NONE)
                return true;
            int top = (int) LiveActivity.this.getResources().getDimension(R.dimen.live_title_height);
            int offset = (int) LiveActivity.this.getResources().getDimension(R.dimen.system_state_title_height);
            float rawY = event.getRawY();
            return rawY > (top + offset + pendingIndex)
                    && rawY < (top + v.getHeight() * 2 + offset + pendingIndex);
        }

        /*
         *@param x
         *@param y
         *@return boolean
         *@Description check moving event is effective
         */
        private boolean isMoveBeyondThreshold(float x, float y) {
            // Either axis moving more than 20 px counts.
            return (Math.abs(x) > SWIPE_THRESHOLD
                    || Math.abs(y) > SWIPE_THRESHOLD);
        }

        /**
         * Tracks the press, the long-press timer and the drag of a grid cell.
         */
        private void handleTouchAction(MotionEvent event, View v) {
            int eventAction = event.getAction();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN: {
                    // action get focus
                    v.bringToFront();
                    onScreenClick(v);
                    // for long press judging
                    pressCount++;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    isReleased = false;
                    v.postDelayed(new TouchDelayTask(), LONG_PRESS_DELAY);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Steps are measured from the previous event, not from the press, because
                    // lastRawX and lastRawY are updated after each move.
                    float xMoveStep = rawX - lastRawX;
                    float yMoveStep = rawY - lastRawY;
                    if (isMoveBeyondThreshold(xMoveStep, yMoveStep)) {
                        isReleased = true;
                    }
                    // the screen is only moved after a long press
                    if (touchState == MOVE_NONE) {
                        isClickSkipped = true;

                        if (v != null) {
                            if ((Math.abs(xMoveStep) > 1 || Math.abs(yMoveStep) > 1)
                                    && !isMoved) {
                                isMoved = true;
                                Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE ismove");
                                onCoverStateChanged(true);
                            }
                            moveView(v, (int) yMoveStep, (int) xMoveStep);
                            // The delete line is one tenth of the cell height above the top in
                            // landscape, or of its width in portrait. Example: a 360 px wide cell
                            // in portrait crosses at top -36.
                            int deltaMin = -1;
                            if (LiveActivity.this.isLandscape())
                                deltaMin = deltaMin * v.getHeight() / 10;
                            else
                                deltaMin = deltaMin * v.getWidth() / 10;
                            if (v.getTop() <= deltaMin) {
                                // moveState only changes when the line is crossed, so
                                // onCoverVisibilityChanged is called once per crossing and not on every move.
                                if (moveState == MOVE_DEFAULT) {
                                    moveState = MOVE_PENDING;
                                    Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE true");
                                    onCoverVisibilityChanged(true);
                                }
                            } else {
                                if (moveState == MOVE_PENDING) {
                                    moveState = MOVE_DEFAULT;
                                    onCoverVisibilityChanged(false);
                                    Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE false");
                                }
                            }
                        }

                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    isMoved = false;
                    gridLayout.invalidate();
                    // Ends a drag; onTouchRelease removes the delete bar and closes the window if
                    // it was dropped on it.
                    if (touchState == MOVE_NONE) {
                        touchState = MOVE_ACTIVE;
                        onTouchRelease();
                    }
                    moveState = MOVE_DEFAULT;
                    isReleased = true;
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Maps the cell id to its window and column, selects it in liveView too and highlights the
         * cell.
         */
        public void onScreenClick(View v) {
            if (v == null)
                return;
            switch (v.getId()) {
                case R.id.firstLay:
                    screenColumn = 0;
                    selectedIndex = 0;
                    break;
                case R.id.secondLay:
                    screenColumn = 1;
                    selectedIndex = 1;
                    break;
                case R.id.thirdLay:
                    screenColumn = 2;
                    selectedIndex = 2;
                    break;
                case R.id.fourthLay:
                    screenColumn = 3;
                    selectedIndex = 3;
                    break;
                default:
                    break;
            }
            onScreenSnapped(selectedIndex);
            liveView.setInitScreenNo(selectedIndex);
            highlightScreen(v.getId());
            // In preview mode the selected screen is refreshed only while the bottom bar is shown;
            // landscape shows fullscreenStreamTypeView in place of the bottom bar. Outside preview mode the
            // bottom bars are hidden, audio is switched off and the full screen top controls are
            // shown.
            if (canSwitchStream()) {
                if (switchPanelShown) {
                    View view = bottomBarView;
                    if (isLandscape()) {
                        view = fullscreenStreamTypeView;
                    }
                    playSwitchAnimation(view, null);
                    updateSwitchTypeColors(selectedIndex);
                }
            } else {
                switchPanelShown = false;
                modeSwitch.switchOff();
                bottomBarView.setVisibility(View.GONE);
                fullscreenStreamTypeView.setVisibility(View.GONE);
                fullControlsTop.setVisibility(View.VISIBLE);
                controlBarLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Marks the screen with the given id as selected
         *
         * @param viewId
         */
        void highlightScreen(int viewId) {
            // The cell with the given id gets the selected background; all others get the normal
            // one.
            for (int i = 0; i < gridLayout.getChildCount(); ++i) {
                final View screen = gridLayout.getChildAt(i);
                View frame = screen.findViewById(R.id.live_view_item_frame);
                View cover = screen.findViewById(R.id.live_cove_layout);
                if (viewId == screen.getId()) {
                    frame.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    cover.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    frame.setBackgroundResource(R.drawable.singleliveitem_bg);
                    cover.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }

        /*long press recognition task
         */
        class TouchDelayTask implements Runnable {

            /**
             * If no move beyond the threshold or release happened during the 200 ms, touchState
             * becomes MOVE_NONE and dragging starts.
             */
            @Override
            public void run() {
                pressCount--;
                if (pressCount <= 0) {
                    if (!isReleased) {
                        touchState = MOVE_NONE;
                    }
                }
            }
        }
    }

    /**
     * Shows the surface of the given index and hides its counterpart
     */
    class SurfaceVisibilityHandler extends Handler {
        /**
         * Receives the looper of workerThread; each change is posted to the view so it runs on the
         * UI thread.
         */
        public SurfaceVisibilityHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
            // 0–3 show that liveView surface and hide grid surface index + 8; 8–11 show that grid
            // surface and hide liveView surface index - 8.
            if (index < 4) {
                Logger.error(tag, "HandleVisible handlerMessage(), index" + index
                );
                surfaceViews.get(index).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                surfaceViews.get(index + 8).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
            } else if (index > 7 && index < 12) {
                Logger.error(tag, "HandleVisible handlerMessage() >" + index
                );
                surfaceViews.get(index).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                surfaceViews.get(index - 8).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Receives popup results through a WeakReference. obj "-1" closes one popup state: 1 aperture,
     * 2 focal, 3 focus, 4 preset. Another obj carries a preset call or set, and no obj carries a
     * PTZ command with its IsAdd flag.
     */
    static class ActivityMessageHandler extends Handler {
        WeakReference<LiveActivity> activityRef;

        public ActivityMessageHandler(LiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<LiveActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && activityRef != null) {
                LiveActivity activity = activityRef.get();
                if (activity == null)
                    return;
                String functionType;
                Object obj = msg.obj;
                Bundle bundle = msg.getData();
                if (obj != null) {
                    if (obj.toString().equals("-1")) {
                        switch (msg.what) {
                            case 1:
                                activity.apertureActive = false;
                                activity.portraitApertureBtn.switchOff();
                                activity.fullCaptureBtn.switchOff();
                                break;
                            case 2:
                                activity.focalActive = false;
                                activity.portraitFocalBtn.switchOff();
                                activity.fullFocalBtn.switchOff();
                                break;
                            case 3:
                                activity.focusActive = false;
                                activity.portraitFocusBtn.switchOff();
                                activity.fullFocusBtn.switchOff();
                                break;
                            case 4:
                                activity.presetActive = false;
                                activity.portraitPresetBtn.switchOff();
                                activity.fullPresetBtn.switchOff();
                                break;
                            default:
                                break;
                        }
                    } else {
                        functionType = bundle.getString("functionType");
                        String pointIndex = bundle.getString("pointIndex");
                        if (functionType.equals(
                                OperationType.Call.toString()))
                            activity.callPreset(pointIndex, true);
                        else
                            activity.callPreset(pointIndex, false);
                    }
                } else {
                    functionType = bundle.getString("functionType");
                    boolean isAdd = bundle.getBoolean("IsAdd");
                    activity.applyCommand(functionType, isAdd);
                }
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Polls the players' streams and reports a screen without stream data
     */
    private class PollTask implements Runnable {

        /**
         * Posted every cycle through pollTimer. The counter of each window is reset when it is at
         * least 1 and then raised to 1, so every run checks every window: a playing, unpaused
         * player with no bytes posts message 19, otherwise its byte count is reset.
         */
        @Override
        public void run() {
            for (int i = 0; i < screenPollCounters.size(); i++) {
                int count = screenPollCounters.get(i);
                if (count >= 1 || count < 0) {
                    count = 0;
                    screenPollCounters.set(i, count);
                }
                count = count + 1;
                screenPollCounters.set(i, count);
                if (count == 1) {
                    if (i < players.size()
                            && players.get(i).isStreamPlaying()
                            && !players.get(i).isPaused()) {
                        if (players.get(i).getTotalBytes() <= 0L) {
                            sendPlayerIndexMessage(19, i);
                        } else {
                            players.get(i).resetTotalBytes();
                        }
                    }
                }
            }
            pollTimer.post();
        }
    }

    /**
     * Adds the camera of the selected screen to the favorites or removes it
     */
    public class FavoriteTask extends AsyncTask {

        /**
         * Decides in the background whether to add or remove the selected window's camera, then
         * updates the switches and the other windows in onPostExecute.
         */
        boolean isAdding = false;
        StringBuffer errorMessage = new StringBuffer();
        ResourceItem resourceItem = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return toggleFavorite((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFavoriteResult((Boolean) result);
        }

        /**
         * Set favority
         *
         * @param params
         * @return
         */
        protected Boolean toggleFavorite(Boolean... params) {
            Boolean ret = false;
            if (isFinishing()) return ret;
            // Reads the selected window's camera on the background thread; with no camera or no
            // network it returns false and nothing is shown.
            resourceItem = getCameraInfoAt(selectedIndex);
            if (resourceItem == null || !isNetworkAvailable())
                return ret;
            // collectedFlag == 1 means the camera is already a favorite, so it is removed; any other
            // value adds it.
            if (resourceItem.collectedFlag == 1) {
                isAdding = false;
            } else {
                isAdding = true;
            }
            ret = MapUtils.setCameraCollected(resourceItem, isAdding, errorMessage, LiveActivity.this);
            return ret;
        }

        /**
         * On set favority result
         *
         * @param result
         */
        protected void onFavoriteResult(Boolean result) {
            if (isFinishing()) return;
            // On success the camera's flag flips between 0 and 1 and both switches follow; a
            // failure with an empty errorMessage shows nothing.
            if (true == result) {
                if (!isAdding) {
                    MapUtils.showToast(LiveActivity.this, R.string.cancel_favority_success, "");
                    resourceItem.collectedFlag = 0;
                    if (favoriteSwitch != null)
                        favoriteSwitch.switchOff();
                    if (favoriteSwitchBottom != null)
                        favoriteSwitchBottom.switchOff();
                } else {
                    MapUtils.showToast(LiveActivity.this, R.string.favority_success, "");
                    resourceItem.collectedFlag = 1;
                    if (favoriteSwitch != null)
                        favoriteSwitch.switchOn();
                    if (favoriteSwitchBottom != null)
                        favoriteSwitchBottom.switchOn();
                }
                syncFavoriteState(resourceItem);
            } else if (!errorMessage.toString().trim().equals("")) {
                if (!isAdding) {
                    MapUtils.showToast(LiveActivity.this, R.string.cancel_favority_faile, "(N" + errorMessage.toString() + ")");
                } else {
                    MapUtils.showToast(LiveActivity.this, R.string.favority_faile, "(N" + errorMessage.toString() + ")");
                }
            }
            super.onPostExecute(result);
        }
    }
}
