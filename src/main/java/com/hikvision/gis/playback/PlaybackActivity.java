/*
 * Plays back one camera's recorded video, either for a chosen day or for six minutes around an
 * alarm, and draws the recorded segments on two synchronized horizontal time bars: one for
 * portrait and one for the landscape fullscreen layout. Start, stop, restart and seek run on
 * worker threads. These threads query segments through VMSNetSDK, build a playback URL with
 * RtspClient and drive a MediaPlayer, and every resulting UI change is posted back through
 * mHandler as an int message. Player callbacks, surface lifecycle events, time bar drags and a
 * polling OSD timer all feed that same handler. The shared fields mPlaybackState, mPlayerState and
 * mCurrentPlaybackTime tie these paths together. Snapshots and clip recordings go into a per-day
 * folder, and a white-backed scaled thumbnail of each is shown briefly as a preview.
 */
package com.hikvision.gis.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.mcrsdk.rtsp.NCGPlaybackInfo;
import com.dalsabex.mcrsdk.rtsp.PlaybackInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.BitmapDecoder;
import com.hikvision.gis.base.util.DateFormatUtils;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.ScreenInfoUtil;
import com.hikvision.gis.base.util.SoundPlayer;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.base.util.StorageUtil;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.fireMsg.g.TimeUtil;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.playback.ui.TimeBarHorizontalScrollView;
import com.hikvision.gis.playback.ui.TimeLineView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.smartGuide.SmartGuidePlaybackActivity;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;
import com.hikvision.vmsnetsdk.ABS_TIME;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RecordInfo;
import com.hikvision.vmsnetsdk.RecordSegment;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.dalsabex.mcrsdk.rtsp.play.MediaPlayerMessageCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own handler callback, surface callback, click listener, time bar scroll listener and
 * player message callback, so every event lands in a method of this one object. Anything a worker
 * thread needs shown on screen goes through handleMessage.
 */
public class PlaybackActivity extends BaseActivity implements Handler.Callback,
		SurfaceHolder.Callback, View.OnClickListener,
		TimeBarHorizontalScrollView.ScrollListener, MediaPlayerMessageCallback {

	private final String mTag = getClass().getSimpleName();
	/**
	 * Pixels for one hour on the time axis. Twenty-four slots plus one visible width make the
	 * full-day timeline width, and 3600 s / 1200 px gives the 3 seconds per pixel used in
	 * onScrollStopped and updateOsdTime.
	 */
	private final int TIMELINE_PIXELS_PER_SLOT = 1200;
	private final int SCROLL_SLOT_MINUTES = 3;
	private final int MILLIS_PER_SECOND = 1000;
	/**
	 * Passed to setTimeAxisMetrics as its last argument, and used to halve the visible bar width
	 * for its first argument.
	 */
	private final int TIMELINE_SCALE = 2;
	/**
	 * 4 is the platform value of ActivityInfo.SCREEN_ORIENTATION_SENSOR, applied in
	 * lockOrientation.
	 */
	private final int ORIENTATION_SENSOR = 4;

	/**
	 * Handler message ids and playback state values share one int space. handleMessage switches on
	 * msg.what, while mPlaybackState holds STATE_* values plus, for the started state, the value
	 * of MSG_STARTED. Messages 1, 2 and 4 are sent as bare literals for started and stopped.
	 */
	private final int MSG_PLAY_TIME_UPDATE = 5;
	private final int STATE_FINISHED = 6;

	private final int MSG_PAUSE = 7;
	private final int MSG_PAUSED = 8;
	private final int MSG_RESUME_FAILED = 9;
	private final int MSG_RESUMED = 10;
	private final int MSG_SEEK = 11;

	private final int MSG_RECONNECT_DONE = 12;
	private final int STATE_STOPPED = 13;
	/**
	 * Serves as the started value of mPlaybackState. It is set in handlePlayerStarted and
	 * handlePlayerResumed, and tested by isPlaybackStarted, OsdTimeTask, restoreStateAfterDrag and
	 * handleSurfaceDestroyed; it is never sent as a message.
	 */
	private final int MSG_STARTED = 12;

	private final int MSG_TOAST = 13;
	private final int STATE_PAUSED = 14;
	private final int STATE_PLAYING = 16;
	private final int STATE_IDLE = 17;
	private final int MSG_SURFACE_CREATED = 18;
	private final int MSG_SURFACE_DESTROYED = 19;
	private final int MSG_SPARE = 24;
	private final int MSG_NOTICE = 25;
	private final int MSG_LOCATION_FAILED = 26;
	private final int MSG_HIDE_PROGRESS = 27;
	private final int STATE_STARTING = 28;
	private final int STATE_STOPPING = 29;

	/**
	 * Bundle key for the seek position, in seconds from the axis start, carried by MSG_SEEK
	 * messages.
	 */
	private final String EXTRA_LOCATION_TIME = "Playback_Location_Time";
	/**
	 * Subfolder inside the per-day folder that receives capture and recording thumbnails.
	 */
	private final String THUMBNAIL_DIR_NAME = "thumbnails";
	private final String EXTRA_NOTICE_MESSAGE = "Notice_Message";
	private final String EXTRA_OSD_TIME = "PlaybackOSDTime";
	/**
	 * Appended after the one-letter layer tag and the error code in failure notices, e.g. prefix +
	 * "P" + code + ")".
	 */
	private final String ERROR_SUFFIX = ")";
	/**
	 * Text that stopRecord writes back into both record timer labels.
	 */
	private final String DEFAULT_TIME_TEXT = "00:00:01";

	/**
	 * Intent extra keys shared with PlaybackSetActivity: written in openPlaybackSettings and read
	 * back in onActivityResult.
	 */
	public static final String EXTRA_PLAYBACK_MEDIUM = "PlaybackMedium";
	public static final String EXTRA_PLAYBACK_MEDIUMS = "PlaybackMediums";
	public static final String EXTRA_PLAYBACK_TIME = "playback_time";
	public static final String EXTRA_SHOW_MEDIUM = "playback_show_medium";
	public static final String EXTRA_CASCADE_FLAG = "cascadeflag";

	/**
	 * Playback state machine: STATE_STOPPED, STATE_STARTING, MSG_STARTED, STATE_PAUSED,
	 * STATE_STOPPING or STATE_FINISHED. It is written both from worker threads and from the
	 * handler, and read by the click, drag and surface handlers.
	 */
	private int mPlaybackState = STATE_STOPPED;
	/**
	 * Becomes STATE_PLAYING once startPlay gets past the record query, and STATE_IDLE when that
	 * query fails. playAtPosition sends a seek only in the PLAYING case.
	 */
	private int mPlayerState = STATE_IDLE;
	/**
	 * Set when the settings screen returns, so the next surface creation resumes or restarts
	 * playback instead of starting it fresh.
	 */
	private boolean mResultReceived = false;
	/**
	 * True when settings returned a new day. It makes queryPlaybackTimes query only the chosen
	 * medium, and makes handleSurfaceCreated restart playback from the axis start.
	 */
	private boolean mHasNewTimeFromResult = false;
	private LinearLayout mPlaybackWindow = null;
	private LinearLayout mRecordStateBar = null;
	private ViewGroup mFullscreenRecordState = null;
	private TextView mCameraNameText = null;
	private RelativeLayout mSurfaceLayout = null;
	private TextView mItemCameraName = null;
	private PlayerSurfaceView mSurfaceView = null;
	private ProgressBar mProgressBar = null;
	private TimeBarHorizontalScrollView mTimeBar = null;
	private TimeLineView mTimeLineView = null;
	private TimeBarHorizontalScrollView mFullscreenTimeBar = null;
	private TimeLineView mFullscreenTimeLineView = null;
	private SwitchButton mPlayButton = null;
	private SwitchButton mRecordButton = null;
	private SwitchButton mAudioButton = null;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private Handler mHandler = null;
	private Uri mPlaybackUri = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * The start and stop threads join each other, so a start never runs while a stop is still in
	 * progress and a stop waits for a running start.
	 */
	private Thread mStartThread = null;
	private Thread mStopThread = null;
	private boolean mAudioOn = false;
	private boolean mRecording = false;
	private DelayedTask mRecordTimer;
	/**
	 * Polls the player's OSD time while playback is started. It is stopped at drag start, on the
	 * stopped UI and in onDestroy, and a new one is created by handlePlayerStarted.
	 */
	private DelayedTask mOsdTimer = null;
	/**
	 * Start of the time axis and of the query window: midnight of the chosen day, or the alarm
	 * instant in alarm mode. Seek offsets are added to it.
	 */
	private Calendar mPlaybackTime = null;
	/**
	 * Record position value used by queries and NCG URLs. It is -1 until a query loop or the
	 * settings result sets it.
	 */
	private int mRecordMedium = -1;
	private long mCurrentFlow = 0;
	/**
	 * Record position list that the last query used; it is handed to the settings screen.
	 */
	private List<Integer> mPlaybackMediums = null;
	private boolean mLandscape = false;
	private RelativeLayout mFullscreenTimeBarFrame = null;
	private LinearLayout mFullscreenControlBar = null;
	/**
	 * Visible width of the fullscreen time bar, derived from the screen width in initTimeLines.
	 */
	private int mTimeBarWidth = 0;
	private LinearLayout mControlBar = null;
	private ImageView mDividerView = null;
	private SwitchButton mFullscreenPlayButton = null;
	private SwitchButton mFullscreenRecordButton = null;
	private SwitchButton mFullscreenAudioButton = null;
	/**
	 * Full playback URL including device credentials. setPlaybackUrl, setNcgPlaybackUrl and
	 * buildPlayUrl each rebuild it, so log it only through maskPassword.
	 */
	private String mPlaybackUrl = "";
	private SwitchButton mPauseButton = null;
	private RelativeLayout mPauseLayout = null;
	/**
	 * Set by the back key or the exit button, so handleSurfaceDestroyed stops playback instead of
	 * pausing it.
	 */
	private boolean mExitRequested = false;
	/**
	 * Last known position in seconds from the axis start. After a reconnect or a surface
	 * re-creation it is replayed as a seek.
	 */
	private int mCurrentPlaybackTime = 0;
	/**
	 * Set when the player reports message 2. The next surface creation or reconnect-done event
	 * then seeks back to mCurrentPlaybackTime instead of starting plainly.
	 */
	private boolean mReconnecting = false;
	/**
	 * Audio state captured at drag start, and cleared after the settings screen returns. When it
	 * is true, handlePlayerStarted switches audio back on.
	 */
	private boolean mAudioPendingResume = false;
	/**
	 * Start of the first and end of the last segment of the latest non-cascade query.
	 * handleLocation uses the end to reject seeks past the recording.
	 */
	private ABS_TIME mRecordStartTime = null;
	private ABS_TIME mRecordEndTime = null;
	private RelativeLayout mTitleBar = null;
	private GlobalApplication mApp = null;
	private UserInfoStore mUserInfo = null;
	private AlertDialog mQuitDialog = null;
	/**
	 * Alarm time in milliseconds from the intent; together with mFromAlarm it centres the
	 * six-minute window.
	 */
	private long mAlarmTime = 0;
	private boolean mFromAlarm = false;
	private SwitchButton mCalendarButton = null;
	private boolean mDestroyed = false;
	/**
	 * True between onPause and onStop, which lets onResume tell a short pause from a full stop.
	 */
	private boolean mPausedByLifecycle = false;
	/**
	 * Set by surfaceDestroyed, so handleSurfaceCreated treats the next creation as a return rather
	 * than a first start.
	 */
	private boolean mSurfaceDestroyed = false;
	/**
	 * Snapshot of mPlaybackState and, on the next line, mAudioOn, taken in onPause and applied
	 * again on resume or surface re-creation.
	 */
	private int mStateBeforePause = STATE_STOPPED;
	private boolean mAudioStateBeforePause = false;
	/**
	 * Copy of the last query window, which drawTimeSlices uses to draw the single alarm-mode
	 * slice.
	 */
	private Calendar mSlotStartCalendar = Calendar.getInstance();
	private Calendar mSlotEndCalendar = Calendar.getInstance();
	private ServInfo mServInfo;
	private PreviewHideTask mPreviewHideTask;
	private ImageView mPreviewImageView;
	private ImageView mWatermarkImageView;
	private String mLastSnapshotPath;
	private String mLastRecordPath;
	/**
	 * Static, so the guide is launched at most once per process, even across new instances of this
	 * activity.
	 */
	private static boolean sSmartGuideShown;
	/**
	 * Portrait layout params of the pause overlay. They are saved before the switch to fullscreen
	 * and put back by restorePauseLayout.
	 */
	RelativeLayout.LayoutParams mPauseLayoutParams = null;
	private int mCascadeFlag;
	/**
	 * segmentListPlayUrl from the last non-cascade query. buildPlayUrl derives every seek URL from
	 * it.
	 */
	private String mPlaybackBaseUrl;
	/**
	 * Query window of the last queryPlaybackTimes call. buildPlayUrl reuses its end as the stream
	 * end, and both ends as the appended startTime and endTime parameters.
	 */
	private Calendar mQueryStartCalendar;
	private Calendar mQueryEndCalendar;
	private StatePreferences mFlowStatistics;
	/**
	 * Begin and end strings of the first and last NCG segment in cascade mode, in the 16-character
	 * form parsed by parseNcgTime.
	 */
	private String mNcgBegin;
	private String mNcgEnd;
	/**
	 * Camera id used in queries and NCG URLs; the query methods copy it from mCameraData.
	 */
	private String mCameraIndexCode;
    private ResourceItem mCameraData;
    /**
     * Held for the activity's lifetime so the keyguard stays disabled; onDestroy re-enables it.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * mPlaybackState as it was at drag start; restoreStateAfterDrag puts it back.
     */
    private int mStateBeforeDrag = STATE_STOPPED;
    boolean mTimeBoundaryFlag;// 时间边界标示：告警前后3分钟跨越整点时为true

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Window features must be requested before setContentView, which is why this call precedes
		// layout inflation.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the display on for as long as this window is shown during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.playback);
		mDestroyed = false;
		mSurfaceDestroyed = false;
		mPausedByLifecycle = false;
		// Order matters here. The intent extras (alarm flag and time) must be read before
		// initHandler builds mPlaybackTime and before initViews hides the calendar button. The
		// screen size and mPlaybackTime must both exist before initTimeLines sizes and dates the
		// axes.
		initIntentData();
		disableKeyguard();
		lockOrientation();
		initScreenSize();
		initHandler();
		initViews();
		initTimeLines();
		// Runs last because it checks the calendar button's visibility, which initViews has just
		// set.
		showSmartGuide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when returning from onPause without an onStop in between. It resumes a
		// lifecycle-paused player first, then pauses it again if the user had paused before, so a
		// user pause survives the round trip.
		if (mPausedByLifecycle) {
			if (mPlaybackState == STATE_PAUSED) {
				resumePlayer();
			}

			// mStateBeforePause was captured in onPause, before the lifecycle pause changed
			// mPlaybackState.
			if (mStateBeforePause == STATE_PAUSED) {
				pausePlayer();
			}

			resumeAudio();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Captured before anything below changes the state, so onResume and handleSurfaceCreated
		// can restore what the user had.
		mStateBeforePause = mPlaybackState;
		mAudioStateBeforePause = mAudioOn;
		mPausedByLifecycle = true;
		// Pauses only a player that reports state 1 (running), so a lifecycle pause leaves an idle
		// or stopped player untouched.
		if (mPausedByLifecycle && mPlayerState == STATE_PLAYING
				&& mMediaPlayer != null && mMediaPlayer.getState() == 1) {
			pausePlayer();
		}
		mSurfaceDestroyed = false;
		mDestroyed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag makes onResume skip its restore logic after a full stop.
		mPausedByLifecycle = false;
		mDestroyed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Marks the activity dead so a start still running on a worker thread will not create a
	    // player.
	    mDestroyed = true;
	    mSurfaceDestroyed = false;
	    mPausedByLifecycle = false;
        if (mKeyguardLock != null)
        {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        if (mOsdTimer != null)
        {
            mOsdTimer.stop();
            mOsdTimer = null;
        }
	}
	
	/**
	 * Restores audio to mAudioStateBeforePause and drives both audio buttons. A failure to start
	 * audio is only logged and leaves the buttons unchanged. mAudioOn itself is not written here.
	 */
	private void resumeAudio() {
		if (mMediaPlayer == null) {
			Logger.debug(mTag, "resumeAudioState(), mMediaPlayer == null");
			return;
		}

		Logger.debug(mTag, "resumeAudioState(), mAudioState:" + mAudioOn);
		if (mAudioStateBeforePause) {
			try {
				mMediaPlayer.startAudio();
				mAudioButton.switchOn();
				mFullscreenAudioButton.switchOn();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		} else {
			mMediaPlayer.stopAudio();
			mAudioButton.switchOff();
			mFullscreenAudioButton.switchOff();
		}
	}

	/**
	 * Launches the playback guide once, when the calendar button is visible (it is not in alarm
	 * mode) and SmartGuideControl reports the guide has not been shown before.
	 */
	private void showSmartGuide() {
		if(!sSmartGuideShown)
		{
			if(mCalendarButton != null && mCalendarButton.getVisibility() == View.VISIBLE)
			{
				SmartGuideControl smartGuideControl = new SmartGuideControl(this);
				if (!smartGuideControl.isPlayBackGuided())
				{
					startActivity(new Intent(this,SmartGuidePlaybackActivity.class));
					sSmartGuideShown = true;
				}
			}
			else
			   Logger.info(mTag, "showPlaybackSmartGuide,no need guide,cause no mCalendarBtn");
			
		}
	}
	
	/**
	 * Pulls the preference stores and server info from GlobalApplication, then reads the alarm
	 * extras.
	 */
	private void initIntentData()
	{
		mApp = (GlobalApplication)getApplication();
		if(null != mApp)
		{
		    mUserInfo = mApp.getDevicePrefs();
			mFlowStatistics = mApp.getStatePrefs();
			mServInfo = mApp.getPlayPrefs().getServiceInfo();
		}
		
		Bundle bundle = getIntent().getExtras();
		if(null != bundle)
		{
			// Missing extras give 0 and false, so a normal day playback is used unless an alarm
			// was passed in.
			mAlarmTime = bundle.getLong("AlarmMagCreatTime");
			mFromAlarm = bundle.getBoolean("key_alarm");
		}
	}

	/**
	 * Binds the portrait and fullscreen control views by id.
	 */
	private void initViews() {
		mTitleBar = (RelativeLayout) findViewById(R.id.TitleBar);
		mPlaybackWindow = (LinearLayout) findViewById(R.id.PlaybackWindow);
		mDividerView = (ImageView) findViewById(R.id.DividerBetweenViewAndTimeLine);
		mTimeBar = (TimeBarHorizontalScrollView) findViewById(R.id.TimeBar);
		mTimeLineView = (TimeLineView) findViewById(R.id.TimeLineBar);
		mFullscreenTimeBar = (TimeBarHorizontalScrollView) findViewById(R.id.FullscreenTimeBar);
		mFullscreenTimeLineView = (TimeLineView) findViewById(R.id.FullscreenTimeLineView);
		mFullscreenTimeBarFrame = (RelativeLayout) findViewById(R.id.FullscreenTimeBarFrame);
		mControlBar = (LinearLayout) findViewById(R.id.ControlBar);
		mPlayButton = (SwitchButton) findViewById(R.id.PlayBtn);
		mRecordButton = (SwitchButton) findViewById(R.id.RecordBtn);
		mAudioButton = (SwitchButton) findViewById(R.id.AudioBtn);
		mFullscreenControlBar = (LinearLayout) findViewById(R.id.FullScreenControlBar);
		mFullscreenPlayButton = (SwitchButton) findViewById(R.id.FullscreenPlayBtn);
		mFullscreenRecordButton = (SwitchButton) findViewById(R.id.FullscreenRecordBtn);
		mFullscreenAudioButton = (SwitchButton) findViewById(R.id.FullscreenAudioBtn);
		mPauseLayout = (RelativeLayout) findViewById(R.id.PlaybackPauseLayout);
		mPauseButton = (SwitchButton) findViewById(R.id.PlaybackPauseBtn);
		mCalendarButton = (SwitchButton) findViewById(R.id.CalendarBtn);
		// Alarm playback hides the calendar button, so the day cannot be changed and the settings
		// screen cannot be opened.
		if(mFromAlarm)
		{
			mCalendarButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the surface and camera data, hooks both time bars to this listener, and sizes both
	 * timelines.
	 */
	private void initTimeLines() {
		// Must run first: it locates the surface view and its siblings, which this method then
		// uses.
		findPlaybackViews();
		mSurfaceView.getHolder().addCallback(PlaybackActivity.this);
		
		mCameraData = getCameraDataFromIntent();
        if (mCameraData != null)
        {
            setCameraName(mCameraData.name);
            mCascadeFlag = mCameraData.cascadeFlag;
        }
        if (mTimeBar != null)
        {
        	mTimeBar.setTimeScrollBarScrollListener(PlaybackActivity.this);
        }
        if(mFullscreenTimeBar != null)
        {
        	mFullscreenTimeBar.setTimeScrollBarScrollListener(PlaybackActivity.this);
        }
        // The portrait timeline is one screen width plus 24 hourly slots of 1200 px, e.g. 1080 +
        // 28800 = 29880 px, so the bar's full scroll range covers a whole day.
        if (mTimeLineView != null)
        {
            int screenWidth = (int) ScreenInfoUtil
                    .getScreenWidth(PlaybackActivity.this);
            ViewGroup.LayoutParams params = mTimeLineView.getLayoutParams();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.width = screenWidth + 24 * this.TIMELINE_PIXELS_PER_SLOT;
            mTimeLineView.setLayoutParams(linearParams);
            // The first argument is half the visible width, computed with TIMELINE_SCALE.
            mTimeLineView.setTimeAxisMetrics(
                    (int) (screenWidth / (double) this.TIMELINE_SCALE), 2, 0,
                    this.TIMELINE_SCALE);
            mTimeLineView.setTimeDate(mPlaybackTime);
            if(mFromAlarm)
            {
            	int startHour = TimeUtil.getHourOfDay(mPlaybackTime);
            	mTimeLineView.setShowTime(TimeUtil.formatClock(mPlaybackTime));
            	int Min = mPlaybackTime.get(Calendar.MINUTE);
            	// An alarm in the first three minutes of an hour has its window start in the
            	// previous hour, so the axis begins one hour earlier and the boundary flag is set.
            	// For example, an alarm at 10:01 gives axis start 9 and a window of 9:58 to 10:04.
            	if(Min >= 3)
            		 mTimeLineView.setBeginTimeAxle(startHour);
            	else
            	{
            		 mTimeLineView.setBeginTimeAxle(startHour - 1);
            		 mTimeBoundaryFlag = true;
            	}
            	// Minutes 58 and 59 push the window end into the next hour, which also sets the
            	// boundary flag.
            	if(Min > 57)
            		mTimeBoundaryFlag = true;
            	// Hour of the window end, three minutes after the alarm; it can be in the next
            	// hour.
            	int endHour = TimeUtil.getHourOfDay(mPlaybackTime.getTimeInMillis() + 3 * 60 * 1000L);
            	mTimeLineView.setFinishTimeAxle(endHour);
                // Width in hourly slots. A window that crosses an hour needs two slots: alarm
                // 10:58 gives start 10, end 11, so 11 + 1 - 10 = 2; alarm 10:01 gives start 10,
                // end 10, which falls back to 2. Any other alarm gets one slot, e.g. 10:30 gives
                // end 10, so 1.
                linearParams = (LinearLayout.LayoutParams) mTimeLineView
                        .getLayoutParams();
                //处理前后3分钟时刻变到两个小时的情况
                if(Min < 3 || Min > 57)
                	 linearParams.width = (endHour - startHour > 0 ? endHour + 1 - startHour
                             : 2) * this.TIMELINE_PIXELS_PER_SLOT + screenWidth;
            	else
            		 linearParams.width = (endHour - startHour > 0 ? endHour - startHour
                         : 1) * this.TIMELINE_PIXELS_PER_SLOT + screenWidth;
                mTimeLineView.setLayoutParams(linearParams);
            }
        }
        // The fullscreen bar is sized for landscape, so the larger screen dimension serves as its
        // width.
        if (mFullscreenTimeLineView != null)
        {
            int screenWidth = mScreenHeight > mScreenWidth ? mScreenHeight
                    : mScreenWidth;
            int battleWidth = getResources()
                    .getDrawable(R.drawable.liveview_capture)
                    .getIntrinsicHeight();
            int timeLineLeftMargins = (int) getResources().getDimension(R.dimen.playback_Fullscreen_TimeLine_Left_Margins);
            int controlBarWidth = (int) (screenWidth * 0.875);
            RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) mFullscreenControlBar.getLayoutParams();
            controlParams.width = controlBarWidth;
            mFullscreenControlBar.setLayoutParams(controlParams);
            
            // The intrinsic height of the capture icon stands in for one button's width; five of
            // them are taken off the control bar. At 1920 px the control bar is 1680 px wide.
            int timeBarFrameWidth = controlBarWidth - battleWidth * 5;
            LinearLayout.LayoutParams timeBarParams = (LinearLayout.LayoutParams) mFullscreenTimeBarFrame.getLayoutParams();
            timeBarParams.width = timeBarFrameWidth;
            mFullscreenTimeBarFrame.setLayoutParams(timeBarParams);
            
            // The scroll bar leaves the left margin on both sides of the frame.
            mTimeBarWidth = timeBarFrameWidth - timeLineLeftMargins * 2;
            if (mFullscreenTimeBar != null)
            {
                RelativeLayout.LayoutParams scrollBarLayoutParams = (RelativeLayout.LayoutParams) mFullscreenTimeBar
                        .getLayoutParams();
                scrollBarLayoutParams.width = mTimeBarWidth;
                scrollBarLayoutParams.leftMargin = timeLineLeftMargins;
                mFullscreenTimeBar.setLayoutParams(scrollBarLayoutParams);
            }
            LinearLayout.LayoutParams lineViewParams = (LinearLayout.LayoutParams) mFullscreenTimeLineView
                    .getLayoutParams();
            // Same rule as portrait: visible bar width plus 28800 px for the day.
            lineViewParams.width = mTimeBarWidth + 24 * this.TIMELINE_PIXELS_PER_SLOT;
            mFullscreenTimeLineView.setLayoutParams(lineViewParams);
            mFullscreenTimeLineView.setTimeAxisMetrics(
                    (int) (mTimeBarWidth / (double) this.TIMELINE_SCALE), 2, 0,
                    this.TIMELINE_SCALE);
            mFullscreenTimeLineView.setTimeDate(mPlaybackTime);
        }
	}

	/**
	 * Walks the first child of the playback window to find the item frame, then picks the surface
	 * container, record state bar and camera name label by id. The camera name id appears both
	 * here and inside the surface container, so each label is taken from its own parent.
	 */
	private void findPlaybackViews() {
		if (mPlaybackWindow != null) {
			ViewGroup tableLayout = (ViewGroup) mPlaybackWindow.getChildAt(0);
			for (int i = 0; i < tableLayout.getChildCount(); i++) {
				ViewGroup itemLayout = (ViewGroup) tableLayout.getChildAt(i);
				if (itemLayout.getId() == R.id.playback_view_item_frame) {
					for (int j = 0; j < itemLayout.getChildCount(); j++) {
						if (itemLayout.getChildAt(j).getId() == R.id.surfaceViewLayout) {
							mSurfaceLayout = (RelativeLayout) itemLayout
									.getChildAt(j);
							bindSurfaceChildren(mSurfaceLayout);
						}
						if(itemLayout.getChildAt(j).getId() == R.id.record_state_bar)
						{
							mRecordStateBar = (LinearLayout)itemLayout.getChildAt(j);
						}
						if(itemLayout.getChildAt(j).getId() == R.id.cameraNameTxt)
						{
							mItemCameraName = (TextView)itemLayout.getChildAt(j);
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the surface, progress bar, fullscreen record state, fullscreen camera name and the
	 * preview image views by id. The surface is sized for portrait right away.
	 */
	private void bindSurfaceChildren(ViewGroup surfaceViewLayout) {
		for (int i = 0; i < surfaceViewLayout.getChildCount(); i++) {
			View view = surfaceViewLayout.getChildAt(i);
			if (view.getId() == R.id.surfaceView) {
				mSurfaceView = (PlayerSurfaceView) view;
				RelativeLayout.LayoutParams params = computeSurfaceLayoutParams();
				if (params != null) {
					mSurfaceView.setLayoutParams(params);
				}
			}
			if (view.getId() == R.id.progressBar) {
				mProgressBar = (ProgressBar) view;
			}
			if (view.getId()== R.id.fullscreenRcecordState)
			{
				mFullscreenRecordState = (ViewGroup)view;
			}
			if (view.getId()== R.id.cameraNameTxt)
			{
				mCameraNameText = (TextView)view;
			}
			if(view.getId() == R.id.view_live_preview_img_ryt)
			{
				mPreviewImageView = (ImageView)view;
			}
			if(view.getId() == R.id.view_live_preview_img_water)
			{
				mWatermarkImageView = (ImageView)view;
			}
		}
	}

	/**
	 * Gives the surface the full screen width and whatever height is left after the title bar,
	 * control bar, divider, record time, camera name and status bar, capped at 4:3. For example,
	 * width 1080 caps the height at 810, so 700 px left gives 700 while 900 px left gives 810.
	 * Never returns null.
	 */
	private RelativeLayout.LayoutParams computeSurfaceLayoutParams() {
		int titleBarHeight = (int) getResources().getDimension(
				R.dimen.live_title_height);
		int controlBarHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
		int dividerHeight = getResources().getDrawable(R.drawable.transparent_bg)
				.getIntrinsicHeight();
		int timeTxtViewHight = (int) getResources().getDimension(R.dimen.live_record_time_height);
		int cameraNameTxtHight = (int) getResources().getDimension(R.dimen.live_view_name_height);
		int sysStateHight = (int)getResources().getDimension(R.dimen.system_state_title_height);
		int surfaceViewHeight = mScreenHeight - titleBarHeight - controlBarHeight
				- dividerHeight - timeTxtViewHight - cameraNameTxtHight - sysStateHight;
		if (surfaceViewHeight < mScreenWidth * 0.75f)
			return new RelativeLayout.LayoutParams(mScreenWidth,
					surfaceViewHeight);
		return new RelativeLayout.LayoutParams(mScreenWidth,
				(int) (mScreenWidth * 0.75f));
	}
	
	/**
	 * Writes the same name into both the portrait and the fullscreen label; a null name leaves
	 * both unchanged.
	 */
	private void setCameraName(String cameraName)
	{
		if(cameraName != null)
		{
			mItemCameraName.setText(cameraName);
			mCameraNameText.setText(cameraName);
		}
	}

	/**
	 * Measured once at creation; later portrait layouts reuse these values instead of measuring
	 * again after rotation.
	 */
	private void initScreenSize() {
		mScreenHeight = (int) ScreenInfoUtil
				.getScreenHeight(PlaybackActivity.this);
		mScreenWidth = (int) ScreenInfoUtil
				.getScreenWidth(PlaybackActivity.this);
	}

	/**
	 * Disables the keyguard through a named KeyguardLock, kept in mKeyguardLock so onDestroy can
	 * re-enable it.
	 */
	private void disableKeyguard() {
		KeyguardManager keyguardManagerManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		mKeyguardLock = keyguardManagerManager
				.newKeyguardLock(mTag);
		mKeyguardLock.disableKeyguard();
	}

	private void lockOrientation() {
		setRequestedOrientation(ORIENTATION_SENSOR);
	}

	/**
	 * The Handler is bound to the looper of the thread running onCreate, the main thread, so
	 * handleMessage always runs there.
	 */
	private void initHandler() {
		mHandler = new Handler(this);
		mPlaybackTime = createInitialTime();
		mRecordTimer = new DelayedTask();
	}

    private ResourceItem getCameraDataFromIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            return (ResourceItem) intent.getSerializableExtra("camera_data_info");
        }
        return null;
    }

	/**
	 * In alarm mode this is the exact alarm instant; otherwise it is midnight today. Either way it
	 * serves as the axis start and as the base for seek offsets.
	 */
	private Calendar createInitialTime() {
		Calendar calendar = Calendar.getInstance();
		if(mFromAlarm)
		{
			calendar.setTimeInMillis(mAlarmTime);
		}
		else
		{
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		return calendar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from openPlaybackSettings.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				mHasNewTimeFromResult = true;
				Calendar calendar = (Calendar) data
						.getSerializableExtra(EXTRA_PLAYBACK_TIME);
				// A missing time ends the method here without setting mResultReceived, so the
				// surface callback does not treat it as a return from settings.
				if (calendar == null)
					return;
				mPlaybackTime = calendar;
				setTimeLineDate(mPlaybackTime);
				mRecordMedium = data.getIntExtra(EXTRA_PLAYBACK_MEDIUM, -1);
			} else if (resultCode == RESULT_CANCELED) {
				mHasNewTimeFromResult = false;
			}
			// Audio is not switched back on automatically after returning from settings.
			mAudioPendingResume = false;
			// handleSurfaceCreated reads this flag and clears it.
			mResultReceived = true;
			break;

		}
	}

	private void setTimeLineDate(Calendar calendar) {
		if (mTimeLineView != null)
		{
			mTimeLineView.setTimeDate(calendar);
		}
		if (mFullscreenTimeLineView != null)
		{
			mFullscreenTimeLineView.setTimeDate(calendar);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// FLAG_FULLSCREEN << 1 is the bit of FLAG_FORCE_NOT_FULLSCREEN, so each branch sets one
		// flag of the pair and clears the other.
		mLandscape = isLandscape();
		if (mLandscape) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Landscape hides the portrait chrome and shows the fullscreen control bar; portrait
			// does the reverse.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN << 1);
			hideChromeForFullscreen();
			showFullscreenControls();
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN << 1);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			hideFullscreenControls();
			restoreChrome();
		}
	}

	private boolean isLandscape() {
		boolean isLandscape = false;
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		}
		return isLandscape;
	}

	private void hideChromeForFullscreen() {
		mTitleBar.setVisibility(View.GONE);
		mDividerView.setVisibility(View.GONE);
		mTimeBar.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mRecordStateBar.setVisibility(View.GONE);
	}

	private void showFullscreenControls() {
		mFullscreenControlBar.setVisibility(View.VISIBLE);
		mCameraNameText.setVisibility(View.INVISIBLE);
		// resetPauseLayoutToFullscreen saves the overlay's current params before replacing them,
		// and restorePauseLayout uses those saved params.
		resetSurfaceToFullscreen();
		resetPauseLayoutToFullscreen();
		if (mRecording) {
			mFullscreenRecordState.setVisibility(View.VISIBLE);
		} else {
			mFullscreenRecordState.setVisibility(View.INVISIBLE);
		}
	}

	private void resetSurfaceToFullscreen() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if (params != null && mSurfaceView != null) {
			mSurfaceView.setLayoutParams(params);
		}
	}

	private void resetPauseLayoutToFullscreen() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if (params != null && mPauseLayout != null) {
			// Saved here so restorePauseLayout can return the overlay to its portrait placement.
			mPauseLayoutParams = (RelativeLayout.LayoutParams) mPauseLayout
					.getLayoutParams();
			mPauseLayout.setLayoutParams(params);
		}
	}

	private void hideFullscreenControls() {
		mFullscreenControlBar.setVisibility(View.INVISIBLE);
		mFullscreenRecordState.setVisibility(View.GONE);
		mCameraNameText.setVisibility(View.INVISIBLE);
	}

	private void restoreChrome() {
		mTitleBar.setVisibility(View.VISIBLE);
		mDividerView.setVisibility(View.VISIBLE);
		mTimeBar.setVisibility(View.VISIBLE);
		mControlBar.setVisibility(View.VISIBLE);
		// Recomputes the portrait surface size from the screen size stored at creation.
		resizeSurfaceToWindow();
		restorePauseLayout();
		if (mRecording) {
			mRecordStateBar.setVisibility(View.VISIBLE);
		} else {
			mRecordStateBar.setVisibility(View.INVISIBLE);
		}
	}

	private void resizeSurfaceToWindow() {
		RelativeLayout.LayoutParams params = computeSurfaceLayoutParams();
		if (params != null && mSurfaceView != null) {
			mSurfaceView.setLayoutParams(params);
		}
	}

	private void restorePauseLayout() {
		if (mPauseLayoutParams != null && mPauseLayout != null) {
			mPauseLayout.setLayoutParams(mPauseLayoutParams);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sets the exit flag so the surface teardown stops playback instead of pausing it,
			// then stops and finishes.
			mExitRequested = true;
			exitPlayback();
			break;
		}
		return false;
	}

	private void exitPlayback() {
		// The stop runs on a worker thread, and finish() does not wait for it.
		stopPlayThread();
		finish();
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.ExitBtn:
			mExitRequested = true;
			exitPlayback();
			break;
		case R.id.surfaceView:
			toggleFullscreenControls();
			break;
		case R.id.view_live_preview_img_ryt:
			openImageList();
			break;
		case R.id.PlayBtn:
		case R.id.FullscreenPlayBtn:
			onPlayClicked();
			break;
		case R.id.RecordBtn:
		case R.id.FullscreenRecordBtn:
			// Record and audio toggles are ignored while playback is paused or stopped.
			Boolean bool =isPlaybackPaused()||isPlaybackStopped();
			if (!bool) {
				toggleRecord();
			}
			break;
		case R.id.AudioBtn:
		case R.id.FullscreenAudioBtn:
		    bool =isPlaybackPaused()||isPlaybackStopped();
			if (!bool) {
				toggleAudio();
			}
			break;
		case R.id.CalendarBtn:
			openPlaybackSettings();
			break;
		case R.id.CaptureBtn:
		case R.id.FullscreenCaptureBtn:
		    bool = isPlaybackPaused() || isPlaybackStopped();
			if (!bool) {
			    // Disables the capture button for 150 ms so repeated taps during a capture do not
			    // start another one.
			    view.setEnabled(false);
				captureSnapshot();
				new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 150);
			}
			break;
		case R.id.PlaybackPauseBtn:
			onPauseClicked();
			break;
		}
	}

	void openImageList() {
		// While recording, a confirmation dialog comes first; its positive button stops the
		// recording before opening the image list.
		if (mRecording) {
			showQuitDialog();
		} else {
			Intent intent = new Intent(this, ImagesManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsLive", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.live_alertTitle);
		builder.setMessage(R.string.playback_quit_alertTip);
		builder.setPositiveButton(R.string.live_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The recording is stopped before leaving, so its thumbnail preview and
						// indicator reset happen on this screen.
						stopRecord();
						Intent intent = new Intent(PlaybackActivity.this,
								ImagesManagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("IsLive", false);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.live_no, null);
		mQuitDialog = builder.create();
		mQuitDialog.show();
	}

	private void toggleFullscreenControls() {
		// Only landscape has a fullscreen control bar to toggle. The camera name label stays
		// invisible in both branches.
		if (isLandscape()) {
			if (mFullscreenControlBar.getVisibility() == View.VISIBLE) {
				mFullscreenControlBar.setVisibility(View.INVISIBLE);
				mCameraNameText.setVisibility(View.INVISIBLE);
			} else {
				mFullscreenControlBar.setVisibility(View.VISIBLE);
				mCameraNameText.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDragStart(HorizontalScrollView scrollView) {
		// Remembers the audio state so handlePlayerStarted can switch audio back on after the
		// seek.
		mAudioPendingResume = mAudioOn;
		mPlayButton.setEnabled(false);
		mPlayButton.switchOff();
		mAudioButton.setEnabled(false);
		mAudioButton.switchOff();
		mFullscreenPlayButton.setEnabled(false);
		mFullscreenPlayButton.switchOff();
		mFullscreenAudioButton.setEnabled(false);
		mFullscreenAudioButton.switchOff();
		// Drops pending OSD updates and stops polling; otherwise updateOsdTime would keep
		// scrolling the bars while the user drags.
		mHandler.removeMessages(MSG_PLAY_TIME_UPDATE);
		if (this.mOsdTimer != null) {
			this.mOsdTimer.stop();
			this.mOsdTimer = null;
		}
		mStateBeforeDrag = mPlaybackState;
		// While STOPPING, OsdTimeTask posts nothing and isPlaybackStarted is false, until
		// playAtPosition or the seek result sets a state again.
		this.mPlaybackState = STATE_STOPPING;
	}

	@Override
	public void onScrolled(int dx, int dy, int x, int y,
			HorizontalScrollView scrollView) {
		// Mirrors a scroll of one bar onto the other. The moved bar's view records dx as its start
		// x, and the other bar is scrolled by the difference to its own start x.
		switch (scrollView.getId()) {
		case R.id.TimeBar:
			if (mTimeLineView != null) {
				mTimeLineView.setStartDrawX(dx);
				int fullscreenDrawX = dx
						- mFullscreenTimeLineView.getStartDrawX();
				mFullscreenTimeBar.scrollBy(fullscreenDrawX, 0);
			}
			break;
		case R.id.FullscreenTimeBar:
			if (mFullscreenTimeLineView != null) {
				mFullscreenTimeLineView.setStartDrawX(dx);
				int screenDrawX = dx - mTimeLineView.getStartDrawX();
				mTimeBar.scrollBy(screenDrawX, 0);
			}
			break;
		}
	}

	@Override
	public void onScrollStopped(HorizontalScrollView scrollView) {
		//每隔一个像素代表3秒
		int position=0;
		// Pixel position times 3 gives seconds from the axis start; e.g. startDrawX 1200 gives
		// 3600 s, one hour into the axis.
		switch (scrollView.getId()) {
		case R.id.TimeBar:
			position = mTimeLineView.getStartDrawX() * 3;
			playAtPosition(position);
			break;
		case R.id.FullscreenTimeBar:
			position = mFullscreenTimeLineView.getStartDrawX() * 3;
			playAtPosition(position);
			break;
		}
		Log.e("aaa","onScrollStop: "+scrollView.getId()+"\n"+position);
	}

	private void playAtPosition(int time) {
			Logger.debug(mTag, "playPosition() time:" + time);
			// Positions left of the axis start reset mCurrentPlaybackTime to 0 and restore the
			// pre-drag state without seeking.
			if (time < 0) {
				Logger.debug(mTag, "playPosition() (time < 0) time:" + time);
				mCurrentPlaybackTime = 0;
				restoreStateAfterDrag();
				this.mPlayButton.setEnabled(true);
				this.mAudioButton.setEnabled(true);
				this.mFullscreenAudioButton.setEnabled(true);
				this.mFullscreenPlayButton.setEnabled(true);
				return;
			}
			Logger.debug(mTag, "playPosition() mCurrentPlaybackTime:" + mCurrentPlaybackTime);
			mCurrentPlaybackTime = time;
			Bundle bundle = new Bundle();
			bundle.putInt("Playback_Location_Time", time);
			// Only a player that startPlay got going receives a seek. Any queued MSG_SEEK is
			// removed first, so only the latest drag position is sought.
			if (mPlayerState == STATE_PLAYING) {
				this.mPauseButton.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				mCalendarButton.setEnabled(false);
				this.mHandler.removeMessages(MSG_SEEK);
				sendBundleMessage(MSG_SEEK, bundle);
			} else {
				this.mPlayButton.setEnabled(true);
				this.mAudioButton.setEnabled(true);
				this.mFullscreenAudioButton.setEnabled(true);
				this.mFullscreenPlayButton.setEnabled(true);
				mProgressBar.setVisibility(View.INVISIBLE);
				mSurfaceView.setBackgroundColor(0);
				restoreStateAfterDrag();
			}
	}

	private void restoreStateAfterDrag() {
		mPlaybackState = mStateBeforeDrag;
		// Restarts OSD polling only when the restored state is started and no timer exists,
		// because onDragStart stopped it.
		if (mPlaybackState == MSG_STARTED && mOsdTimer == null) {
			mOsdTimer = new DelayedTask();
			mOsdTimer.schedule(new OsdTimeTask(), 500);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The message is posted first, but handleSurfaceCreated runs later on the same main
		// thread, after the player (if any) has received the new holder below.
		sendWhat(MSG_SURFACE_CREATED);
		try {
			if (mMediaPlayer != null && holder != null)
				mMediaPlayer.createViewSurface(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without a player the method returns before posting MSG_SURFACE_DESTROYED, so
		// handleSurfaceDestroyed runs only when a player exists.
		mSurfaceDestroyed = true;
		try {
			if (mMediaPlayer == null)
				return;
			mMediaPlayer.destroyViewSurface();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendWhat(MSG_SURFACE_DESTROYED);
	}

	private void onPlayClicked() {
		// Requires camera data and at least one record position; otherwise it shows a toast and
		// does nothing else.
		if (this.mCameraData==null){return;}
		List<Integer> segments = mCameraData.recordPos;
        if (segments == null || segments.size() == 0)
        {
            Logger.error(mTag, "queryPlaybackTimes queryCameraRecord null == recordPos");
            sendToastMessage(getString(R.string.playback_not_allot_record));
        }
        else
        {
			// A finished playback is only re-enabled here; this button does not restart it.
			if (isPlaybackFinished()) {
				mPlayButton.setEnabled(true);
				mFullscreenPlayButton.setEnabled(true);
			} else if (isPlaybackStarted()) {
				pausePlayer();
				mPauseButton.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				if (isPlaybackPaused()) {
					resumePlayer();
					mPauseButton.setVisibility(View.GONE);
				} else if (isPlaybackStopped()) {
					startPlaybackThread();
				} else {
					mProgressBar.setVisibility(View.INVISIBLE);
					mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
        }
	}

	private boolean isPlaybackFinished() {
		return (mPlaybackState == STATE_FINISHED);
	}

	/**
	 * STATE_STOPPING counts as not stopped, so the record, audio and capture buttons stay active
	 * while stopping.
	 */
	private boolean isPlaybackStopped() {
		boolean isPlaybackStopped = false;
		if (mPlaybackState == STATE_STOPPED) {
			Logger.debug(mTag, "isPlaybackStoped() PLAYBACK_STOPED");
			isPlaybackStopped = true;
		} else if (mPlaybackState == STATE_STOPPING) {
			Logger.debug(mTag, "isPlaybackStoped() PLAYBACK_STOPING");
		} else
			Logger.debug(mTag, "isPlaybackStoped() false");
		return isPlaybackStopped;
	}

	/**
	 * STATE_STARTING counts as not started, so a click during start falls through to the last
	 * branch of onPlayClicked.
	 */
	private boolean isPlaybackStarted() {
		boolean isPlaybackStarted = false;
		if (mPlaybackState == MSG_STARTED) {
			Logger.debug(mTag, "isPlaybackStarted() PLAYBACK_STARTED");
			isPlaybackStarted = true;
		} else if (mPlaybackState == STATE_STARTING) {
			Logger.debug(mTag, "isPlaybackStarted() PLAYBACK_STARTING");
		} else
			Logger.debug(mTag, "isPlaybackStarted() false");
		return isPlaybackStarted;
	}

	private boolean isPlaybackPaused() {
		return (mPlaybackState == STATE_PAUSED);
	}

	private void startPlaybackThread() {
		// Marked starting before the thread runs, so further clicks see a state that is neither
		// stopped nor started.
		mPlaybackState = STATE_STARTING;
		mStartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits for a pending stop to finish, so the old player is released before
                    // startPlay creates a new one.
                    if (mStopThread != null) {
                        mStopThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startPlay();
            }
        }, "Start Playing Thread");

		if (mStartThread != null) {
			mStartThread.start();
		}
	}
	
	/**
	 * Runs on a worker thread. It refreshes the record positions, queries segments and builds
	 * mPlaybackUrl, then creates and starts the player. Success is reported later through player
	 * callback 1. Every failure posts message 2, which handlePlayerStopState turns into the
	 * stopped UI.
	 */
	private void startPlay() {
	    loadRecordSegments();
	    mPlaybackState = STATE_STARTING;
        // A player that already reports state 1 is treated as started, and nothing is queried
        // again.
        if (mMediaPlayer != null && mMediaPlayer.getState() == 1) {
            Logger.error(this.mTag, "startPlay,mMediaPlayer is on palying...");
            mPlaybackState = MSG_STARTED;
            return;
        }
        try {
            if (!queryPlaybackTimes()) {
                Logger.error(this.mTag, "startPlay,queryPlaybackTimes failed.");
                mPlayerState = STATE_IDLE;
                sendWhat(2);
                return;
            }
        

            mPlayerState = STATE_PLAYING;
            // After onDestroy no player is created, although mPlayerState has already been set.
            if(!mDestroyed){
            sendWhat(STATE_PLAYING);
            mPlaybackUri = Uri.parse(mPlaybackUrl);
            Log.e("aaa","startPlay: "+maskPassword(mPlaybackUri.toString()));
            
            Logger.debug(this.mTag, "startPlay() mUri:" + maskPassword(mPlaybackUri.toString()));
            mMediaPlayer = MediaPlayerFactory
                    .createMediaPlayer(mPlaybackUri);
            if (mMediaPlayer != null) {
                mMediaPlayer.setMessageCallback(this);
                mMediaPlayer.start(mSurfaceView);
            } else
                sendWhat(2);
            }
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			// Notices name the failing layer by a letter (M, P, R or D) followed by the code. A
			// zero code posts only the stop message.
			if (e.getErrorCode() != 0)
			{
				sendNoticeMessage(MSG_NOTICE,
						this.getString(R.string.playback_start_failed_errorcode)
								+ "M" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(2);
		} catch (PlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0)
			{
				sendNoticeMessage(MSG_NOTICE,
						this.getString(R.string.playback_start_failed_errorcode)
								+ "P" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(2);
		} catch (PNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0)
			{
				sendNoticeMessage(MSG_NOTICE,
						this.getString(R.string.playback_start_failed_errorcode)
								+ "R" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(2);
		} catch (DNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0)
			{
				sendNoticeMessage(MSG_NOTICE,
						this.getString(R.string.playback_start_failed_errorcode)
								+ "D" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(2);
		}
	}
	
	
	/**
     * 回放录像查询
     */
    public void loadRecordSegments()
    {
        // Refreshes mCameraData.recordPos before querying. When platform capability 1 is present
        // and the camera is not cascaded, the positions come from getRecordPos and 57 is added if
        // absent. A failed fetch, or a new platform without old MAG support, falls back to
        // useFallbackRecordSegments. In the remaining cases the list is left as it was.
        List<Integer> recControl = null;
        if (mServInfo != null)
        {
            recControl = mServInfo.getPlatformCapability();
        }
        if (mCameraData != null && recControl != null)
        {
            if (recControl.contains(1) && mCameraData.cascadeFlag == 0)
            {
                CameraInfo cameraInfo = VMSNetSDK
                        .getVmsNetSdk()
                        .getRecordPos(mCameraData.id, getSessionId(), getServerAddress());
                if (cameraInfo != null)
                {
                    mCameraData.recordPos = cameraInfo.getRecordPos();
                    if (mCameraData.cascadeFlag == 1)
                    {
                        if (mCameraData.recordPos == null
                                || !mCameraData.recordPos.contains(1))
                        {
                            if (mCameraData.recordPos == null)
                            {
                                mCameraData.recordPos = new ArrayList<Integer>();
                            }
                            mCameraData.recordPos.add(1);
                        }
                    }
                    else if (mCameraData.recordPos == null
                            || !mCameraData.recordPos.contains(57))
                    {
                        if (mCameraData.recordPos == null)
                        {
                            mCameraData.recordPos = new ArrayList<Integer>();
                        }
                        mCameraData.recordPos.add(57);
                    }
                }
                else
                {
                    useFallbackRecordSegments();
                }
            }
            else if (VMSNetSDK.getInstance().isPlatformNew()
                    && !VMSNetSDK.getInstance().isPlatformOldWithMag())
            {
                useFallbackRecordSegments();
            }
        }
        else if (VMSNetSDK.getInstance().isPlatformNew()
                && !VMSNetSDK.getInstance().isPlatformOldWithMag())
        {
            useFallbackRecordSegments();
        }
    }

    public void useFallbackRecordSegments()
    {
        // Fixed lists: cascaded cameras get [51, 1], all others [51, 57]. The list replaces
        // whatever recordPos held.
        List<Integer> tempList = new ArrayList<Integer>();
        if (mCameraData.cascadeFlag == 1)
        {
            tempList.add(51);
            tempList.add(1);
        }
        else
        {
            tempList.add(51);
            tempList.add(57);
        }
        mCameraData.recordPos = tempList;
    }
	
	private boolean queryPlaybackTimes() {
		final RecordInfo recordInfo = new RecordInfo();
		// The window spans alarm ±3 minutes in alarm mode. Otherwise it runs from mPlaybackTime to
		// 24 h minus 1 s later, e.g. midnight to 23:59:59.
		mQueryStartCalendar = Calendar.getInstance();
		mQueryEndCalendar = Calendar.getInstance();
		if(mFromAlarm)
		{
			Calendar currentTimeCalendar = Calendar.getInstance();
			currentTimeCalendar.setTimeInMillis(mAlarmTime);
			Logger.debug(mTag, "queryPlaybackTimes,isAlarm currentTimeCalendar:"+DateFormatUtils.formatCalendar(currentTimeCalendar));
			
			mQueryStartCalendar.setTimeInMillis(mAlarmTime - 3 * 60 * 1000);
			Logger.debug(mTag, "queryPlaybackTimes,isAlarm startTimeCalendar:"+DateFormatUtils.formatCalendar(mQueryStartCalendar));
			
			mQueryEndCalendar.setTimeInMillis(mAlarmTime + 3 * 60 * 1000);
			Logger.debug(mTag, "queryPlaybackTimes,isAlarm endTimeCalendar:"+DateFormatUtils.formatCalendar(mQueryEndCalendar));
		}
		else
		{
			mQueryStartCalendar.setTimeInMillis(mPlaybackTime.getTimeInMillis());
			Logger.debug(mTag, "queryPlaybackTimes,startTimeCalendar:"+DateFormatUtils.formatCalendar(mQueryStartCalendar));
			
			mQueryEndCalendar.setTimeInMillis(mQueryStartCalendar
					.getTimeInMillis() + 24 * 3600 * MILLIS_PER_SECOND - 1000);
			Logger.debug(mTag, "queryPlaybackTimes,endTimeCalendar:"+DateFormatUtils.formatCalendar(mQueryEndCalendar));
		}
		// Copies kept for drawTimeSlices, which runs later on the UI thread.
		mSlotStartCalendar.setTimeInMillis(mQueryStartCalendar
				.getTimeInMillis());
		mSlotEndCalendar.setTimeInMillis(mQueryEndCalendar.getTimeInMillis());
		// After settings picked a day, only the medium chosen there is queried. Otherwise each
		// listed medium is tried in order until one succeeds.
		if (mHasNewTimeFromResult) {
			if (!queryByRecordPos(mQueryStartCalendar, mQueryEndCalendar,
					recordInfo)) {
				Logger.error(this.mTag,
						"queryPlaybackTimes queryRecordByMedium fail");
				return false;
			}
		} else {
			if (!queryByMedium(mQueryStartCalendar, mQueryEndCalendar,
					recordInfo)) {
				Logger.error(this.mTag,
						"queryPlaybackTimes queryRecordByMedium fail");
				return false;
			}
		}
		// A successful query with zero segments still ends playback, with the no-record notice.
		if (recordInfo.segmentCount <= 0) {
			Logger.debug(this.mTag,
					"queryPlaybackTimes,queryCameraRecord found none record.");
			sendNoticeMessage(MSG_NOTICE, this.getString(R.string.playback_no_record_file));
			return false;
		} 
			if (recordInfo != null) {
				if (recordInfo.recSegmentList != null) {
					mRecordStartTime = recordInfo.recSegmentList.get(0)
							.getStartTime();
					mRecordEndTime = recordInfo.recSegmentList.get(
							recordInfo.recSegmentList.size() - 1).getEndTime();
					// Cascaded cameras also keep the NCG time strings, which setNcgPlaybackUrl,
					// buildPlayUrl and handleLocation use.
					if(mCascadeFlag ==1)
					{
						mNcgBegin = recordInfo.recSegmentList.get(0).getNcg_startTime();
						mNcgEnd = recordInfo.recSegmentList.get(recordInfo.recSegmentList.size() - 1).getNcg_endTime();
					}
				}
			}
			
			// Non-cascaded playback builds its URL from the segment list URL; cascaded playback
			// builds an NCG URL from the camera index code.
			if(mCascadeFlag == 0){
				mPlaybackBaseUrl = recordInfo.segmentListPlayUrl;
				setPlaybackUrl(recordInfo.segmentListPlayUrl, mQueryStartCalendar, mQueryEndCalendar);	
			}else{
				setNcgPlaybackUrl(mCameraIndexCode,  mQueryStartCalendar, mQueryEndCalendar);
			}
			
			// Slices are drawn through runOnUiThread because this method runs on a worker thread.
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                drawTimeSlices(recordInfo);
	            }
	        });
			return true;
		}
	
	

	private void setNcgPlaybackUrl(String cameraIndexCode,
			Calendar queryStartCalendar, Calendar queryEndCalendar) {
		// Builds a cascaded (NCG) playback URL from the MAG stream address, the NCG begin and end
		// of the queried segments and record type 23. It then appends cnid, the query window in
		// milliseconds and the device credentials. mPlaybackUrl stays empty when there is no
		// server info or no MAG stream address.
		if (cameraIndexCode != null && !cameraIndexCode.equals("")){
			if (queryStartCalendar != null && queryEndCalendar != null)
			{
			    
			    String token = null;
	            // A missing token is only logged; the URL is still built, with a null token.
	            if (mServInfo != null && mServInfo.isTokenVerify())
	            {
	                token = VMSNetSDK.getInstance().getPlayToken(
	                        mServInfo.getSessionID());
	                if (token == null || token.equalsIgnoreCase(""))
	                {
	                    	Logger.error(this.mTag,
		                            "setNcgPlaybackUrl() getPlayToken failed! and ErrorCode: "
		                                    + VMSNetSDK.getInstance()
		                                            .getLastErrorCode());
	                }
	                
	            }
	            this.mPlaybackUrl = "";
	            DeviceInfo di = getDeviceInfo();
	            // Falls back to a fixed login name and password when the device info cannot be
	            // fetched.
	            if(di==null)
	            {
	            	di = new DeviceInfo();
	            	di.setLoginName("admin");
	            	di.setLoginPsw("YOUR_DEVICE_PASSWORD");
	            }
	            
	            if (mServInfo != null)
	            {
	            	MAGServer magServer = mServInfo.getMagServer();
	            	if (magServer != null && magServer.getMagStreamSerAddr() != null)
	                {
	                    String magIP = magServer.getMagStreamSerAddr();

	                    int magPort = magServer.getMagStreamSerPort();
	                    Logger.debug(this.mTag,
	                            "setNcgPlaybackUrl magIP:"
	                                    + magServer.getMagStreamSerAddr());
	                    Logger.debug(this.mTag,
	                            "setNcgPlaybackUrl magPort:" + magServer.getMagStreamSerPort());
	                    NCGPlaybackInfo info = new NCGPlaybackInfo();
	                    info.setBegin(mNcgBegin);
	                    info.setCameraIndexCode(cameraIndexCode);
	                    info.setEnd(mNcgEnd);
	                    info.setFileName("record.mp4");
	                    info.setMagIp(magIP);
	                    info.setMagPort(magPort);
	                    info.setRecordPos(mRecordMedium);
	                    info.setRecordType(23);
	                    info.setToken(token);
	                    
	                    StringBuilder stringBuilder = new StringBuilder();
	                    this.mPlaybackUrl = RtspClient.getInstance().generateNCGPlaybackUrl(info);
	                    // The appended tail has the form
	                    // &cnid=…|&startTime=…&endTime=…&deviceName=…&devicePassword=…. The
	                    // password stays last so maskPassword can cut it off.
	                    stringBuilder.append(mPlaybackUrl).append("&cnid=").append(mServInfo.getAppNetId())
	                    .append("|&startTime=").append(queryStartCalendar.getTimeInMillis())
	                    .append("&endTime=").append(queryEndCalendar.getTimeInMillis())
	                    .append("&deviceName=").append(di.getLoginName())
	                    .append("&devicePassword=").append(di.getLoginPsw());
	                    mPlaybackUrl = stringBuilder.toString();
	                    Logger.debug(this.mTag,
	                            "setNcgPlaybackUrl mPlaybackUrl:"
	                                    + maskPassword(mPlaybackUrl));
	            	}
	            }
			}
		}
	}

	/**
	 * Runs on the start worker thread. It tries every record position of the camera and fills
	 * recordInfo from the first query that succeeds.
	 */
	private boolean queryByMedium(Calendar startTime, Calendar endTime,
			RecordInfo recordInfo) {
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if ((vmsNetSDK == null)) {
			Logger.error(this.mTag,
					"queryPlaybackTimes,param error.vmsNetSDK is null.");
			sendNoticeMessage(MSG_NOTICE,
					this.getString(R.string.playback_query_record_file_failed));
			return false;
		}
		String sessionID = getSessionId();
		
        String[] guids = null;
        if (mCameraData != null)
        {
        	// Also refreshes mCameraIndexCode and mCascadeFlag from the camera data, for the URL
        	// builders.
        	mCameraIndexCode = mCameraData.id;
        	mCascadeFlag = mCameraData.cascadeFlag;

        	String mCameraGuid = mCameraData.guid;
            if (!TextUtils.isEmpty(mCameraGuid))
            {
                // The guid field may hold comma-separated guids. The i-th guid is set on the SDK
                // before the i-th position is queried; positions beyond the guid count reuse
                // whatever guid was set last.
                guids = mCameraGuid.split(",");
            }
            
        }
        else
        {
            return false;
        }
        List<Integer> recordPos = mCameraData.recordPos;
		if (recordPos == null || recordPos.size() == 0) {
			Logger.error(this.mTag,
					"queryPlaybackTimes queryCameraRecord null == recordPos");
			sendToastMessage(getString(R.string.playback_not_allot_record));
			return false;
		}
		mPlaybackMediums = recordPos;
		// The first position whose query succeeds wins and stays in mRecordMedium. The segment
		// list is cleared before each try, so segments from an earlier try are not kept.
		for (int i = 0; i != recordPos.size(); i++) {
			mRecordMedium = recordPos.get(i);
			recordInfo.recSegmentList.clear();
			if (guids != null && i < guids.length)
			{
				vmsNetSDK.setGuid(guids[i]);
			}
			boolean isQueryOk = false;
			if (mCascadeFlag == 0)
			{
				// The non-cascade query asks for record types 1,2,4,16 with ABS_TIME bounds; the
				// cascade query uses 16-character time strings and record type 23.
				ABS_TIME beginTime = new ABS_TIME(startTime);
				ABS_TIME endTime1 = new ABS_TIME(endTime);
				isQueryOk = vmsNetSDK.queryCameraRecord(getQueryAddress(),
						sessionID, mCameraIndexCode,
						"1,2,4,16", String.valueOf(mRecordMedium),
						beginTime, endTime1, recordInfo);
			}
			else
			{
				String beginTime = buildPlaybackTime(startTime);
				String endTime2 = buildPlaybackTime(endTime);
				isQueryOk = vmsNetSDK.queryNcgCameraRecord(getQueryAddrHead(mCameraData), sessionID, mCameraIndexCode, 23, mRecordMedium, beginTime, endTime2, recordInfo);
			}
			
			if (isQueryOk) {
				Logger.debug(mTag, "queryPlaybackTimes queryCameraRecord success, mPlaybackMediums:" + mPlaybackMediums);
				return true;
			}
			
		}
		// The error code after the last failed try selects the notice: 160 gives no record file,
		// 162 gives a session error, and anything else gives the generic text with an N-prefixed
		// code.
		int errcode = vmsNetSDK.getLastErrorCode();
		if (errcode == 160) {
			sendNoticeMessage(MSG_NOTICE, this.getString(R.string.playback_no_record_file));
		} else if (errcode == 162) {
			sendNoticeMessage(MSG_NOTICE, this.getString(R.string.session_id_error));
		} else {
			sendNoticeMessage(MSG_NOTICE,
					this.getString(R.string.playback_query_record_file_failed_errorcode)
							+ "N" + vmsNetSDK.getLastErrorCode() + ERROR_SUFFIX);
		}
		Logger.error(mTag, "queryPlaybackTimes queryCameraRecord fail, errorCode:"
						+ vmsNetSDK.getLastErrorCode());
		return false;
	}

	private String getQueryAddrHead(ResourceItem cameraData) {
		String queryAddr = null;
		if (mServInfo == null){
			Logger.error(this.mTag, "getQueryRequestAddrHead,param error.");
		}else if(mServInfo.isNewPlatform()){
			queryAddr = mServInfo.getMagServer().getMagHttpRequestAddrHead(true);
		}else if (cameraData != null){
			StringBuilder stringBuilder = new StringBuilder();
			String serverAddr = cameraData.acsIp;
			int serverPort = cameraData.acsPort;
			if (serverAddr.startsWith("http://")) {
				stringBuilder.append(serverAddr);
			}
			else{
				stringBuilder.append("http://").append(serverAddr);
			}
			stringBuilder.append(":").append(serverPort).append("/mag/");
			queryAddr = stringBuilder.toString();
		}
		return queryAddr;
	}

	/**
	 * Runs a single query with the medium chosen in settings (mRecordMedium). It still requires a
	 * non-empty recordPos list, which also becomes mPlaybackMediums.
	 */
	private boolean queryByRecordPos(Calendar startTime, Calendar endTime,
			RecordInfo recordInfo) {

		if ((startTime == null) || (endTime == null)) {
			Logger.error(this.mTag, "queryPlaybackTimes play time is null");
			return false;
		}
		if (recordInfo == null) {
			Logger
					.error(this.mTag, "queryPlaybackTimes recordInfo == null");
			return false;
		}
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if ((vmsNetSDK == null)) {
			Logger.error(this.mTag,
					"queryPlaybackTimes,param error.vmsNetSDK is null.");
			sendNoticeMessage(MSG_NOTICE,
					this.getString(R.string.playback_query_record_file_failed));
			return false;
		}
		String sessionID = getSessionId();
		
		List<Integer> recordPos = null;
		if (mCameraData != null) {
			mCameraIndexCode = mCameraData.id;
			recordPos = mCameraData.recordPos;
			mCascadeFlag = mCameraData.cascadeFlag;
		}
		if (recordPos == null || recordPos.size() == 0) {
			Logger.error(this.mTag,
					"queryPlaybackTimes queryCameraRecord null == recordPos");
			sendToastMessage(getString(R.string.playback_not_allot_record));
			return false;
		}
		mPlaybackMediums = recordPos;
		
		boolean isQueryOk = false;
		if (mCascadeFlag == 0)
		{
			ABS_TIME beginTime = new ABS_TIME(startTime);
			ABS_TIME endTime1 = new ABS_TIME(endTime);
			isQueryOk = vmsNetSDK.queryCameraRecord(getQueryAddress(),
					sessionID, mCameraIndexCode,
					"1,2,4,16", String.valueOf(mRecordMedium),
					beginTime, endTime1, recordInfo);
		}
		else
		{
			String beginTime = buildPlaybackTime(startTime);
			String endTime2 = buildPlaybackTime(endTime);
			isQueryOk = vmsNetSDK.queryNcgCameraRecord(getQueryAddrHead(mCameraData), sessionID, mCameraIndexCode, 23, mRecordMedium, beginTime, endTime2, recordInfo);
		}
		if (!isQueryOk) {
			int errcode = vmsNetSDK.getLastErrorCode();
			if (errcode == 160) {
				sendNoticeMessage(MSG_NOTICE, this.getString(R.string.playback_no_record_file));
			} else if (errcode == 162) {
				sendNoticeMessage(MSG_NOTICE, this.getString(R.string.session_id_error));
			} else {
				sendNoticeMessage(MSG_NOTICE,
						this.getString(R.string.playback_query_record_file_failed_errorcode)
								+ "N" + vmsNetSDK.getLastErrorCode() + ERROR_SUFFIX);
			}
			Logger.error(this.mTag,
					"queryPlaybackTimes queryCameraRecord fail, errorCode:"
							+ vmsNetSDK.getLastErrorCode());
			return false;
		}
		return true;
	}

	/**
	 * Builds the non-cascade URL for the query window. On a new platform, RtspClient combines the
	 * MAG stream address, MAG version, segment URL, token and the begin and end in
	 * yyyyMMddTHHmmssZ form. On an old platform the segment URL is used unchanged. Both forms get
	 * cnid, the window in milliseconds and the device credentials appended.
	 */
	private void setPlaybackUrl(String cameraUrl, Calendar start,
			Calendar stop) {
		if ((cameraUrl == null) || (cameraUrl.equals("")) || (start == null)
				|| (stop == null)) {
			return;
		}
		String token = null;
		if (mServInfo != null && mServInfo.isTokenVerify()) {
			token = VMSNetSDK.getInstance()
					.getPlayToken(mServInfo.getSessionID());
			if (token == null || token.equalsIgnoreCase(""))
				Logger.error(this.mTag,
						"setPlaybackUrl() getPlayToken failed! and ErrorCode: "
								+ VMSNetSDK.getInstance().getLastErrorCode());
		}
		this.mPlaybackUrl = "";
		DeviceInfo di = getDeviceInfo();
		if(di==null){
			di = new DeviceInfo();
			di.setLoginName("admin");
			di.setLoginPsw("YOUR_DEVICE_PASSWORD");
		}
		Calendar.getInstance().setTimeInMillis(mAlarmTime);
		
		String startTime = buildPlaybackTime(start);
		String stopTime = buildPlaybackTime(stop);

		
		if (mServInfo != null) {
			if (mServInfo.isNewPlatform()) {
				PlaybackInfo info = new PlaybackInfo();
				MAGServer magServer = mServInfo.getMagServer();
				if (magServer != null && magServer.getMagStreamSerAddr() != null) {
					info.setMagIp(magServer.getMagStreamSerAddr());
					info.setMagPort(magServer.getMagStreamSerPort());
					Logger.debug(this.mTag,
							"setPlaybackUrl magIP:"
									+ magServer.getMagStreamSerAddr());
					Logger.debug(this.mTag,
							"setPlaybackUrl magPort:" + magServer.getMagStreamSerPort());

				}
				
				int magVersion = VMSNetSDK.getInstance().isNewMagVersion();
				Logger.debug(this.mTag,
						"setPlaybackUrl MAGVersion:" + magVersion);
				info.setMagVersion(magVersion);
				info.setPlaybackUrl(cameraUrl);
				info.setToken(token);
				info.setBegin(startTime);
				info.setEnd(stopTime);
				Logger.debug(this.mTag,
						"setPlaybackUrl url:" + cameraUrl);
				Logger.debug(this.mTag,
						"setPlaybackUrl token:" + (token == null ? null : "***"));
				this.mPlaybackUrl = RtspClient.getInstance().generatePlaybackUrl(info);
			} else {
				this.mPlaybackUrl = cameraUrl;
			}
		}

		// Logged before the credentials are appended, which is why no masking is needed here.
		Logger.error(this.mTag, "setPlaybackUrl() PlaybackUrl:"
				+ this.mPlaybackUrl);

		// devicePassword stays the last parameter so maskPassword can cut it off.
		this.mPlaybackUrl = (this.mPlaybackUrl + "&cnid="
				+ mServInfo.getAppNetId() + "|&startTime="
				+ start.getTimeInMillis() + "&endTime="
				+ stop.getTimeInMillis() + "&deviceName="
				+ di.getLoginName() + "&devicePassword="
				+ di.getLoginPsw());
		Logger.error(this.mTag, "setPlaybackUrl() PlaybackUrl:"
				+ maskPassword(this.mPlaybackUrl));
	}

	// 日志中隐藏设备密码
	private static String maskPassword(String url) {
		if (url == null) {
			return null;
		}
		// Everything from the first &devicePassword= onward is replaced; e.g.
		// …&deviceName=a&devicePassword=b becomes …&deviceName=a&devicePassword=***. Any text
		// after the password is dropped from the logged string too.
		int index = url.indexOf("&devicePassword=");
		if (index < 0) {
			return url;
		}
		return url.substring(0, index) + "&devicePassword=***";
	}

	/**
	 * Formats local calendar fields as yyyyMMddTHHmmssZ, 16 characters, the layout parseNcgTime
	 * reads back. The Z is appended literally; the time is not converted.
	 */
	private String buildPlaybackTime(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String Month = padTwoDigits(month);
		String Day = padTwoDigits(day);
		String Hour = padTwoDigits(hour);
		String Minute = padTwoDigits(minute);
		String Second = padTwoDigits(second);
		StringBuffer sb = new StringBuffer();
		sb.append(year).append(Month).append(Day).append("T").append(Hour)
				.append(Minute).append(Second).append("Z");
		Logger.info(this.mTag, "getPlaybackTime() time::" + sb.toString());
		return sb.toString();
	}

	/**
	 * Left-pads single digits: 7 becomes "07", 12 stays "12".
	 */
	private String padTwoDigits(int number) {
		String value = "" + number;
		if (number < 10) {
			value = "0" + number;
		}
		return value;
	}
	
	/**
	 * Network lookup of the camera's device login. It returns null without camera data, server
	 * address or session id, or when either SDK call fails. Callers then fall back to a fixed
	 * login.
	 */
	private DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = null;
        if (this.mCameraData != null) {
            VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
            if (vmsNetSDK == null)
            {
                Logger.error(this.mTag, "getDeviceInfo,param error.vmsNetSDK is null.");
                return null;
            }
            String serverAddr = getServerAddress();
            if ((serverAddr == null) || (serverAddr.equals(""))) {
                return null;
            }
            String sessionId = getSessionId();
            if ((sessionId == null) || (sessionId.equals(""))) {
                return null;
            }
            // A camera without a deviceId is looked up in full first. On success mCameraData is
            // replaced by the converted item, and later code keeps using that item.
            if (this.mCameraData.deviceId == null || this.mCameraData.deviceId.equals("")) {
                CameraInfoEx cameraInFoEx = new CameraInfoEx();
                cameraInFoEx.setId(mCameraData.id);
                if (vmsNetSDK.getCameraInfoEx(serverAddr, sessionId,
                        this.mCameraData.id, cameraInFoEx)) {
                    ResourceItem cameraData = convertCameraInfo(cameraInFoEx);
                    this.mCameraData = cameraData;
                } else {
                    return deviceInfo;
                }
            }
            deviceInfo = new DeviceInfo();
            if (!vmsNetSDK.getDeviceInfo(serverAddr, sessionId,
                    mCameraData.deviceId, deviceInfo)) {
                deviceInfo = null;
            }

        }
        return deviceInfo;
    }
	
    /**
     * Copies CameraInfoEx into a ResourceItem with dataType 3; id becomes the string form of
     * the id.
     */
    private ResourceItem convertCameraInfo(CameraInfoEx cameraInfoEx)
    {
        Logger.debug(mTag, "Convert2CameraListItemData");
        if (cameraInfoEx == null)
        {
            return null;
        }
        Logger.debug(mTag, "Id:" + cameraInfoEx.getId());
        Logger.debug(mTag, "DeviceId:" + cameraInfoEx.getDeviceId());
        Logger.debug(mTag, "Name:" + cameraInfoEx.getName());
        Logger.debug(mTag, "Type:" + cameraInfoEx.getType());
        Logger.debug(mTag, "PTZControl:" + cameraInfoEx.isPTZControl());
        Logger.debug(mTag, "isOnline:" + cameraInfoEx.isOnline());
        Logger.debug(mTag, "RecordPos:" + cameraInfoEx.getRecordPos());
        Logger.debug(mTag, "UserCapability:" + cameraInfoEx.getUserCapability());
        Logger.debug(mTag, "AcsIP:" + cameraInfoEx.getAcsIP());
        Logger.debug(mTag, "AcsPort:" + cameraInfoEx.getAcsPort());
        Logger.debug(mTag, "ChannelNo:" + cameraInfoEx.getChannelNo());
        Logger.debug(mTag, "CollectedFlag:" + cameraInfoEx.getGroupId());
        Logger.debug(mTag, ":" + cameraInfoEx.getCollectedFlag());
        Logger.debug(mTag, "DeviceNetId:" + cameraInfoEx.getDeviceNetId());
        Logger.debug(mTag, "Latitude:" + cameraInfoEx.getLongitude());
        Logger.debug(mTag, "Latitude:" + cameraInfoEx.getLatitude());
        Logger.debug(mTag, "CascadeFlag:" + cameraInfoEx.getCascadeFlag());

        ResourceItem data = new ResourceItem();
        data.dataType = 3;
        Logger.debug(mTag, "Convert2CameraListItemData() data.dataType:" + data.dataType);
        data.type = cameraInfoEx.getType();
        data.id = ((cameraInfoEx.getId() + ""));
        data.deviceId = cameraInfoEx.getDeviceId();
        data.name = cameraInfoEx.getName();
        data.ptzControl = cameraInfoEx.isPTZControl();
        data.online = cameraInfoEx.isOnline();
        data.recordPos = (cameraInfoEx.getRecordPos());
        data.userCapability = (cameraInfoEx.getUserCapability());
        data.acsIp = (cameraInfoEx.getAcsIP());
        data.acsPort = (cameraInfoEx.getAcsPort());
        data.channelNo = (cameraInfoEx.getChannelNo());
        data.groupId = (cameraInfoEx.getGroupId());
        data.collectedFlag = (cameraInfoEx.getCollectedFlag());
        data.deviceNetId = (cameraInfoEx.getDeviceNetId());
        data.longitude = (cameraInfoEx.getLongitude());
        data.latitude = (cameraInfoEx.getLatitude());
        data.cascadeFlag = cameraInfoEx.getCascadeFlag();
        return data;
    }
    
	/**
	 * New platforms query through the MAG HTTP head and old ones through the server address;
	 * without server info the result is null.
	 */
	private String getQueryAddress() {
		String addr = null;
		if (mServInfo == null) {
			Logger.error(this.mTag, "getQueryRequestAddrHead,param error.");
		} else if (mServInfo.isNewPlatform())
			addr = mServInfo.getMagServer().getMagHttpRequestAddrHead(true);
		else {
			addr = getServerAddress();
		}
		return addr;
	}
	
	protected String getServerAddress() {
		if (mUserInfo == null) {
			return "";
		}
		String mServerAddress = mUserInfo.getServerIp();
		if (mServerAddress == null) {
			mServerAddress = "";
		}
		if (!(mServerAddress.contains("http://"))&&!(mServerAddress.contains("https://"))) {
			mServerAddress = "http://" + mServerAddress;
		}
		mServerAddress = mServerAddress.trim();
		return mServerAddress;
	}

	/**
	 * Never returns null; a missing store or session id gives "", which callers such as
	 * getDeviceInfo treat as absent.
	 */
	protected String getSessionId() {
		if (mUserInfo == null)
		{
			Logger.error(mTag, "getServerSessionId,param error.mUserInformation is null.");
			return "";
		}
		String sessionId = mUserInfo.getSessionId();
		if (sessionId == null)
		{
			sessionId = "";
		}
		sessionId = sessionId.trim();
		return sessionId;
	}

	/**
	 * Runs on the UI thread. Alarm mode draws one slice spanning the whole query window with the
	 * first segment's type. Otherwise it draws one slice per segment on both timelines. A segment
	 * without times stops drawing and returns before invalidate.
	 */
	private void drawTimeSlices(RecordInfo recodeInfo) {
		if (recodeInfo == null || recodeInfo.recSegmentList == null
				|| recodeInfo.recSegmentList.size() == 0) {
			return;
		}
		mTimeLineView.clearTimeSlices();
		mFullscreenTimeLineView.clearTimeSlices();
		// The slot calendars were copied from the query window in queryPlaybackTimes.
		if (mFromAlarm && mSlotStartCalendar != null && mSlotEndCalendar != null) {
			mTimeLineView.addTimeSlice(0, mSlotStartCalendar, mSlotEndCalendar,
					mapRecordType(recodeInfo.recSegmentList.get(0).getRecordType()));
			mFullscreenTimeLineView.addTimeSlice(0, mSlotStartCalendar, mSlotEndCalendar,
					mapRecordType(recodeInfo.recSegmentList.get(0).getRecordType()));
			

		} else {
			int i = 0;
			for (RecordSegment recordSegment : recodeInfo.recSegmentList) {
				Calendar tempBeginTime;
				Calendar tempEndTime;
				if(mCascadeFlag == 0) 
				{
					if(recordSegment.getStartTime() == null ||recordSegment.getEndTime() == null )
					{
						Logger.error(mTag, "setTimeLineTimeSlices() recordSegment.getStartTime() == null");
						return;
					}
					tempBeginTime = absTimeToCalendar(recordSegment.getStartTime());
					tempEndTime = absTimeToCalendar(recordSegment.getEndTime());
					Logger.error(mTag, "setTimeLineTimeSlices() tempBeginTime:"+recordSegment.getStartTime().toString());
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime:"+recordSegment.getEndTime().toString());
				}
				else
				{
					if(TextUtils.isEmpty(recordSegment.getNcg_startTime()) ||TextUtils.isEmpty(recordSegment.getNcg_endTime()) )
					{
						Logger.error(mTag, "setTimeLineTimeSlices() recordSegment.getNcg_startTime() == null");
						return;
					}
					tempBeginTime = parseNcgTime(recordSegment.getNcg_startTime());
					tempEndTime = parseNcgTime(recordSegment.getNcg_endTime());
					Logger.error(mTag, "setTimeLineTimeSlices() tempBeginTime:"+recordSegment.getNcg_startTime());
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime:"+recordSegment.getNcg_endTime());
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.year:"+tempEndTime.get(Calendar.YEAR));
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.month:"+tempEndTime.get(Calendar.MONTH));
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.day:"+tempEndTime.get(Calendar.DAY_OF_MONTH));
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.hour:"+tempEndTime.get(Calendar.HOUR_OF_DAY));
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.minute:"+tempEndTime.get(Calendar.MINUTE));
					Logger.error(mTag, "setTimeLineTimeSlices() tempEndTime.second:"+tempEndTime.get(Calendar.SECOND));
				}
				
				Logger.error(mTag, "setTimeLineTimeSlices() recordSegment.getRecordType()"+recordSegment.getRecordType());
				mTimeLineView.addTimeSlice(i,tempBeginTime, tempEndTime, mapRecordType(recordSegment.getRecordType()));
				mFullscreenTimeLineView.addTimeSlice(i, tempBeginTime, tempEndTime, mapRecordType(recordSegment.getRecordType()));
				i++;
			}
		}
		mTimeLineView.invalidate();
		mFullscreenTimeLineView.invalidate();
	}
	
	
	/**
	 * Reads the 16-character yyyyMMddTHHmmssZ form by fixed offsets (date at 0–8, time at 9–15)
	 * and turns the 1-based month into Calendar's 0-based one. Any other length gives null.
	 * Milliseconds keep the current time's value.
	 */
	private Calendar parseNcgTime(String date){
		if (date.length() == 16)
        {
            int year = Integer.parseInt(date.substring(0, 4));
            int mouth = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            int hour = Integer.parseInt(date.substring(9, 11));
            int minute = Integer.parseInt(date.substring(11, 13));
            int second = Integer.parseInt(date.substring(13, 15));
            Calendar result = Calendar.getInstance();
            result.set(Calendar.YEAR, year);
            result.set(Calendar.MONTH, mouth - 1);
            result.set(Calendar.DAY_OF_MONTH, day);
            result.set(Calendar.HOUR_OF_DAY, hour);
            result.set(Calendar.MINUTE, minute);
            result.set(Calendar.SECOND, second);
            return result;
        }
		return null;
	}
	
	/**
	 * Copies each ABS_TIME field into the matching Calendar field as it is. Milliseconds keep the
	 * current time's value.
	 */
	private Calendar absTimeToCalendar(ABS_TIME abstime){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, abstime.dwYear);
		calendar.set(Calendar.MONTH, abstime.dwMonth);
		calendar.set(Calendar.DAY_OF_MONTH, abstime.dwDay);
		calendar.set(Calendar.HOUR_OF_DAY, abstime.dwHour);
		calendar.set(Calendar.MINUTE, abstime.dwMinute);
		calendar.set(Calendar.SECOND, abstime.dwSecond);
		return calendar;
	}

	/**
	 * Maps SDK record types to timeline slice types: 1 and 23 give 0, 16 gives 1, 2 and any
	 * unlisted type give 2, and 4 gives 3.
	 */
	private int mapRecordType(int recordType) {
		int type = 0;
		switch (recordType) {
		case 1:
		case 23:
			break;
		case 2:
			type = 2;
			break;
		case 4:
			type = 3;
			break;
		case 16:
			type = 1;
			break;
		default:
			type = 2;
			break;
		}
		return type;
	}

	private void stopPlayThread() {
		// Marks the state as stopping at once. Then, on a worker thread, it waits for any start
		// thread, stops the player and posts message 4, whose handler resets the UI to stopped.
		mPlaybackState = STATE_STOPPING;
		mStopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mStartThread != null) {
                        mStartThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				boolean bool = stopPlayer();
				Log.e(mTag, "stop rej is " + bool);
                PlaybackActivity.this.sendWhat(4);
            }
        }, "StopPlayThread");

		if (mStopThread != null)
			mStopThread.start();
	}

	/**
	 * Stops audio, ends any recording, adds the session's traffic to the statistics, stops the
	 * player and drops the reference. It returns true only when a player existed; either way the
	 * state ends as STATE_STOPPED.
	 */
	private boolean stopPlayer() {
		boolean isStop = false;
		mPlaybackState = STATE_STOPPING;
		if (mMediaPlayer == null) {
			mPlaybackState = STATE_STOPPED;
			isStop = false;
		} else {
			if (mAudioOn) {
			    mMediaPlayer.stopAudio();
				mAudioOn = false;
			}
			if (mRecording) {
				if (mMediaPlayer == null) {
					mPlaybackState = STATE_STOPPED;
					isStop = false;
					return isStop;
				}
				mMediaPlayer.stopRecord();
				mRecording = false;
			}
			updateFlowStatistics();
			if (mMediaPlayer == null) {
				mPlaybackState = STATE_STOPPED;
				isStop = false;
			} else {
				mMediaPlayer.stop();
				mMediaPlayer = null;
				mPlaybackState = STATE_STOPPED;
				isStop = true;
			}
		}
		return isStop;
	}

	/**
	 * Stops and restarts on one thread, without the start/stop join handshake.
	 * mHasNewTimeFromResult is cleared only after startPlay has used it to query the medium
	 * chosen in settings.
	 */
	private void restartPlayback() {
		mAudioButton.switchOff();
		mFullscreenAudioButton.switchOff();
		mPauseButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mCalendarButton.setEnabled(false);
		// The UI reset above runs on the calling (UI) thread before the worker thread stops and
		// restarts the player.
		mPlaybackState = STATE_STOPPING;
		new Thread(new Runnable() {
            @Override
            public void run() {
                PlaybackActivity.this.stopPlayer();
                startPlay();
                mHasNewTimeFromResult = false;
            }
        }, "restartThread").start();
	}

	/**
	 * Resumes the player and the record timer, then posts MSG_RESUMED. A missing player or an
	 * exception posts MSG_RESUME_FAILED, which handleMessage maps to the paused UI.
	 */
	private void resumePlayer() {
		mProgressBar.setVisibility(View.VISIBLE);
		mCalendarButton.setEnabled(false);
		try {
			if (mMediaPlayer == null)
				sendWhat(MSG_RESUME_FAILED);
			else {
				mMediaPlayer.resume();
                if (mRecordTimer != null) {
                    mRecordTimer.resume();
                }
				sendWhat(MSG_RESUMED);
			}
		} catch (PlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_resume_failed_errorcode)
						+ "P" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_RESUME_FAILED);
		} catch (PNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_resume_failed_errorcode)
						+ "R" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_RESUME_FAILED);
		} catch (DNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_resume_failed_errorcode)
						+ "D" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_RESUME_FAILED);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_resume_failed_errorcode)
						+ "M" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_RESUME_FAILED);
		}
	}

	/**
	 * Mirror of resumePlayer: success posts MSG_PAUSED. A missing player or an exception posts
	 * MSG_PAUSE, which handleMessage maps to the playing UI.
	 */
	private void pausePlayer() {
		try {
			if (mMediaPlayer == null)
				sendWhat(MSG_PAUSE);
			else {
				mMediaPlayer.pause();
                if (mRecordTimer != null) {
                    mRecordTimer.pause();
                }
				sendWhat(MSG_PAUSED);
			}
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_pause_failed_errorcode)
						+ "M" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_PAUSE);
		} catch (PlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_pause_failed_errorcode)
						+ "P" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_PAUSE);
		} catch (PNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_pause_failed_errorcode)
						+ "R" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_PAUSE);
		} catch (DNetSDKException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_pause_failed_errorcode)
						+ "D" + e.getErrorCode() + ERROR_SUFFIX);
			}
			sendWhat(MSG_PAUSE);
		}
	}

	/**
	 * Seeks by restarting the stream, with time as the offset in milliseconds from the window
	 * start. On a worker thread it rebuilds the URL with the new begin time and starts the player
	 * on it. A missing player or any exception posts message 2 and a location-failed notice.
	 */
	private void setPlayTime(final long time) {
		Logger.debug(mTag, "setPlayTime() time:" + time);
		mPlaybackState = STATE_STARTING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri stopUri = null;
				try {
					if (mMediaPlayer == null) {
						sendNoticeMessage(MSG_NOTICE,
								getString(R.string.playback_location_failed));
						sendWhat(2);
					} else {
						// Each buildPlayUrl call may query device info and a play token over the
						// network, which is why this work stays on the worker thread.
						String playbackUrl = buildPlayUrl(time);
						Logger.debug(mTag, "setPlayTime(), playbackUrl:" + maskPassword(playbackUrl));
						Uri startUri = null;
						if ((playbackUrl != null) && (playbackUrl.length() != 0)) {
							startUri = Uri.parse(playbackUrl);
						}
						if ((mMediaPlayer != null)) {
							mMediaPlayer.setMessageCallback(PlaybackActivity.this);
							mMediaPlayer.start(mSurfaceView, startUri);
						}
						// A second URL, built by the same call, goes to setPlayedTime together
						// with the offset.
						String paurl = buildPlayUrl(time);
						Logger.debug(mTag, "setPlayTime(), playbackUrl:" + maskPassword(paurl));
						if ((paurl != null) && (paurl.length() != 0)) {
							stopUri = Uri.parse(paurl);
						}
						Log.e("aaa","run: " + maskPassword(String.valueOf(stopUri)));
						if ((stopUri != null) && (mMediaPlayer != null))
							mMediaPlayer.setPlayedTime(time, stopUri);
					}
				} catch (MediaPlayerException e) {
					e.printStackTrace();
					if (e.getErrorCode() != 0) {
						sendNoticeMessage(
								MSG_NOTICE,
								getString(R.string.playback_location_failed)
										+ "M" + e.getErrorCode() + ")");
					}
					sendWhat(2);
				} catch (PlayerException e) {
					e.printStackTrace();
					if (e.getErrorCode() != 0) {
						sendNoticeMessage(
								MSG_NOTICE,
								getString(R.string.playback_location_failed_errorcode)
										+ "P" + e.getErrorCode() + ")");
					}
					sendWhat(2);
				} catch (PNetSDKException e) {
					e.printStackTrace();
					if (e.getErrorCode() != 0) {
						sendNoticeMessage(
								MSG_NOTICE,
								getString(R.string.playback_location_failed_errorcode)
										+ "R" + e.getErrorCode() + ")");
					}
					sendWhat(2);
				} catch (DNetSDKException e) {
					e.printStackTrace();
					if (e.getErrorCode() != 0) {
						sendNoticeMessage(
								MSG_NOTICE,
								getString(R.string.playback_location_failed_errorcode)
										+ "D" + e.getErrorCode() + ")");
					}
					sendWhat(2);
				}
			}
		}).start();
	}

	/**
	 * Rebuilds mPlaybackUrl for a seek and returns it. The new begin is mPlaybackTime plus the
	 * offset; the end stays at the query window's end; the appended startTime and endTime still
	 * carry the whole window.
	 */
	private String buildPlayUrl(long timeOffset) {
		String playbackUrl = null;
		String playtoken = null;
		// An empty URL means playback was never set up, and it is returned unchanged.
		if ((this.mPlaybackUrl == null)
				|| (this.mPlaybackUrl.length() == 0)) {
			Logger.error(this.mTag,"modifyUrlByToken(), mPlaybackUrl == null || mPlaybackUrl.length() == 0");
			playbackUrl = this.mPlaybackUrl;
			return playbackUrl;
		}
		
		DeviceInfo di = getDeviceInfo();
		if(di==null)
		{
			di = new DeviceInfo();
			di.setLoginName("admin");
			di.setLoginPsw("YOUR_DEVICE_PASSWORD");
		}
		// Alarm mode subtracts three minutes because the window begins three minutes before the
		// alarm. For example, alarm 10:30 with an offset of 180000 ms gives a begin of 10:30.
		long timeInMillis = mPlaybackTime.getTimeInMillis() + timeOffset - (mFromAlarm ? 3 * 60 * 1000 : 0);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(timeInMillis);
		String newStartTime = buildPlaybackTime(startCalendar);
		if(mServInfo == null || !mServInfo.isTokenVerify()){
		}else{
			playtoken = VMSNetSDK.getInstance().getPlayToken(mServInfo.getSessionID());
		}
		if (mCascadeFlag == 0)
		{
			// A non-cascade playback with no base URL returns null.
			if (TextUtils.isEmpty(mPlaybackBaseUrl)){
				return playbackUrl;
			}
			if (mServInfo != null) {
				if (mServInfo.isNewPlatform()) {
					PlaybackInfo info = new PlaybackInfo();
					MAGServer magServer = mServInfo.getMagServer();
					if (magServer != null && magServer.getMagStreamSerAddr() != null) {
						info.setMagIp(magServer.getMagStreamSerAddr());
						info.setMagPort(magServer.getMagStreamSerPort());
						Logger.debug(this.mTag,
								"modifyUrlByToken magIP:"
										+ magServer.getMagStreamSerAddr());
						Logger.debug(this.mTag,
								"modifyUrlByToken magPort:" + magServer.getMagStreamSerPort());

					}
					
					int magVersion = VMSNetSDK.getInstance().isNewMagVersion();
					Logger.debug(this.mTag,
							"modifyUrlByToken MAGVersion:" + magVersion);
					info.setMagVersion(magVersion);
					info.setPlaybackUrl(mPlaybackBaseUrl);
					info.setToken(playtoken);
					info.setBegin(newStartTime);
					info.setEnd(buildPlaybackTime(mQueryEndCalendar));
					Logger.debug(this.mTag,
							"modifyUrlByToken url:" + mPlaybackBaseUrl);
					Logger.debug(this.mTag,
							"modifyUrlByToken token:" + (playtoken == null ? null : "***"));
					
					this.mPlaybackUrl = RtspClient.getInstance().generatePlaybackUrl(info);
				} else {
					this.mPlaybackUrl = mPlaybackBaseUrl;
				}
			}

			this.mPlaybackUrl = (this.mPlaybackUrl + "&cnid="
					+ mServInfo.getAppNetId() + "|&startTime="
					+ mQueryStartCalendar.getTimeInMillis() + "&endTime="
					+ mQueryEndCalendar.getTimeInMillis() + "&deviceName="	+ di.getLoginName() + "&devicePassword="
					+ di.getLoginPsw());
			
		}else{
			// Cascade seeks keep mNcgEnd as the end and need the MAG stream address; without it,
			// mPlaybackUrl is returned as it was.
			if (mServInfo != null) {
             MAGServer magServer = mServInfo.getMagServer();
             if (magServer != null && magServer.getMagStreamSerAddr() != null)
             {
                 String magIP = magServer.getMagStreamSerAddr();

                 int magPort = magServer.getMagStreamSerPort();
                 Logger.debug(this.mTag,
                         "modifyUrlByToken magIP:"
                                 + magServer.getMagStreamSerAddr());
                 Logger.debug(this.mTag,
                         "modifyUrlByToken magPort:" + magServer.getMagStreamSerPort());
                 NCGPlaybackInfo info = new NCGPlaybackInfo();
                 info.setBegin(newStartTime);
                 info.setCameraIndexCode(mCameraIndexCode);
                 info.setEnd(mNcgEnd);
                 info.setFileName("record.mp4");
                 info.setMagIp(magIP);
                 info.setMagPort(magPort);
                 info.setRecordPos(mRecordMedium);
                 info.setRecordType(23);
                 info.setToken(playtoken);
                 
                 StringBuilder stringBuilder = new StringBuilder();
                 this.mPlaybackUrl = RtspClient.getInstance().generateNCGPlaybackUrl(info);
                 this.mPlaybackUrl = this.mPlaybackUrl + "&cnid=" + mServInfo.getAppNetId();
                 stringBuilder.append(mPlaybackUrl).append("|&startTime=").append(mQueryStartCalendar.getTimeInMillis())
                 .append("&endTime=").append(mQueryEndCalendar.getTimeInMillis())
                 .append("&deviceName=").append(di.getLoginName())
                 .append("&devicePassword=").append(di.getLoginPsw());
                 mPlaybackUrl = stringBuilder.toString();
                 Logger.debug(this.mTag,
                         "modifyUrlByToken mPlaybackUrl:"
                                 + maskPassword(mPlaybackUrl));
         	}
         }
		}
		playbackUrl = mPlaybackUrl;
		
		
		
		return playbackUrl;
	}

	/**
	 * The overlay button only resumes; pausing goes through onPlayClicked.
	 */
	private void onPauseClicked() {
		if (isPlaybackPaused()) {
			resumePlayer();
			mPauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the full frame as <timestamp>_<camera>.jpg in today's folder, and a thumbnail of the
	 * same name in its thumbnails subfolder. It then rewrites and previews that thumbnail and
	 * plays R.raw.paizhao.
	 */
	private void captureSnapshot() {
		try {
			if (mMediaPlayer == null) {
				sendNoticeMessage(MSG_NOTICE,
						getString(R.string.playback_capture_failed));
			} else if (!hasEnoughStorage()) {
				sendNoticeMessage(MSG_NOTICE,
						getString(R.string.playback_SDCard_no_enough_capacity));
			} else {
				Calendar calendar = Calendar.getInstance();
				String fileName = buildFileName(calendar);
				if (fileName == null || fileName.equals("")) {
					sendNoticeMessage(MSG_NOTICE,
							getString(R.string.playback_capture_failed));
				} else {
					File rootPath = StorageDirs.getOrCreateAppDir();
					String filePath = null;
					if (rootPath != null) {
						filePath = buildFolderPath(rootPath.getAbsolutePath(),
								calendar);
					}
					if (filePath == null || filePath.equals("")) {
						sendNoticeMessage(MSG_NOTICE,
								getString(R.string.playback_capture_failed));
					} else {
						String thumbsPath = filePath + File.separator
								+ THUMBNAIL_DIR_NAME;
						Logger.error("PlayBack", "picfile:" + filePath
								+ "---filename:" + fileName);
						// The full-size capture and the thumbnail share one file name, so each
						// thumbnail can be matched to its image.
						mMediaPlayer.capture(filePath, fileName + ".jpg");
						File file = mMediaPlayer.captureThumbnailPicture(
								thumbsPath, (fileName + ".jpg"));
						addWatermarkToSnapshot(file);
						SoundPlayer.play(PlaybackActivity.this,
								R.raw.paizhao);
					}

				}
			}
		} catch (PlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_capture_failed_errorcode)
						+ "P" + e.getErrorCode() + ERROR_SUFFIX);
			}
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			if (e.getErrorCode() != 0) {
				sendNoticeMessage(MSG_NOTICE, this
						.getString(R.string.playback_capture_failed_errorcode)
						+ "M" + e.getErrorCode() + ERROR_SUFFIX);
			}
		}
	}

	/**
	 * Requires mounted external storage and at least 256 MiB (268435456 bytes) free.
	 */
	private boolean hasEnoughStorage() {
		boolean hasEnoughStorage = false;
		if (!StorageUtil.isExternalStorageAvailable()) {
			sendWhat(MSG_TOAST);
		} else if (StorageUtil.getAvailableSize() < 256L * 1024 * 1024) {
			sendWhat(STATE_PAUSED);
		} else {
			hasEnoughStorage = true;
		}
		return hasEnoughStorage;
	}

	/**
	 * Builds a 17-digit timestamp down to the millisecond, then an underscore and the camera name.
	 * A null calendar returns an empty name, which callers treat as failure.
	 */
	private String buildFileName(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		String cameraName = "";
		if (mCameraData != null) {
			cameraName = mCameraData.name;
		}
		StringBuilder format = new StringBuilder();
		format.append("%04d%02d%02d%02d%02d%02d%03d");
		return String.format(format.toString(),
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND)) + "_" + cameraName;
	}

	/**
	 * Creates one directory level and returns <root>/yyyyMMdd for the calendar's day. It returns
	 * "" for an empty root or on an exception, and null when mkdir fails; callers check both.
	 */
	private String buildFolderPath(String rootPath, Calendar calendar) {
		String filePath;
		if ((rootPath == null) || (rootPath.equals(""))) {
			filePath = "";
			return filePath;
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		month += 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer filename = new StringBuffer();
		filename.append(year);
		filename.append(month > 9 ? month : "0" + month);
		filename.append(day > 9 ? day : "0" + day);
		Logger.error("onDraw", "folderpath:" + rootPath + File.separator
				+ filename);
		File filesDir;
		try {
			filesDir = new File(rootPath + File.separator + filename);
			// An existing folder is reused, so all captures of one day share it.
			if (!((filesDir == null) || (filesDir.exists()))) {
				if (!(filesDir.mkdir()))
					return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		filePath = filesDir.getAbsolutePath();
		return filePath;
	}

	/**
	 * After a successful start, shows the record indicator for the current orientation and starts
	 * the elapsed-time ticker one second later.
	 */
	private void toggleRecord() {
		if (mRecording) {
			stopRecord();
		} else {
			if (startRecord()) {
				if (isLandscape()) {
					mFullscreenRecordState.setVisibility(View.VISIBLE);
				} else {
					mRecordStateBar.setVisibility(View.VISIBLE);
				}
                // mRecording is set only after the ticker is scheduled, and only when startRecord
                // succeeded.
                mRecordTimer.schedule(new RecordTimerTask(),
                        PlaybackActivity.this.MILLIS_PER_SECOND);
				mRecording = true;
				mRecordButton.switchOn();
				mFullscreenRecordButton.switchOn();
			}
		}
	}

	/**
	 * Grabs a .jpeg thumbnail first, then starts recording to <timestamp>_<camera>.mp4 in today's
	 * folder and rewrites the thumbnail. stopRecord later previews it through mLastRecordPath.
	 */
	private boolean startRecord() {
		boolean isStartRecord = false;
		if (!hasEnoughStorage()) {
			sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_SDCard_no_enough_capacity));
		} else {
			Calendar calendar = Calendar.getInstance();
			String fileName = buildFileName(calendar);
			if ((fileName == null) || (fileName.equals(""))) {
				sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_record_failed));
				isStartRecord = false;
			} else {
				File rootPath = StorageDirs.getOrCreateAppDir();

				String filePath = buildFolderPath(rootPath != null ? rootPath.getAbsolutePath() : null, calendar);

				if ((filePath == null) || (filePath.equals(""))) {
					sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_record_failed));
					isStartRecord = false;
				} else {
					String thumbsPath = filePath + File.separator + THUMBNAIL_DIR_NAME;
					try {
						if (mMediaPlayer == null) {
							sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_record_failed));
						} else {
							// The thumbnail is captured before recording starts, so it shows the
							// frame at the start of the clip.
							File file = mMediaPlayer
									.captureThumbnailPicture(thumbsPath, fileName
											+ ".jpeg");
							mMediaPlayer
									.startPreRecord(filePath, fileName + ".mp4");
							addWatermarkToRecordThumb(file);
							isStartRecord = true;
						}
					} catch (MediaPlayerException e) {
						e.printStackTrace();
						if (e.getErrorCode() != 0) {
							sendNoticeMessage(
									MSG_NOTICE,
									getString(R.string.playback_record_failed_errorcode)
											+ "M" + e.getErrorCode() + ERROR_SUFFIX);
						}
						isStartRecord = false;
					} catch (PlayerException e) {
						e.printStackTrace();
						if (e.getErrorCode() != 0) {
							sendNoticeMessage(
									MSG_NOTICE,
									getString(R.string.playback_record_failed_errorcode)
											+ "P" + e.getErrorCode() + ERROR_SUFFIX);
						}
						isStartRecord = false;
					}
				}
			}
		}
		return isStartRecord;
	}

	/**
	 * Decodes the file scaled to the preview size and shows it with a record or capture overlay
	 * for two seconds. A decode failure shows nothing.
	 */
	private void showCaptureThumbnail(String filePath, boolean isRecord) {
		if (mPreviewHideTask == null) {
			mPreviewHideTask = new PreviewHideTask(mPreviewImageView);
		}
		int showWidth = getResources().getDimensionPixelSize(
				R.dimen.live_preview_width);
		int showHeight = getResources().getDimensionPixelSize(
				R.dimen.live_preview_height);
		Bitmap bitmap = null;
		if (showWidth > 0 && showHeight > 0) {
			bitmap = BitmapDecoder.decodeScaledBitmap(filePath, showWidth, showHeight);
		}

		if (bitmap != null) {
			mPreviewImageView.setImageBitmap(bitmap);
			mPreviewImageView.setVisibility(View.VISIBLE);
			mWatermarkImageView.setImageResource(R.drawable.liveview_record_bg);
			if (isRecord)
			{
				mWatermarkImageView
						.setImageResource(R.drawable.liveview_record_bg);
			}
			else
			{
				mWatermarkImageView
						.setImageResource(R.drawable.liveview_capture_bg);
			}
			mWatermarkImageView.setVisibility(View.VISIBLE);
			// Removing the pending hide first makes each new capture restart the two-second
			// display.
			mPreviewImageView.removeCallbacks(mPreviewHideTask);
			mPreviewImageView.postDelayed(mPreviewHideTask, 2000);
		}
	}

	/**
	 * Counts traffic only on a mobile network. The player's stream rate is added to the session
	 * total and, when a date is stored, to the day, month and history totals; the date is then
	 * updated. With no stored date, only the session total grows.
	 */
	public void updateFlowStatistics()
	{
		boolean isUnderNet = SystemUtils
				.getActiveNetworkType(this) == ConnectivityManager.TYPE_MOBILE;
		if(isUnderNet)
		{
			if(null == mFlowStatistics)
				mFlowStatistics = mApp.getStatePrefs();
			if(null == mMediaPlayer)
			{
				Logger.error(mTag, "setCurrentFlow():: mMediaPlayer is null ");
			}
			else
			{
				mCurrentFlow = mMediaPlayer.getStreamRate();
				if(null != mFlowStatistics)
				{
					String date = mFlowStatistics.getDate();
					Calendar calendar = Calendar.getInstance();
					String currentDate = String.format(Locale.ENGLISH, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					long flow = mFlowStatistics.getThisTimeFlow();
					mFlowStatistics.setThisTimeFlow(flow + mCurrentFlow);
					if(date == null || date.equals(""))
					{
						
					}
					else
					{
						if(date.equalsIgnoreCase(currentDate))
						{
							flow = mFlowStatistics.getDayFlow();
							mFlowStatistics.setDayFlow(flow + mCurrentFlow);
						}
						else
						{
							mFlowStatistics.setDayFlow(mCurrentFlow);
						}
						// The first six characters of the stored date (year and month) decide
						// whether the month total continues or restarts with this session's value.
						if(date.substring(0, 6).equalsIgnoreCase(currentDate.substring(0, 6)))
						{
							flow = mFlowStatistics.getMonthFlow();
							mFlowStatistics.setMonthFlow(flow + mCurrentFlow);
						}
						else
						{
							mFlowStatistics.setMonthFlow(mCurrentFlow);
						}
						flow = mFlowStatistics.getHistoryFlow();
						mFlowStatistics.setHistoryFlow(flow + mCurrentFlow);
						mFlowStatistics.setDate(currentDate);
					}
				}
					
			}
			
		}
	}
	
	/**
	 * Overwrites the thumbnail with a copy scaled to the watermark size on an opaque white
	 * background, saves it as JPEG at quality 100, then previews it. After decoding, the finally
	 * block recycles the bitmaps and closes the stream on every path.
	 */
	private void addWatermarkToSnapshot(File snapFile) {
		if (snapFile == null || !snapFile.exists()) {
			return;
		}
		Bitmap srcBitMap = null;
		Bitmap scaledSrcBitMap = null;
		Bitmap resultBitMap = null;
		FileOutputStream out = null;
		int watermarkHeight = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int watermarkWidth = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);
		srcBitMap = BitmapFactory.decodeFile(snapFile.getAbsolutePath());
		scaledSrcBitMap = Bitmap.createScaledBitmap(srcBitMap, watermarkWidth,
				watermarkHeight, true);
		// The decoded original is recycled as soon as the scaled copy exists, so only the small
		// bitmaps stay in memory.
		srcBitMap.recycle();
		if (scaledSrcBitMap != null) {
			watermarkWidth += 0;
			watermarkHeight += 0;
			resultBitMap = Bitmap.createBitmap(watermarkWidth,
					watermarkHeight, Bitmap.Config.ARGB_8888);
		}
		if (resultBitMap == null) {
			if (scaledSrcBitMap != null && !scaledSrcBitMap.isRecycled()) {
				scaledSrcBitMap.recycle();
			}
			return;
		}
		Canvas paintCanvas = new Canvas(resultBitMap);
		// -1 as an ARGB int is 0xFFFFFFFF, opaque white; it fills any area the scaled bitmap does
		// not cover.
		paintCanvas.drawColor(-1);
		paintCanvas.drawBitmap(scaledSrcBitMap, 0, 0, null);
		paintCanvas.save(Canvas.ALL_SAVE_FLAG);
		paintCanvas.restore();
		try {
			out = new FileOutputStream(snapFile);
			resultBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			mLastSnapshotPath = snapFile.getAbsolutePath();
			showCaptureThumbnail(mLastSnapshotPath, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (scaledSrcBitMap != null && !scaledSrcBitMap.isRecycled()) {
				scaledSrcBitMap.recycle();
			}
			if (resultBitMap != null && !resultBitMap.isRecycled()) {
				resultBitMap.recycle();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	/**
	 * Performs the same rewrite as addWatermarkToSnapshot for the recording thumbnail, but only
	 * remembers the path; the preview appears when recording stops.
	 */
	private void addWatermarkToRecordThumb(File snapFile) {
		if (snapFile == null || !snapFile.exists()) {
			return;
		}
		Bitmap scaledSrcBitMap = null;
		Bitmap resultBitMap = null;
		FileOutputStream out = null;
		int watermarkHeight = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int watermarkWidth = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);
		scaledSrcBitMap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(snapFile.getAbsolutePath()), watermarkWidth,
				watermarkHeight, true);
		if (scaledSrcBitMap != null) {
			watermarkWidth += 0;
			watermarkHeight += 0;
			resultBitMap = Bitmap.createBitmap(watermarkWidth,
					watermarkHeight, Bitmap.Config.ARGB_8888);
		}
		if (resultBitMap == null) {
			if (scaledSrcBitMap != null && !scaledSrcBitMap.isRecycled()) {
				scaledSrcBitMap.recycle();
			}
			return;
		}
		Canvas paintCanvas = new Canvas(resultBitMap);
		paintCanvas.drawColor(-1);
		paintCanvas.drawBitmap(scaledSrcBitMap, 0, 0, null);
		paintCanvas.save(Canvas.ALL_SAVE_FLAG);
		paintCanvas.restore();
		try {
			out = new FileOutputStream(snapFile);
			resultBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			mLastRecordPath = snapFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (scaledSrcBitMap != null && !scaledSrcBitMap.isRecycled()) {
				scaledSrcBitMap.recycle();
			}
			if (resultBitMap != null && !resultBitMap.isRecycled()) {
				resultBitMap.recycle();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Does nothing without a player. Otherwise it stops recording, hides the indicator for the
	 * current orientation, stops the ticker, resets both timer labels and previews the recording
	 * thumbnail.
	 */
	private void stopRecord() {
		if (mMediaPlayer != null){
			mMediaPlayer.stopPreRecord();
		if (isLandscape()) {
			mFullscreenRecordState.setVisibility(View.INVISIBLE);
		} else {
			mRecordStateBar.setVisibility(View.INVISIBLE);
		}
        mRecordTimer.stop();
		setFullscreenRecordTimeView(DEFAULT_TIME_TEXT);
		setRecordTimeView(DEFAULT_TIME_TEXT);
		showCaptureThumbnail(mLastRecordPath, true);
				mRecording = false;
				mRecordButton.switchOff();
			mFullscreenRecordButton.switchOff();
		}
	}

	/**
	 * Switches audio based on mAudioOn, which changes only when startAudio or stopAudio succeeds.
	 */
	private void toggleAudio() {
		if (mAudioOn) {
			stopAudio();
		} else {
			startAudio();
		}
	}

	/**
	 * mAudioOn becomes true only after the player's startAudio succeeds; a failure leaves both the
	 * buttons and the flag unchanged.
	 */
	private void startAudio() {
		if (mMediaPlayer == null) {
			sendNoticeMessage(MSG_NOTICE,
					getString(R.string.playback_audio_failed));
		} else {
			try {
				mMediaPlayer.startAudio();
				mAudioButton.switchOn();
				mFullscreenAudioButton.switchOn();
				mAudioOn = true;
			} catch (PlayerException e) {
				e.printStackTrace();
				if (e.getErrorCode() != 0) {
					sendNoticeMessage(MSG_NOTICE, this
							.getString(R.string.playback_audio_failed_errorcode)
							+ "P" + e.getErrorCode() + ERROR_SUFFIX);
				}
			} catch (MediaPlayerException e) {
				e.printStackTrace();
				if (e.getErrorCode() != 0) {
					sendNoticeMessage(MSG_NOTICE, this
							.getString(R.string.playback_audio_failed_errorcode)
							+ "M" + e.getErrorCode() + ERROR_SUFFIX);
				}
			}
		}
	}

	private void stopAudio() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stopAudio();
			mAudioButton.switchOff();
			mFullscreenAudioButton.switchOff();
			mAudioOn = false;
		}
	}

	/**
	 * Opens settings with request code 0, which onActivityResult reads back. Nothing opens without
	 * server info.
	 */
	private void openPlaybackSettings() {
		Intent intent = new Intent(this, PlaybackSetActivity.class);
		intent.putExtra(EXTRA_PLAYBACK_TIME, mPlaybackTime);
		intent.putExtra(EXTRA_PLAYBACK_MEDIUM, mRecordMedium);
		intent.putExtra(EXTRA_CASCADE_FLAG, mCascadeFlag);
		if(null != mServInfo)
		{
			// The medium chooser is hidden on new platforms without old MAG support, where
			// useFallbackRecordSegments supplies the positions.
			if(mServInfo.isNewPlatform() && !VMSNetSDK.getInstance().isPlatformOldWithMag()){
				intent.putExtra(EXTRA_SHOW_MEDIUM, false);
			}else{
				intent.putExtra(EXTRA_SHOW_MEDIUM, true);
			}
			intent.putIntegerArrayListExtra(EXTRA_PLAYBACK_MEDIUMS,
					(ArrayList<Integer>) mPlaybackMediums);
			startActivityForResult(intent, 0);
		}
		
	}

	/**
	 * Removes any queued message with the same id before sending, so at most one of each state
	 * message is pending.
	 */
	private void sendWhat(int what) {
		Message msg = new Message();
		msg.what = what;
		if (mHandler != null) {
			mHandler.removeMessages(what);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Does not remove earlier messages. Seek callers remove MSG_SEEK themselves, while OSD updates
	 * may queue up.
	 */
	private void sendBundleMessage(int what, Bundle data) {
        if (data == null) {
            return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        return;
    }
	
	/**
	 * Like sendWhat, a newer notice replaces one still queued.
	 */
	private void sendNoticeMessage(int what, String noticeStr) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString(EXTRA_NOTICE_MESSAGE, noticeStr);
		msg.setData(data);
		if (mHandler != null) {
			mHandler.removeMessages(what);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Carries the text in obj, which the MSG_TOAST case reads.
	 */
	private void sendToastMessage(String info)
	{
		Message msg = Message.obtain();
		msg.what = MSG_TOAST;
		msg.obj = info;
		if(null != mHandler)
		{
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread. Messages 1 and 2/4 give the started and stopped UI. A failed
		// pause (MSG_PAUSE) shows the playing UI and a failed resume shows the paused UI. MSG_SEEK
		// validates and performs a seek, and MSG_RECONNECT_DONE seeks back after a reconnect.
		switch (msg.what) {
		case 1:
		    handlePlayerStarted();
			break;
		case 2:
		case 4:
		    handlePlayerStopState();
			break;
		case MSG_PLAY_TIME_UPDATE:
		    updateOsdTime(msg.getData());
			break;
		case STATE_FINISHED:
		    handlePlaybackFinished();
			break;
		case MSG_PAUSE:
		case MSG_RESUMED:
		    handlePlayerResumed();
			break;
		case MSG_PAUSED:
		case MSG_RESUME_FAILED:
		    handlePlayerPaused();
			break;
		case MSG_SEEK:
		    handleLocation(msg.getData());
			break;
		case MSG_RECONNECT_DONE:
		    handleReconnect();
			break;
		case MSG_TOAST:
		    showToast((String)msg.obj);
		    break;
		case MSG_SURFACE_CREATED:
		    handleSurfaceCreated();
			break;
		case MSG_SURFACE_DESTROYED:
		    handleSurfaceDestroyed();
			break;
		case MSG_NOTICE:
		    handleExceptionNotice(msg.getData());
			break;
		case MSG_LOCATION_FAILED:
		    handleNoSegment();
			break;
		case MSG_HIDE_PROGRESS:
		    resetPlaybackUi();
			break;
		}
		return false;
	}

	/**
	 * Clears the spinner and the surface background and re-enables the calendar button.
	 */
	private void resetPlaybackUi() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mCalendarButton.setEnabled(true);
	}
	
	/**
	 * Used when a seek falls outside recorded time. It stops recording and the player (the
	 * reference is kept), resets every control, shows a notice and marks playback finished.
	 */
	private void handleNoSegment() {
		Logger.debug(mTag, "handlePlaybackNoSegMent()");
		if (mRecording)
		{
			stopRecord();
		}
		if (mMediaPlayer != null){
		    updateFlowStatistics();
			mMediaPlayer.stop();
		}
		mPlayButton.switchOff();
		mPlayButton.setEnabled(true);
		mFullscreenPlayButton.switchOff();
		mFullscreenPlayButton.setEnabled(true);
		mAudioButton.switchOff();
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.switchOff();
		mFullscreenAudioButton.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mCalendarButton.setEnabled(true);
		sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_no_segment));
		mPlaybackState = STATE_FINISHED;
	}
	
	/**
	 * Started UI: enables controls, hides the spinner and the pause overlay, and starts OSD
	 * polling 500 ms later.
	 */
	private void handlePlayerStarted() {
		Logger.debug(mTag, "handlePlayerStartedState()");
		mPlayButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.setEnabled(true);
		mFullscreenPlayButton.setEnabled(true);
		mPlaybackState = MSG_STARTED;
		mPlayButton.switchOn();
		mPlayButton.setEnabled(true);
		mFullscreenPlayButton.switchOn();
		mFullscreenPlayButton.setEnabled(true);
		// Switches audio back on when the drag that led to this start had audio on.
		if (mAudioPendingResume) {
			startAudio();
		}
		mPauseButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mCalendarButton.setEnabled(true);
		// A fresh DelayedTask is created for each start, and OsdTimeTask keeps it going through
		// post().
		mOsdTimer = new DelayedTask();
		mOsdTimer.schedule(new OsdTimeTask(), 500);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}

	/**
	 * Stopped UI: every control is switched off and enabled again, and OSD polling ends.
	 */
	private void handlePlayerStopState() {
	    Logger.debug(mTag, "handlePlayerStopState");
	    mPlaybackState = STATE_STOPPED;
        mPlayButton.switchOff();
        mPlayButton.setEnabled(true);
        mFullscreenPlayButton.switchOff();
        mFullscreenPlayButton.setEnabled(true);
        mAudioButton.setEnabled(true);
        mAudioButton.switchOff();
        mFullscreenAudioButton.setEnabled(true);
        mFullscreenAudioButton.switchOff();
        mProgressBar.setVisibility(View.INVISIBLE);
        mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mCalendarButton.setEnabled(true);
        if (mOsdTimer != null) {
            mOsdTimer.stop();
            mOsdTimer = null;
        }
	}
	
	/**
	 * Also used when a pause fails, so the UI shows playing again.
	 */
	private void handlePlayerResumed() {
		Logger.debug(mTag, "handlePlayerResumeState()");
		mPlayButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.setEnabled(true);
		mFullscreenPlayButton.setEnabled(true);
		mPlaybackState = MSG_STARTED;
		mPlayButton.switchOn();
		mPlayButton.setEnabled(true);
		mFullscreenPlayButton.switchOn();
		mFullscreenPlayButton.setEnabled(true);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mCalendarButton.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}
	
	/**
	 * Also used when a resume fails, so the UI shows paused again.
	 */
	private void handlePlayerPaused() {
		Logger.debug(mTag, "handlePlayerPauseState()");
		mPlayButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.setEnabled(true);
		mFullscreenPlayButton.setEnabled(true);
		mPlaybackState = STATE_PAUSED;
		mPlayButton.switchOff();
		mPlayButton.setEnabled(true);
		mFullscreenPlayButton.switchOff();
		mFullscreenPlayButton.setEnabled(true);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mCalendarButton.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
	}
	
	/**
	 * Moves both timelines to the player's OSD time and records the position for later reconnect
	 * seeks.
	 */
	private void updateOsdTime(Bundle data)
	{
		if (data == null) {
			return;
		}
		Calendar osdTime = (Calendar) data.getSerializable(EXTRA_OSD_TIME);
		if (osdTime == null) {
			return;
		}
		mTimeLineView.setOsdTime(osdTime);
		mFullscreenTimeLineView.setOsdTime(osdTime);

		 // Seconds of the OSD time from the axis start (midnight outside alarm mode). seekToLastPosition and seekAfterReconnect
		 // replay this value as a seek after a reconnect.
		 mCurrentPlaybackTime = osdTime
		 .get(Calendar.HOUR_OF_DAY)
		 * 3600
		 + osdTime.get(Calendar.MINUTE)
		 * 60
		 + osdTime.get(Calendar.SECOND);

		 // The bar position in pixels is seconds / 3, taken in 30-second steps: timeWh counts half
		 // minutes and each is worth 10 px. For example, OSD 01:00:45 gives 3645 s, timeWh 121 and
		 // 1210 px; with the bar at 1200 it scrolls by 10.
		 int timeWh = mCurrentPlaybackTime / 30;
		 // Alarm mode measures from the axis start hour, so only minutes and seconds count, plus
		 // an hour for times past the hour when the window crosses it. For example, alarm 10:58
		 // with OSD 11:01:30 gives 90 + 3600 = 3690 s and 1230 px.
		 if(mFromAlarm)
		 {
			 mCurrentPlaybackTime = osdTime.get(Calendar.MINUTE) * 60 + osdTime.get(Calendar.SECOND)
					 + (mTimeBoundaryFlag && osdTime.get(Calendar.MINUTE) < 3 ? 3600 : 0);
			 timeWh = (osdTime.get(Calendar.MINUTE) * 60 + osdTime.get(Calendar.SECOND))
					 / 30;
			 if(mTimeBoundaryFlag&&osdTime.get(Calendar.MINUTE)<3)
				 timeWh = (60 * osdTime.get(Calendar.MINUTE)+3600 + osdTime.get(Calendar.SECOND))
				 		  / 30;
		 }
		 // Scrolling by the difference rather than to an absolute x keeps onScrolled's mirroring
		 // logic in charge of both start positions.
		 int diff = timeWh * 10 - mTimeLineView.getStartDrawX();
		 Log.e("aaa","handleUpdatePlayerTime: mTimeLineView"+mTimeLineView.getStartDrawX());
		 Log.e("aaa","handleUpdatePlayerTime: "+diff);
		 mTimeBar.scrollBy(diff,0);
		  
		 // The fullscreen bar is moved separately, using its own start x.
		 int diff2 = timeWh*10-mFullscreenTimeLineView.getStartDrawX();
		 mFullscreenTimeBar.scrollBy(diff2, 0);
	}

	/**
	 * Handles player callback 101. It stops recording and the player, resets every control and
	 * marks playback finished, which onPlayClicked then only re-enables.
	 */
	private void handlePlaybackFinished() {
		Logger.debug(mTag, "handlePlaybackFinished()");
		mPlayButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.setEnabled(true);
		mFullscreenPlayButton.setEnabled(true);
		if (mRecording) {
			stopRecord();
		}
		if (mMediaPlayer != null){
		    updateFlowStatistics();
			mMediaPlayer.stop();
		}
		mPlayButton.switchOff();
		mPlayButton.setEnabled(true);
		mFullscreenPlayButton.switchOff();
		mFullscreenPlayButton.setEnabled(true);
		mAudioButton.switchOff();
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.switchOff();
		mFullscreenAudioButton.setEnabled(true);
		mTimeBar.setEnable(true);
		mFullscreenTimeBar.setEnable(true);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		sendNoticeMessage(MSG_NOTICE, getString(R.string.playback_play_finished));
		mPlaybackState = STATE_FINISHED;
	}

	/**
	 * Validates a seek position, given in seconds from the axis start, against the recording, then
	 * calls setPlayTime with an offset from the window start.
	 */
	private void handleLocation(Bundle data) {
		Logger.debug(mTag, "handlePlaybackLocation()");
		if (data == null) {
			Logger.error(mTag, "handlePlaybackLocation() null == data");
			return;
		}
		int playerStartTime = data.getInt(EXTRA_LOCATION_TIME);
		// End of the recorded range: the ABS_TIME of the last segment, or the NCG end string for
		// cascaded cameras.
		long endTime = (mCascadeFlag==0?absTimeToCalendar(mRecordEndTime):parseNcgTime(mNcgEnd)).getTimeInMillis();
		    if (mPlaybackTime != null) {
		        long startTime = mPlaybackTime.getTimeInMillis();
		        long endOfDay = mPlaybackTime.getTimeInMillis() + 24 * 60 * 60 * MILLIS_PER_SECOND;
		        if(mFromAlarm)
		        {
		        	// In alarm mode, alarmOffset is the window start in axis seconds. For example,
		        	// alarm 10:30:00 gives 1620, which is 10:27. Alarm 10:01:00 gives -120 + 3600
		        	// = 3480, which is 9:58, since that axis starts at 9:00.
		        	int alarmOffset = mPlaybackTime.get(Calendar.MINUTE) * 60 + mPlaybackTime.get(Calendar.SECOND) - 3 * 60;
		        	long miniInterval = (endTime - startTime)/ 1000;
		        	Log.e("aaa", "handlePlaybackLocation: "+alarmOffset +"\n"+"duration"+miniInterval+"\n"+playerStartTime);
		        	if(alarmOffset < 0)
		        		alarmOffset=alarmOffset+3600;
		        	// Accepted positions run from the window start to twice the
		        	// alarm-to-recording-end span beyond it. The offset passed on is relative to
		        	// the window start.
		        	if(playerStartTime >= alarmOffset && playerStartTime <= 2 * miniInterval + alarmOffset)
		        	{
		        		setPlayTime((playerStartTime-alarmOffset) * 1000L);
		        		return;
		        	}
		        	else
		        	{
			        	// Outside that range, playback is stopped and marked finished, with a
			        	// toast.
			        	showToast("没有访问权限");
		            	Logger.debug(mTag, "handlePlaybackNoSegMent()");
		            	if (mRecording)
		            		{
		        			stopRecord();
		        		}
		            	if (mMediaPlayer != null){
		            	    updateFlowStatistics();
		        			mMediaPlayer.stop();
		            		}
		            	mPlayButton.switchOff();
		            	mPlayButton.setEnabled(true);
		            	mFullscreenPlayButton.switchOff();
		            	mFullscreenPlayButton.setEnabled(true);
		            	mAudioButton.switchOff();
		            	mAudioButton.setEnabled(true);
		            	mFullscreenAudioButton.switchOff();
		            	mFullscreenAudioButton.setEnabled(true);
		            	mTimeBar.setEnable(true);
		            	mFullscreenTimeBar.setEnable(true);
		            	mProgressBar.setVisibility(View.INVISIBLE);
		            	mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		            	mCalendarButton.setEnabled(true);
		            	mPlaybackState = STATE_FINISHED;
		            	return ;
		        	}
		        }
		        Logger.debug(mTag,
		                "handlePlaybackLocation() endTime:" + endTime);
		        Logger.debug(mTag,
		                "handlePlaybackLocation() startTime:" + startTime);
		        Logger.debug(
		                mTag,
		                "handlePlaybackLocation() playerStartTime:"
		                        + playerStartTime);

		        // Day mode rejects positions at or past the recording end, or past the end of the
		        // day. For example, with a day starting at midnight and recording ending at 18:00,
		        // position 64800 s is rejected.
		        if ((endTime <= (playerStartTime * MILLIS_PER_SECOND + startTime))
		                || ((playerStartTime * MILLIS_PER_SECOND + startTime) >= endOfDay))
		        {
		            sendWhat(MSG_LOCATION_FAILED);
		        }
		        else
		        {
		            setPlayTime(playerStartTime * 1000L);
		        }

		    }
		    // Any running recording ends once a seek has been accepted or rejected.
		    if (mRecording)
		    {
		        stopRecord();
		    }
		
	}
	
	/**
	 * Re-enables the play and audio buttons and toasts any non-empty notice text.
	 */
	private void handleExceptionNotice(Bundle data) {
		Logger.debug(mTag, " handleExceptionNotice()");
		mPlayButton.setEnabled(true);
		mAudioButton.setEnabled(true);
		mFullscreenAudioButton.setEnabled(true);
		mFullscreenPlayButton.setEnabled(true);
		if (data != null) {
			String noticeStr = data.getString(EXTRA_NOTICE_MESSAGE);
			if ((noticeStr != null) && (!noticeStr.equals(""))) {
				showToast(noticeStr);
			}
		}
	}
	
	/**
	 * Skipped while the activity is finishing, so no toast outlives the screen.
	 */
	private void showToast(String msg)
	{
		if(!isFinishing())
		{
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setDuration(1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Decides what a new surface means. After settings or a lost surface, a new day restarts from
	 * the axis start; otherwise a pending reconnect seeks back, or the paused state and audio are
	 * restored. On a first creation, playback starts or a reconnect seeks.
	 */
	private synchronized void handleSurfaceCreated() {
		if (mResultReceived || mSurfaceDestroyed)
		{
			if (mHasNewTimeFromResult) {
				if (mTimeBar != null)
					mTimeBar.scrollTo(0, 0);
				if (mFullscreenTimeBar != null)
					mFullscreenTimeBar.scrollTo(0, 0);
				restartPlayback();
			} else {
				// A reconnect takes priority over restoring pause and audio, and returns early.
				if (mReconnecting) {
					seekToLastPosition();
					return;
				}
				if (mPlaybackState == STATE_PAUSED) {
					resumePlayer();
				}

				if (mStateBeforePause == STATE_PAUSED) {
					pausePlayer();
				}

				resumeAudio();
			}

			mResultReceived = false;
		} else if (mReconnecting) {
			seekToLastPosition();
		} else if (mPlaybackState == STATE_STOPPED) {
			startPlaybackThread();
		}
	}
	
	/**
	 * Replays mCurrentPlaybackTime as a seek and clears the reconnect flag, with the same steps as
	 * seekAfterReconnect.
	 */
	private void seekToLastPosition() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_LOCATION_TIME, mCurrentPlaybackTime);
		if (mHandler != null)
			mHandler.removeMessages(MSG_SEEK);
		sendBundleMessage(MSG_SEEK, bundle);
		mReconnecting = false;
	}
	
	/**
	 * On exit, playback is stopped. Otherwise a started playback is paused and any recording ends,
	 * so the surface can come back later.
	 */
	private synchronized void handleSurfaceDestroyed() {
		if (mExitRequested) {
			stopPlayThread();
		} else {
			if (mPlaybackState == MSG_STARTED)
				pausePlayer();
			if (mRecording)
				stopRecord();
		}
	}
	
	/**
	 * Disables play and audio until the seek result re-enables them.
	 */
	private void handleReconnect() {
		Logger.debug(mTag, "handleReconnectForPlayback()");
		mPlayButton.setEnabled(false);
		mAudioButton.setEnabled(false);
		mFullscreenAudioButton.setEnabled(false);
		mFullscreenPlayButton.setEnabled(false);
		seekAfterReconnect();
	}

	@Override
	public void onMessageCallback(final int message, int arg1, int arg2) {
		Logger.error(this.mTag, "onMessageCallback message is " + message);
		switch (message) {
		case 1:
			sendWhat(1);
			break;
		case 2:
			mReconnecting = true;
			sendWhat(2);
			break;
		case 101:
			sendWhat(STATE_FINISHED);
			break;
		case 258:
			sendWhat(MSG_RECONNECT_DONE);
			break;
		}
	}
	
	/**
	 * Replays the last OSD position (seconds from the axis start) as a seek and clears the reconnect
	 * flag.
	 */
	private void seekAfterReconnect() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_LOCATION_TIME, mCurrentPlaybackTime);
		if (mHandler != null)
			mHandler.removeMessages(MSG_SEEK);
		sendBundleMessage(MSG_SEEK, bundle);
		mReconnecting = false;
	}
	
	/**
	 * Uses runOnUiThread, so the ticker can call this from whatever thread runs its task.
	 */
	private void updateRecordTime(final String timeText) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRecordTimeView(timeText);
				setFullscreenRecordTimeView(timeText);
			}
		});
	}

	/**
	 * Finds the time label by id among the bar's direct children; a missing label leaves the text
	 * unchanged.
	 */
	private void setRecordTimeView(final String timeText) {
		if (mRecordStateBar != null && timeText != null) {
			ViewGroup container = mRecordStateBar;
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i).getId() == R.id.recordTimeTxt) {
					((TextView) container.getChildAt(i)).setText(timeText);
				}
			}
		}
	}

	private void setFullscreenRecordTimeView(String timeText) {
		if (mFullscreenRecordState != null && timeText != null) {
			ViewGroup container = mFullscreenRecordState;
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i).getId() == R.id.fullscreenRecordTimeTxt) {
					((TextView) container.getChildAt(i)).setText(timeText);
				}
			}
		}
	}
	
	/**
	 * Polled through mOsdTimer: while playback is started, it reads the player's OSD time and,
	 * when valid, posts it to the handler. One Bundle is reused for every post.
	 */
	private class OsdTimeTask implements Runnable {
        Bundle data;

        public OsdTimeTask() {
            this.data = new Bundle();
        }

        @Override
        public void run() {
            if (data == null) {
                return;
            }
            // Only OSD times after the window start (alarm minus 3 minutes, or mPlaybackTime) are
            // posted, so a stale or empty OSD value cannot move the bar before the axis start.
            if (mPlaybackState == MSG_STARTED) {
                Calendar osdTime = getOSDTime();
                Calendar playbackTime = mPlaybackTime;
                if (mFromAlarm) {
                    playbackTime = Calendar.getInstance();
                    playbackTime.setTimeInMillis(mAlarmTime - 3 * 60 * 1000);
                }
                if (osdTime != null && playbackTime != null
                        && osdTime.getTimeInMillis() > playbackTime.getTimeInMillis()) {
                    data.putSerializable(EXTRA_OSD_TIME, osdTime);
                    sendBundleMessage(MSG_PLAY_TIME_UPDATE, data);
                }
            }

            // Rescheduling depends on mOsdTimer still existing, so setting it to null ends the
            // polling.
            if (mOsdTimer != null) {
                mOsdTimer.post();
            }
        }

        private Calendar getOSDTime() {
            Calendar osdTime = null;
            try {
                if (mMediaPlayer != null) {
                    osdTime = mMediaPlayer.getOSDTime();
                }
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            } catch (PlayerException e) {
                e.printStackTrace();
            }
            return osdTime;
        }
    }
	
    /**
     * Hides the preview thumbnail and its overlay; showCaptureThumbnail posts it two seconds after
     * a capture or recording.
     */
    private class PreviewHideTask implements Runnable
    {
        private ImageView previewView;

        public PreviewHideTask(ImageView preview)
        {
            previewView = preview;
        }

        private void hideView(View view)
        {
            if (view != null)
            {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run()
        {
            hideView(previewView);
            hideView(mWatermarkImageView);
        }
    }
	
    /**
     * Elapsed recording time ticker. It starts at 1 s to match DEFAULT_TIME_TEXT and carries
     * seconds into minutes and minutes into hours; e.g. 00:00:59 becomes 00:01:00.
     */
    private class RecordTimerTask implements Runnable {
        int seconds;
        int minutes;
        int hours;

        public RecordTimerTask() {
            this.seconds = 1;
            this.minutes = 0;
            this.hours = 0;
        }

        @Override
        public void run() {
            // The first run already shows 00:00:02, since the count starts at 1.
            this.seconds += 1;
            if (this.seconds > 59) {
                this.seconds -= 60;
                this.minutes += 1;
                if (this.minutes > 59) {
                    this.minutes -= 60;
                    this.hours += 1;
                }
            }
            String time = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    new Object[] { Integer.valueOf(this.hours),
                            Integer.valueOf(this.minutes),
                            Integer.valueOf(this.seconds) });

            if ((time == null) || (time.equals(""))) {
                time = PlaybackActivity.this.DEFAULT_TIME_TEXT;
            }
            PlaybackActivity.this.updateRecordTime(time);

            // Repetition depends on this post() call; the task itself does not loop.
            if (PlaybackActivity.this.mRecordTimer != null)
                PlaybackActivity.this.mRecordTimer.post();
        }
    }
}
