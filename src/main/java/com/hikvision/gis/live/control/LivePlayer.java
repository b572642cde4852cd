/*
 * Runs live video for one view slot. initialize picks up the player, net SDK and RTSP client
 * singletons. startLive then works on a worker thread: it resolves the camera, a play token,
 * device credentials and a stream URL, and opens a player port and an RTSP engine whose data
 * callbacks feed that port. stopLive tears both down on a second thread, and the two threads
 * coordinate only through the plain playerStatus field, polled every 50 ms. PTZ commands are
 * checked on the caller's thread and sent through a one-thread executor. Snapshots and recordings
 * go under a dated folder with thumbnails, and outcomes reach the CommandCallback as numeric
 * states.
 */
package com.hikvision.gis.live.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.LiveInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SoundPlayer;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.base.util.StorageUtil;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.ControlAction;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.PlayParams;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.mobile.exception.MediaPlayerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Formatter;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Implements four callback interfaces, so the RTSP engine (onDataCallBack, onMessageCallBack) and
 * the player port (onDecode, onDisplay, onPreRecord) all call back into this same instance. These
 * callbacks read and write the same fields as the public methods. onDecode does not act on the
 * player itself; it posts a message that PlayHandler handles.
 */
public class LivePlayer implements RtspClientCallback, PlayerCallBack.PlayerDecodeCB,
        PlayerCallBack.PlayerDisplayCB, PlayerCallBack.PlayerPreRecordCB {

    private final String TAG = getClass().getSimpleName();

    /**
     * Number of inputData attempts allowed for one stream packet in processStreamData. Each failed
     * attempt sleeps 50 ms, so a packet that keeps failing blocks the data callback for up to 10 ×
     * 50 = 500 ms before it is dropped.
     */
    private static final int DEFAULT_RETRY_COUNT = 10;
    /**
     * Subfolder created inside each dated folder; both snapshot and recording thumbnails are
     * written there under the same base name as the full file.
     */
    private static final String THUMBNAIL_DIR_NAME = "thumbnails";

    private static final int THREAD_POOL_SIZE = 1;
    /**
     * These three message codes carry onDecode's resolution class to PlayHandler; their values
     * only need to differ from each other.
     */
    private static final int MSG_DECODE_LARGE = 100;
    private static final int MSG_DECODE_UNSUPPORTED = 101;
    private static final int MSG_DECODE_NORMAL = 102;
    /**
     * Stays null until createExecutor is called; while it is null, postTask drops every PTZ task
     * without any error.
     */
    private ThreadPoolExecutor executor;
    /**
     * The raw bit-stream setting: it starts at 2, is replaced from device prefs in the
     * constructor, and can be changed with setStreamType. startLive passes it through
     * mapStreamType for the URL request, and a raw value of 1 also makes it prefer url2.
     */
    private int streamType = 2;
    private String rtspUrl = "";
    private Player player = null;
    /**
     * -1 means no player port is held. startPlayer sets it, and every failure path and stopPlayer
     * put it back to -1, so checkPlayerHandle can rely on it.
     */
    private int playerPort = -1;
    private VMSNetSDK netSdk = null;
    private RtspClient rtspClient = null;
    /**
     * -1 means no RTSP engine exists. startRtspEngine sets it, and stopRtspEngine or a failed
     * startRtspProc put it back, which is what checkRtspHandle tests.
     */
    private int rtspEngineIndex = -1;
    /**
     * Only the holder passed for region 0 in resetPlayerView is kept; processStreamData hands it
     * to play() when the stream header arrives, and stopPlayer passes it to setVideoWindow.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * 播放器状态
     */
    private int playerStatus = -1;
    /**
     * The last teardown thread started by stopLive; release joins it so that its caller returns
     * only after the engine and port are freed.
     */
    private Thread stopThread = null;
    /**
     * Shared countdown for the current packet's inputData retries; processStreamData puts it back
     * to the default after every packet, whether the packet succeeded or not.
     */
    private int retryCount = DEFAULT_RETRY_COUNT;
    private ServInfo servInfo;
    private File snapshotFile = null;
    private File thumbnailFile = null;
    private File recordFile = null;
    private File recordThumbnailFile = null;
    /**
     * Filled in startLive from PlayParams.getToken() and used as the PTZ server address in every
     * PTZ command.
     */
    private String ptzServerIp = "";
    private int ptzServerPort = 0;
    /**
     * Empty until startLive runs; checkPtzParams refuses PTZ commands while this or cameraId is
     * empty.
     */
    private String sessionId = "";
    private String cameraId = "";
    private String cameraName = "";
    private boolean isRecording = false;
    /**
     * Re-entry guard for takeSnapshot; every exit path of that method clears it again.
     */
    private boolean isTakingSnapshot = false;
    private ByteBuffer frameBuffer = null;
    /**
     * Opened lazily by onPreRecord (or writeRecordData) on recordFile and closed by
     * closeRecordStream; opening it with FileOutputStream(File) truncates any earlier content in
     * the file.
     */
    private FileOutputStream recordStream = null;
    private CommandCallback stateListener = null;
    private int viewIndex = -1;
    /**
     * JPEG scratch buffer kept between snapshots and only grown when a frame needs more bytes; it
     * is dropped after failed captures and after every record thumbnail.
     */
    private byte[] jpegBuffer = null;
    /**
     * Set when play() succeeds on the stream header and at the end of a successful start, cleared
     * by failures and teardown; snapshot, recording and audio all require it.
     */
    private boolean isPlayingFlag = false;
    private UserInfoStore appSettings;
    private Context context = null;
    /**
     * Bytes delivered by the RTSP engine since the last teardown; the stop thread resets it to
     * zero.
     */
    private long totalBytes = 0;
    private boolean isPausedFlag = false;
    protected DeviceInfo deviceInfo = null;
    /**
     * Cancel flag, raised by cancelStart and stopLive and cleared by startLive; the start thread
     * reads it only while it waits for a teardown in progress.
     */
    private boolean stopRequested = false;
    /**
     * Holds one formatted error detail until takeErrorDescription reads and clears it; a later
     * failure overwrites an unread one.
     */
    private String errorDescription = "";
    /**
     * A Handler built with the no-argument constructor binds to the Looper of the constructing
     * thread, so the decode results are handled on that thread, which must have a Looper.
     */
    private Handler messageHandler = new PlayHandler();
    /**
     * Set once PlayHandler has dealt with the first decode result, so the large-resolution branch
     * runs at most once per start; stopLive clears it.
     */
    private boolean isDecodeHandled = false;
    /**
     * isLargeCounted makes each instance add at most one to largeResolutionCount, which is static
     * and therefore shared by every LivePlayer in the process.
     */
    private boolean isLargeCounted = false;
    private static int largeResolutionCount = 0;
    /**
     * Separate from viewIndex: only notifyWithDetail reports it, so the snapshot and recording
     * notices carry the index set through setDisplayIndex.
     */
    private int displayIndex = 0;
    /**
     * Cleared by startLive so that onDisplay sends state 21 once for each start.
     */
    private boolean isFirstFrameDisplayed = false;
    /**
     * Set by fetchCameraDetail; its cascadeFlag and deviceId decide whether startLive asks the
     * server for device credentials.
     */
    private ResourceItem cameraListItem;
    public boolean isLiveStarting = false;
    private long periodBytes = 0;
    /**
     * Created on the first start and reused afterwards; either getRealPlayURL or generateLiveUrls
     * fills url1 and url2, which hasSecondaryUrl also inspects.
     */
    private RealPlayURL realPlayUrl = null;
    /**
     * Set only when the server requires token verification; generateLiveUrls puts it into the URL,
     * so without verification the last value (initially empty) is used.
     */
    private String playToken = "";
    private PlayParams cameraInfo = null;

    /**
     * With a null context or no application instance, servInfo and appSettings stay null and
     * streamType keeps its default of 2.
     */
    public LivePlayer(Context context) {
        this.context = context;
        if (context != null) {
            GlobalApplication application = GlobalApplication.getInstance();
            if (application != null) {
                servInfo = application.getPlayPrefs().getServiceInfo();
                appSettings = application.getDevicePrefs();
                if (appSettings != null) {
                    streamType = appSettings.getBitStreamType();
                }
            }
        }
    }

    /**
     * A fixed pool of 1 thread with an unbounded queue, so PTZ tasks are never rejected and run
     * one at a time in the order they were posted. The 0 ms keep-alive has no effect because core and maximum size are
     * equal.
     */
    public void createExecutor() {
        // The null check makes repeated calls reuse the same executor, so PTZ commands keep a
        // single queue and stay in order.
        if (executor == null) {
            executor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<>());
        }
    }

    /**
     * Tasks are dropped without notice when no executor exists, yet the send methods still report
     * true, because they only check checkPtzParams before posting.
     */
    public void postTask(Runnable runnable) {
        if (executor != null && runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * shutdown() lets tasks already queued finish but accepts no new ones; clearing the field
     * makes later postTask calls no-ops until createExecutor runs again.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * viewIndex must be 0 to 7, or false is returned with nothing set. On success all three
     * singletons are held and playerStatus becomes 2. startLive relies on netSdk being set here,
     * and release treats status 2 as a player that has nothing to release.
     */
    public boolean initialize(SurfaceView surface, SurfaceView surface2, int viewIndex) {

        boolean result = false;
        if (viewIndex < 0 || viewIndex >= 8) {
            Logger.error(TAG, "initialize:RealPlay viewIndex error: " + viewIndex);
        } else {
            this.viewIndex = viewIndex;
            player = Player.getInstance();
            if (player == null) {
                Logger.error(TAG, "initialize:RealPlay mPlayerHandle is null!");
            } else {
                netSdk = VMSNetSDK.getInstance();
                if (netSdk == null) {
                    Logger.error(TAG, "initialize:RealPlay mNetSDKHandle is null!");
                } else {
                    rtspClient = RtspClient.getInstance();
                    if (rtspClient == null) {
                        Logger.error(TAG, "initialize:RealPlay mRtspHandle is null!");
                    } else {
                        playerStatus = 2;
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns early for status 2 or -1 (never started) and for 9 (already torn down). Otherwise it
     * starts a teardown and then blocks on the teardown thread, so it must not run on a thread
     * that the teardown itself waits for.
     */
    public void release() {
        Logger.debug(TAG, "release");
        if ((playerStatus == 2)
                || (playerStatus == -1)) {
            Logger.error(TAG, "release mPlayerStatus == Constant.PLAYER_INITIALIZE_FINISH");
            return;
        }
        if (playerStatus == 9) {
            Logger.error(TAG, "release mPlayerStatus == Constant.PLAYER_STOP_FINISH");
            return;
        }
        stopLive();
        if (stopThread != null) {
            try {
                stopThread.join();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        Logger.debug(TAG, "release complete");
    }

    /**
     * New platforms use the session of the active RTSP engine, or the given one while no engine
     * is open; old ones keep the given session. Returns null when netSdk is null.
     */
    private String resolveRtspSession(String defaultSession) {
        // Null检查
        String sessionid = defaultSession;
        if (netSdk == null) {
            sessionid = null;
        } else {
            if (netSdk.isPlatformNew() == true) {
                // Example: on a new platform with engine index 3, the command carries
                // rtspClient.getRtspSession(3) instead of the login session passed in.
                sessionid = -1 != rtspEngineIndex ? rtspClient.getRtspSession(rtspEngineIndex) : defaultSession;
            }
        }
        return sessionid;
    }

    /**
     * Returns true as soon as the worker thread is launched; the real outcome arrives later
     * through the listener, as state 5 on success or 7, 29 or 170 on failure. It returns false
     * only for low memory or when cameraInfo or netSdk is null, which means initialize has not
     * succeeded.
     */
    public boolean startLive(String shostUrl,
                              String sessionID, PlayParams cameraInfo,
                              long currentMemory) {
        boolean result = false;
        Logger.debug(TAG, "startLive");
        isLiveStarting = false;
        if (player == null) {
            player = Player.getInstance();
        }
        // The threshold is 100 × 1024 × 1024 = 104,857,600; anything below it sends state 28 and
        // starts nothing.
        if (currentMemory < 100 * 1024 * 1024) {
            Logger.error(TAG, "startLive currentMemory < 90*1024*1024");
            notifyState(28);
        } else {
            if (null == cameraInfo || null == netSdk) {
                Logger.error(TAG,
                        "startLive() null == cameraInfo || null == mVMSNetSDK");
            } else {
                // Maps the PlayParams fields by their getters: address becomes cameraId, username
                // becomes cameraName (used in file names), token becomes the PTZ server address,
                // and port becomes the PTZ server port.
                this.sessionId = sessionID;
                cameraId = cameraInfo.getAddress();
                cameraName = cameraInfo.getUsername();
                cameraInfo.getPassword();
                ptzServerIp = cameraInfo.getToken();
                ptzServerPort = cameraInfo.getPort();
                this.cameraInfo = cameraInfo;

                // Per-start state is reset on the caller's thread before the worker is launched,
                // so the new run gets the full retry budget, a cleared cancel flag and a fresh
                // first-frame notice.
                retryCount = DEFAULT_RETRY_COUNT;
                stopRequested = false;
                isFirstFrameDisplayed = false;
                // Everything inside run() happens on this worker thread. It shares playerStatus,
                // rtspUrl and deviceInfo with the teardown thread and the callbacks without any
                // locking.
                Thread thread = new Thread(null,
                        new Runnable() {

                            @Override
                            public void run() {
                                // 区分新老平台

                                if (fetchCameraDetail(cameraId, viewIndex)) {
                                    boolean getPlayURLResult = false;
                                    if (null == realPlayUrl) {
                                        realPlayUrl = new RealPlayURL();
                                    }
                                    // 获取播放的串流类型
                                    int steamType = mapStreamType(LivePlayer.this.streamType);
                                    // 需要密码认证时,调用getPlayToken来完成密码认证
                                    if (servInfo != null
                                            && servInfo.isTokenVerify() == true) {
                                        // 密码认证

                                        playToken = netSdk
                                                .getPlayToken(LivePlayer.this.sessionId);

                                        // A null or empty token puts the player back to status 2
                                        // and maps the SDK's last error to a listener state: 162
                                        // gives 29, 170 is passed on as 170, and any other code
                                        // gives 7 with a description of "N" plus the code.
                                        if (playToken == null
                                                || playToken
                                                .equalsIgnoreCase("")) {

                                            Logger.error(
                                                    TAG,
                                                    "startLive() getPlayToken failed! and ErrorCode: "
                                                            + netSdk.getLastErrorCode());

                                            isPlayingFlag = false;
                                            playerStatus = 2;
                                            if (netSdk.getLastErrorCode() == 162) {
                                                Logger.error(TAG,
                                                        "startLive() mVMSNetSDK.getLastErrorCode() == 162");
                                                notifyState(29);
                                            } else if (netSdk.getLastErrorCode() == 170) {
                                                Logger.error(
                                                        TAG,
                                                        "startLive() mVMSNetSDK.getLastErrorCode() == 170");
                                                notifyState(170);
                                            } else {
                                                setErrorDescription("N"
                                                        + netSdk.getLastErrorCode());
                                                notifyState(7);
                                                Logger.error(
                                                        TAG,
                                                        "startLive() PLAYER_START_FAILED");
                                            }
                                            return;
                                        }
                                    }

                                    // A new DeviceInfo is made for every start. Cameras without
                                    // list data, or with a nonzero cascadeFlag, keep it empty and
                                    // go on to the RTSP engine with whatever generateLiveUrls puts
                                    // in it.
                                    deviceInfo = new DeviceInfo();
                                    // 获取设备用户名、密码等信息
                                    if ((cameraListItem != null)
                                            && (cameraListItem.cascadeFlag == 0)) {
                                        String deviceId = cameraListItem.deviceId;
                                        // Only a non-empty deviceId leads to a server lookup; an
                                        // empty one fills in the fixed default login instead, and
                                        // the start carries on.
                                        if (!TextUtils.isEmpty(deviceId)) {
                                            getPlayURLResult = netSdk
                                                    .getDeviceInfo(
                                                            shostUrl,
                                                            LivePlayer.this.sessionId,
                                                            deviceId, deviceInfo);
                                            // 获取设备信息失败时，设置默认的用户名密码
                                            if (!getPlayURLResult) {
                                                if (deviceInfo == null) {
                                                    deviceInfo = new DeviceInfo();
                                                }
                                                deviceInfo.setLoginName("admin");
                                                deviceInfo.setLoginPsw("12345");
                                                Logger.error(
                                                        TAG,
                                                        "startLive() getDeviceInfo failed! and ErrorCode: "
                                                                + netSdk.getLastErrorCode());
                                                // 获取设备信息失败
                                                isPlayingFlag = false;
                                                playerStatus = 2;
                                                // The error mapping here matches the token case
                                                // except for 170, which falls into the generic state
                                                // 7 with an "N" description.
                                                if (netSdk.getLastErrorCode() == 162) {
                                                    notifyState(29);
                                                } else {
                                                    setErrorDescription("N"
                                                            + netSdk.getLastErrorCode());
                                                    notifyState(7);
                                                }
                                                return;
                                            }
                                        } else {
                                            if (deviceInfo == null) {
                                                deviceInfo = new DeviceInfo();
                                            }
                                            deviceInfo.setLoginName("admin");
                                            deviceInfo.setLoginPsw("12345");
                                        }
                                    }

                                    // Old platforms ask the server for the URL pair; new platforms
                                    // build it locally. A null servInfo also takes the else
                                    // branch, where generateLiveUrls fails its own null check.
                                    if (servInfo != null && !servInfo.isNewPlatform()) {
                                        // 获取播放URL
                                        getPlayURLResult = netSdk
                                                .getRealPlayURL(
                                                        shostUrl,
                                                        LivePlayer.this.sessionId,
                                                        LivePlayer.this.cameraId,
                                                        steamType, realPlayUrl);

                                        if (!getPlayURLResult) {
                                            // 获取播放URL失败
                                            isPlayingFlag = false;
                                            playerStatus = 2;

                                            if (netSdk.getLastErrorCode() == 162) {
                                                notifyState(29);
                                                Logger.error(TAG,
                                                        "startLive() getRealPlayURL failed, and ErrorCode: "
                                                                + netSdk.getLastErrorCode());
                                            } else if (netSdk.getLastErrorCode() == 170) {
                                                notifyState(170);
                                                Logger.error(TAG,
                                                        "startLive() getRealPlayURL failed, and ErrorCode: "
                                                                + netSdk.getLastErrorCode());
                                            } else {
                                                setErrorDescription("N"
                                                        + netSdk.getLastErrorCode());
                                                notifyState(7);
                                                Logger.error(TAG,
                                                        "startLive() getRealPlayURL failed, and ErrorCode: "
                                                                + netSdk.getLastErrorCode());
                                            }

                                            return;
                                        }
                                    } else {
                                        boolean generateResult = generateLiveUrls(
                                                realPlayUrl, steamType);
                                        if (!generateResult) {
                                            Logger.error(TAG,
                                                    "startLive generateLiveUrl fail");
                                            isPlayingFlag = false;
                                            playerStatus = 2;

                                            notifyState(7);
                                        }
                                    }

                                    Logger.debug(TAG,
                                            "startLive RealPlayUrl url1:"
                                                    + realPlayUrl.getUrl1());
                                    Logger.debug(TAG,
                                            "startLive RealPlayUrl url2:"
                                                    + realPlayUrl.getUrl2());

                                    // URL choice: url1 is the default, and only a raw streamType
                                    // of 1 switches to url2, provided url2 is non-empty. For
                                    // example, with the default setting of 2 url1 is played even
                                    // when url2 exists.
                                    rtspUrl = realPlayUrl.getUrl1();
                                    if (streamType == 1) {
                                        if ((realPlayUrl.getUrl2() != null)
                                                && (realPlayUrl.getUrl2()
                                                .length() > 0)) {
                                            rtspUrl = realPlayUrl.getUrl2();
                                        }
                                    }

                                    Logger.debug(TAG, "startLive mRTSPUrl"
                                            + rtspUrl);

                                    if (TextUtils.isEmpty(rtspUrl)) {
                                        // 获取播放URL失败
                                        notifyState(7);
                                        return;
                                    }

                                    // Code 150 is sent with this view's index once a URL is known
                                    // and before any wait for a teardown in progress.
                                    notifyCode(150,
                                            viewIndex);

                                    // 如果正在停止，等待完成
                                    while (playerStatus == 8) {
                                        try {
                                            if (stopRequested) {
                                                playerStatus = 9;
                                                Logger.error(
                                                        TAG,
                                                        "startLive() mIsProcessStop:"
                                                                + stopRequested);
                                                return; // 取消再启动
                                            }
                                            Logger.error(TAG,
                                                    "startLive() PLAYER_STOP_BEGINING ");

                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // 停止完成情况下可以重新启动
                                    if (playerStatus == 9) {
                                        playerStatus = 4;
                                    } else if (playerStatus == 5) {
                                        Logger.error(
                                                TAG,
                                                "startLive mPlayerStatus == Constant.PLAYER_START_FINISH");
                                        return;
                                    }

                                    // 开启播放器
                                    boolean startPlayerResult = startPlayer();
                                    if (!startPlayerResult) {
                                        Logger.error(TAG,
                                                "startLive startPlayer fail");
                                        isPlayingFlag = false;
                                        playerStatus = 2;
                                        // Every failure path in startPlayer has already freed the
                                        // port and set it to -1, so this call only fails its
                                        // handle check and logs.
                                        stopPlayer();
                                        return;
                                    }

                                    // 开启流处理器

                                    boolean startRtspEngineResult = startRtspEngine();
                                    if (!startRtspEngineResult) {
                                        isPlayingFlag = false;
                                        playerStatus = 2;
                                        Logger.error(TAG,
                                                "startLive startRtspEngine fail");
                                        // Here the port is fully set up, so stopPlayer stops,
                                        // closes and frees it (and ends any recording) before the
                                        // thread exits with status 2.
                                        stopPlayer();
                                        return;
                                    }

                                    // Only this point reaches status 5, which PTZ commands, audio
                                    // and a repeated startLive all check.
                                    isPlayingFlag = true;
                                    playerStatus = 5;
                                    notifyState(5);
                                    Logger.error(TAG,
                                            "startLive() finish! ");
                                }
                            }
                        }, "Thread RealPlayStartThread");
                if (thread != null) {
                    thread.start();
                }
                Logger.error(TAG, "startLive success");
                result = true;
            }
        }
        return result;
    }

    /**
     * 通过组装拼接的形式生成播放URL信息
     */
    private boolean generateLiveUrls(RealPlayURL realPlayUrl, int steamType) {
        boolean result = false;
        Logger.debug(TAG, "generateLiveUrl");
        if (null == servInfo) {
            Logger.error(TAG, "generateLiveUrl mServInfo == null");
        } else if (null == cameraInfo) {
            Logger.error(TAG, "generateLiveUrl mCameraInfo == null");
        } else if (null == realPlayUrl) {
            Logger.error(TAG, "generateLiveUrl realPlayUrl == null");
        } else {
            // LiveInfo is filled from the login service info and PlayParams. Note that the device
            // net id comes from cameraInfo.getWindowIndex() and the cascade flag from
            // cameraInfo.getStreamType(), as written here.
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setMagIp(servInfo.getMagServer().getMagStreamSerAddr());
            liveInfo.setMagPort(servInfo.getMagServer().getMagStreamSerPort());
            liveInfo.setCameraIndexCode(cameraInfo.getAddress());
            liveInfo.setToken(playToken);
            liveInfo.setStreamType(steamType);
            liveInfo.setMcuNetID(servInfo.getAppNetId());
            liveInfo.setDeviceNetID(cameraInfo.getWindowIndex());
            liveInfo.setiPriority(servInfo.getUserAuthority());
            liveInfo.setCascadeFlag(cameraInfo.getStreamType());

            // When that cascade value is 1, the fixed default login replaces whatever deviceInfo
            // holds, and startRtspEngine later hands it to startRtspProc.
            if (deviceInfo != null && cameraInfo.getStreamType() == 1) {
                deviceInfo.setLoginName("admin");
                deviceInfo.setLoginPsw("12345");
            }
            String url;
            // The same LiveInfo is used for both URLs, and only the transcode flag changes between
            // the two calls. On the internet path both URLs get "&cnid=" plus the app net id when
            // the cascade value is 1; for example, with app net id 5 each URL ends in "&cnid=5".
            if (servInfo.isInternet()) {
                liveInfo.setIsInternet(1);
                liveInfo.setbTranscode(false);
                url = rtspClient.generateLiveUrl(liveInfo);
                url = cameraInfo.getStreamType() == 1 ? (url + "&cnid=" + servInfo.getAppNetId())
                        : url;
                realPlayUrl.setUrl1(url);
                liveInfo.setbTranscode(true);
                url = rtspClient.generateLiveUrl(liveInfo);
                url = cameraInfo.getStreamType() == 1 ? (url + "&cnid=" + servInfo.getAppNetId())
                        : url;
                realPlayUrl.setUrl2(url);
            } else {
                // On the local network, url1 is an untranscoded local URL with the optional cnid
                // suffix. url2 is switched to a transcoded internet URL and gets no suffix.
                liveInfo.setIsInternet(0);
                liveInfo.setbTranscode(false);
                url = rtspClient.generateLiveUrl(liveInfo);
                url = cameraInfo.getStreamType() == 1 ? (url + "&cnid=" + servInfo.getAppNetId())
                        : url;
                realPlayUrl.setUrl1(url);
                liveInfo.setbTranscode(true);
                liveInfo.setIsInternet(1);

                url = rtspClient.generateLiveUrl(liveInfo);
                realPlayUrl.setUrl2(url);
            }
            Logger.error(TAG, "generateLiveUrl success");
            result = true;
        }
        return result;
    }

    /**
     * An existing port is reused without reconfiguring. Otherwise a new port is put into stream
     * open mode 0 and given decode and display callbacks to this instance. Any failure frees the
     * port and sets -1; only the getPort and open-mode failures send state 7.
     */
    private boolean startPlayer() {
        boolean result = false;
        Logger.debug(TAG, "startPlayer");
        if (null != player) {
            // 对端口的非空判断
            if (playerPort != -1) {
                Logger.debug(TAG, "startPlayer mPlayerPort != -1");
                result = true;
            } else {
                playerPort = player.getPort();
                if (-1 == playerPort) {
                    Logger.error(TAG, "startPlayer getPort fail");
                    notifyState(7);
                } else {

                    result = player.setStreamOpenMode(playerPort, 0);
                    if (!result) {
                        Logger.error(TAG,
                                "startPlayer setStreamOpenMode STREAM_REALTIME fail");
                        setErrorDescription("P"
                                + player.getLastError(playerPort)); // 得到播放库的错误类型
                        notifyState(7);
                        player.freePort(playerPort);
                        playerPort = -1;
                        result = false;
                    } else {
                        // 设置解码回调流
                        result = player.setDecodeCB(playerPort, this);
                        if (!result) {
                            Logger.error(TAG,
                                    "startPlayer setDecodeCB fail");
                            player.freePort(playerPort);
                            playerPort = -1;
                            result = false;

                        } else {
                            // 设置显示回调流
                            result = player.setDisplayCB(
                                    playerPort, this);
                            if (!result) {
                                Logger.error(TAG,
                                        "startPlayer setDisplayCB() fail");
                                player.freePort(playerPort);
                                playerPort = -1;
                                result = false;
                            } else {
                                Logger.debug(TAG,
                                        "startPlayer success");
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * An engine that already exists counts as success and is not restarted. A null deviceInfo
     * fails quietly with no state sent. createRtspClientEngine(this, 3) registers this object for
     * onDataCallBack and onMessageCallBack. If startRtspProc fails, the engine is released and the
     * index reset so the next start creates a new one.
     */
    private boolean startRtspEngine() {
        boolean result = true;
        Logger.debug(TAG, "startRtspEngine");

        if (null != rtspClient && deviceInfo != null) {
            // 对RtspEngine的非空判断
            if (rtspEngineIndex != -1) {
                Logger.error(TAG, "startRtspEngine mRtspEngineIndex != -1");

            } else {
                rtspEngineIndex = rtspClient.createRtspClientEngine(this, 3);
                if (-1 == rtspEngineIndex) {
                    Logger.error(
                            TAG,
                            "startRtspEngine create rtsp engine fail");
                    // The letter prefix marks which library produced the code: "R" for RTSP here,
                    // "P" for the player and "N" for the net SDK elsewhere.
                    setErrorDescription("R" + rtspClient.getLastError()); // 得到RTSP库的错误类型

                    notifyState(7);
                    result = false;
                } else {
                    Logger.debug(TAG, "startRtspEngine url:" + rtspUrl);
                    Logger.debug(
                            TAG,
                            "startRtspEngine device login name:"
                                    + deviceInfo.getLoginName());
                    Logger.debug(
                            TAG,
                            "startRtspEngine device password:******");
                    result = rtspClient.startRtspProc(rtspEngineIndex, rtspUrl,
                            deviceInfo.getLoginName(), deviceInfo.getLoginPsw());

                    if (!result) {
                        Logger.error(TAG,
                                "startRtspEngine startRtspProc fail");
                        setErrorDescription("R" + rtspClient.getLastError()); // 得到RTSP库的错误类型

                        notifyState(7);
                        rtspClient.releaseRtspClientEngineer(rtspEngineIndex);
                        rtspEngineIndex = -1;
                        result = false;
                    } else {
                        Logger.debug(TAG,
                                "startRtspEngine success");

                    }
                }
            }
        } else {

            result = false;
        }

        return result;
    }

    /**
     * Only raises the flag. The start thread checks it only while it waits for a teardown, so a
     * start already past that loop runs to completion.
     */
    public void cancelStart() {
        stopRequested = true;
    }

    /**
     * Returns false, and starts nothing, when neither a player port nor an RTSP engine exists.
     * Otherwise it returns true at once while a new thread does the teardown; callers that need it
     * finished use release, which joins that thread.
     */
    public boolean stopLive() {
        boolean result = false;
        Logger.debug(TAG, "stopLive");
        if (checkPlayerHandle() == false && checkRtspHandle() == false) {
            result = false;
            Logger.debug(TAG, "stopLive checkPlayerHandle and checkRtspHandle fail");
        } else {

            stopRequested = true;

            stopThread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    // Waits for a start in progress (status 4) to end, so the teardown never races
                    // startPlayer or startRtspEngine. A finished start (5) is then marked 8 so
                    // that a new startLive waits for this teardown.
                    while (playerStatus == 4) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (playerStatus == 5) {
                        playerStatus = 8;
                    }

                    // The engine is stopped first so that no more data callbacks push packets into
                    // a port that is about to be freed; processStreamData also checks playerPort
                    // == -1 for packets still arriving.
                    boolean stopRtspEngineResult = stopRtspEngine();
                    if (!stopRtspEngineResult) {
                        Logger.error(TAG, "stopLive stopRtspEngine fail");
                    } else {
                        Logger.error(TAG, "stopLive stopRtspEngine success");
                    }

                    boolean stopPlayerResult = stopPlayer();
                    if (!stopPlayerResult) {
                        Logger.error(TAG, "stopLive stopPlayer fail");
                    } else {
                        Logger.error(TAG,
                                "stopLive stopPlayer success");
                    }

                    // Status 9 lets the next startLive go on (it turns 9 into 4); the byte total
                    // is reset here, but the per-period count is left to its caller.
                    playerStatus = 9;
                    isPlayingFlag = false;

                    resetTotalBytes();
                }
            }, "Thread RealPlayStopThread");
            if (stopThread != null) {
                stopThread.start();
            }
            // Cleared on the caller's thread so that the next start's first decoded frame is
            // classified again by PlayHandler.
            isDecodeHandled = false;
            isLargeCounted = false;
            Logger.debug(TAG, "stopLive complete");
            result = true;
        }
        return result;
    }

    /**
     * Recording is stopped first, while the port is still valid, so the pre-record flag is cleared
     * and the file stream closed. stop, closeStream and freePort are each attempted even if an
     * earlier one fails; their failures are only logged, and the method reports true once the
     * handle check has passed.
     */
    private boolean stopPlayer() {
        boolean result = false;
        Logger.debug(TAG, "stopPlayer");
        if (checkPlayerHandle() == false) {
            Logger.error(TAG, "stopPlayer checkPlayerHandle fail");
            result = false;
        } else {
            stopRecord();
            if (surfaceHolder != null) {
                player.setVideoWindow(playerPort, 0, surfaceHolder);
            }
            result = player.stop(playerPort);
            if (!result) {
                Logger.error(
                        TAG,
                        "stopPlayer stop fail, ErrorCode is "
                                + player.getLastError(playerPort));
            }
            result = player.closeStream(playerPort);
            if (!result) {
                Logger.error(
                        TAG,
                        "stopPlayer closeStream fail, ErrorCode is "
                                + player.getLastError(playerPort));
            }

            result = player.freePort(playerPort);
            if (!result) {
                Logger.error(
                        TAG,
                        "stopPlayer freePort fail, ErrorCode is "
                                + player.getLastError(playerPort));
            }
            playerPort = -1;
            Logger.debug(TAG, "stopPlayer complete");
            result = true;
        }
        return result;
    }

    /**
     * Stops and releases the engine, then clears the index, so checkRtspHandle fails until a new
     * engine is created.
     */
    private boolean stopRtspEngine() {
        boolean result;
        Logger.error(TAG, "stopRtspEngine ");
        if (checkRtspHandle() == false) {
            Logger.error(TAG, "stopRtspEngine checkRtspHandle fail");
            result = false;
        } else {
            rtspClient.stopRtspProc(rtspEngineIndex);
            rtspClient.releaseRtspClientEngineer(rtspEngineIndex);
            rtspEngineIndex = -1;
            Logger.error(TAG,
                    "stopRtspEngine complete, rtspEngineIndex:"
                            + rtspEngineIndex);
            result = true;
        }
        return result;
    }

    /**
     * pause(port, 0) resumes the player; the RTSP engine is then resumed. isPausedFlag is cleared
     * only when both succeed, so a failed RTSP resume leaves the player running while the flag
     * stays set.
     */
    public void resumePlayer() {
        Logger.error(TAG, "resumePlayer");
        if (checkPlayerHandle() == false) {
            Logger.error(TAG, "resumePlayer checkPlayerHandle() fail");
        } else if (player.pause(playerPort, 0) == false) {
            Logger.error(TAG, "resumePlayer pause failed!");
        } else {
            if (checkRtspHandle() == false) {
                Logger.error(TAG, "resumePlayer checkRtspHandle() failed!");
            } else if (rtspClient.resume(rtspEngineIndex) == false) {
                Logger.error(TAG, "resumePlayer Rtsp resume failed!");
            } else {
                Logger.error(TAG, "resumePlayer complete");
                isPausedFlag = false;
            }
        }
    }

    /**
     * A valid handle needs both the player singleton and a port that is not -1; after stopPlayer
     * or a failed startPlayer this returns false.
     */
    private boolean checkPlayerHandle() {
        boolean result = true;
        if (null == player || -1 == playerPort) {
            Logger.error(TAG, "checkPlayerHandle() null == mPlayerHandle");
            result = false;
        }
        return result;
    }

    private boolean checkRtspHandle() {
        boolean result = true;
        if (null == rtspClient || -1 == rtspEngineIndex) {
            Logger.error(
                    TAG,
                    "checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
            result = false;
        }
        return result;
    }

    /**
     * 判断当前窗口是否有视频在播
     */
    private boolean checkIsOnPlay() {
        return isPlayingFlag;
    }

    /**
     * Needs live playback, a port and status 5. A playSound failure sends state 16; a precondition
     * that fails returns false with no state sent.
     */
    public boolean startAudio() {
        boolean result = false;
        if (checkIsOnPlay() && checkPlayerHandle()) {
            if (playerStatus != 5) {
                Logger.error(TAG, "startAudio() RealPlay mPlayerStatus error.");
            } else {
                result = player.playSound(playerPort);
                if (!result) {
                    notifyState(16);
                    Logger.error(TAG, "startAudio() playSound failed, Error code: "
                            + player.getLastError(playerPort));
                }
            }
        }
        return result;
    }

    /**
     * Returns true when nothing is playing, since there is nothing to stop, and false only when
     * the playing flag is set but the port is already gone.
     */
    public boolean stopAudio() {
        boolean result = true;
        if (checkIsOnPlay()) {
            if (!checkPlayerHandle()) {
                result = false;
            } else {
                player.stopSound();
            }
        }
        return result;
    }

    /**
     * Checked now, sent later on the executor thread, where the session is resolved at send time.
     * Directions map to command codes: up 1, down 2, left 3, right 4, zoom in 7, zoom out 8,
     * up-left 11, up-right 12, down-left 13, down-right 14. Each is sent with the clamped speed
     * and 600 as the next parameter; GESTURE_STOP sends the stop command instead.
     */
    public boolean sendGestureCmd(final GestureDirection direction,
                                  final int speed, final int requestId) {
        boolean result = checkPtzParams();
        if (result) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    int ptzSpeed = clampPtzSpeed(speed);

                    switch (direction) {
                        case GESTURE_UP:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    1,
                                    ptzSpeed, 600, "" + requestId);
                            Logger.error(TAG, "GESTURE_UP!" + "PTZServer: "
                                    + ptzServerIp + "port: " + ptzServerPort);
                            break;
                        case GESTURE_DOWN:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    2,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_LEFT:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    3,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_RIGHT:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    4,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_UPLEFT:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    11,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_DOWNLEFT:
                            netSdk.sendStartPTZCmd(
                                    ptzServerIp,
                                    ptzServerPort,
                                    resolveRtspSession(sessionId),
                                    cameraId,
                                    13,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_UPRIGHT:
                            netSdk.sendStartPTZCmd(
                                    ptzServerIp,
                                    ptzServerPort,
                                    resolveRtspSession(sessionId),
                                    cameraId,
                                    12,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_DOWNRIGHT:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    14,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_ZOOMIN:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    7,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_ZOOMOUT:
                            netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    8,
                                    ptzSpeed, 600, "" + requestId);
                            break;
                        case GESTURE_STOP:
                            netSdk.sendStopPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId, ""
                                            + requestId);
                            break;
                        default:
                            break;
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * The action string is matched against ControlAction names: Focuse sends 10 on start and 9
     * otherwise, ChangeTargetDistance 7 or 8, Capture 5 or 6, each with parameters 1 and 0. Stop
     * sends the stop command, so its code 15 only appears in the log.
     */
    public boolean sendPtzCmd(final String action, final boolean isStart, final int requestId) {
        boolean result = checkPtzParams();
        if (result) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    int ptzCmd = -1;
                    if (action.equals(ControlAction.Focuse.toString())) {
                        if (isStart) {
                            ptzCmd = 10;
                        } else {
                            ptzCmd = 9;
                        }
                    } else if (action.equals(ControlAction.ChangeTargetDistance.toString())) {
                        if (isStart) {
                            ptzCmd = 7;
                        } else {
                            ptzCmd = 8;
                        }
                    } else if (action.equals(ControlAction.Capture.toString())) {
                        if (isStart) {
                            ptzCmd = 5;
                        } else {
                            ptzCmd = 6;
                        }
                    } else if (action.equals(ControlAction.Stop.toString())) {
                        ptzCmd = 15;
                    }

                    if (!action.equals(ControlAction.Stop.toString())) {
                        // 非停止命令
                        netSdk.sendStartPTZCmd(
                                ptzServerIp,
                                ptzServerPort,
                                resolveRtspSession(sessionId),
                                cameraId,
                                ptzCmd,
                                1, 0, "" + requestId);
                    } else {
                        // 表示是停止命令
                        netSdk.sendStopPTZCmd(ptzServerIp, ptzServerPort,
                                resolveRtspSession(sessionId), cameraId, ""
                                        + requestId);
                    }
                    Logger.error(TAG, action
                            + "----------" + "PTZServer: " + ptzServerIp
                            + "---port: " + ptzServerPort + "---sessionID:"
                            + sessionId + "---PTZCmd:" + ptzCmd
                            + "--param1:1---param2:0"
                    );
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * The stop flag chooses between the stop command and start command 16, which is sent with
     * parameters 1 and 600.
     */
    public boolean sendPtzToggle(final boolean isStop, final int requestId) {
        boolean result = checkPtzParams();
        if (result) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (isStop) {
                        netSdk.sendStopPTZCmd(ptzServerIp, ptzServerPort,
                                resolveRtspSession(sessionId), cameraId,
                                "" + requestId);
                    } else {
                        netSdk.sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                resolveRtspSession(sessionId), cameraId, 16, 1,
                                600, "" + requestId);
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * pointNum is parsed on the executor thread, so a non-numeric string makes Integer.parseInt
     * throw inside the task rather than in the caller. Example: "3" with isStart true sends
     * command 18 with 3 as param1; with isStart false it sends 17.
     */
    public boolean sendPtzPointCmd(final String pointNum, final boolean isStart, final int requestId) {
        boolean result = checkPtzParams();
        if (result) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    int param1 = Integer.parseInt(pointNum);
                    int ptzCmd;
                    if (isStart) {
                        ptzCmd = 18;
                    } else {
                        ptzCmd = 17;
                    }
                    boolean result = netSdk
                            .sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), cameraId,
                                    ptzCmd, param1, 0, ""
                                            + requestId);
                    Logger.error("LiveActivity", "PTZCMD:" + result + "-----pointnum:" + param1 + "\r\n" + "server:" + ptzServerIp + "\r\n" + " port:" + ptzServerPort + "\r\n" + "  serssionID" + sessionId + "\r\n" + " CameraID:" + cameraId);
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * synchronized covers only the check and the queueing, not the send. Command 99 carries the
     * touch-down and touch-up points, and this overload of sendStartPTZCmd takes userId before
     * cameraId.
     */
    public synchronized boolean send3DPtzCmd(final String userId, final int downX, final int downY, final int upX, final int upY, final int requestId) {
        boolean result = checkPtzParams();
        if (result) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    // 3D定位命令
                    int ptzCmd = 99;
                    boolean result1 = netSdk
                            .sendStartPTZCmd(ptzServerIp, ptzServerPort,
                                    resolveRtspSession(sessionId), userId,
                                    cameraId, ptzCmd, downX, downY, upX, upY, ""
                                            + requestId);
                    Logger.error("send3D", "result:" + result1 + "-----downX:" + downX + "----downY:" + downY + "---- upx:" + upX + "----  upY" + upY + "---- CameraID:" + cameraId + "----userid:" + userId);
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * PTZ needs the net SDK, non-empty session and camera ids set by startLive, and a started
     * player (status 5).
     */
    private boolean checkPtzParams() {
        boolean result = false;

        if (null == netSdk) {
            Logger.info(TAG, "checkPTZParams() mNetSDKHandle is null.");
        } else if (sessionId.equals("") || cameraId.equals("")) {
            Logger.info(TAG,
                    "checkPTZParams() RealPlay mSessionID or mCameraID error.");
        } else if (playerStatus != 5) {
            Logger.info(TAG, "checkPTZParams() mPlayerStatus error.");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Example traces: a speed of -3 becomes 1, 9 becomes 7, and 5 is passed through unchanged.
     */
    private int clampPtzSpeed(int speed) {
        final int MIN_SPEED = 1;
        final int MAX_SPEED = 7;
        if (speed < 0) {
            speed = MIN_SPEED;
        }
        if (speed > MAX_SPEED) {
            speed = MAX_SPEED;
        }
        return speed;
    }

    /**
     * A call made while another snapshot is running returns true at once without taking one.
     * Otherwise it needs live playback and ready storage, captures a JPEG, creates the snapshot
     * and thumbnail files, reports state 32 with the thumbnail path, writes both images and plays
     * the shutter sound. Each failure after the storage check sends state 12 and clears the guard.
     */
    public boolean takeSnapshot() {
        boolean result = true;
        if (!isTakingSnapshot) {
            isTakingSnapshot = true;
        } else {
            return result;
        }

        result = checkIsOnPlay();
        if (!result) {
            isTakingSnapshot = false;
            return result;
        }

        result = checkStorageReady();
        if (!result) {
            // 失败提示已在checkStorageReady()中处理
            isTakingSnapshot = false;
            return result;
        }
        boolean writeFileResult = false;
        try {
            int dataSize = captureJpeg();
            if (-1 == dataSize) {

                setErrorDescription("P"
                        + player.getLastError(playerPort)); // 得到播放库的错误类型
                notifyState(12);
                isTakingSnapshot = false;
                return false;
            }

            File appdir = StorageDirs.getOrCreateAppDir();
            if (appdir != null) {
                result = createSnapshotFiles(appdir.getAbsolutePath());
            }

            if (!result) {
                deleteSnapshotFiles();
                notifyState(12);
                isTakingSnapshot = false;
                return result;
            }

            notifyWithDetail(32,
                    thumbnailFile.getAbsolutePath());

            writeFileResult = saveSnapshot(jpegBuffer, dataSize);
            if (!writeFileResult) {
                jpegBuffer = null;
                deleteSnapshotFiles();
                notifyState(12);
                isTakingSnapshot = false;
                return writeFileResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyState(12);
            jpegBuffer = null;
            isTakingSnapshot = false;
            return false;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            notifyState(12);
            jpegBuffer = null;
            isTakingSnapshot = false;
            return false;
        }
        SoundPlayer.play(context, R.raw.paizhao);
        isTakingSnapshot = false;
        return result;
    }

    /**
     * No external storage sends state 13; less than 0x10000000 (268,435,456) free, as measured by
     * StorageUtil.getAvailableSize, sends state 14.
     */
    private boolean checkStorageReady() {
        boolean result = false;
        if (!StorageUtil.isExternalStorageAvailable()) {
            notifyState(13);
        } else if (StorageUtil.getAvailableSize() < 0x10000000) {
            notifyState(14);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sizes the buffer as width × height × 3 bytes as an upper bound for the JPEG. For example,
     * 1920 × 1080 gives 6,220,800. The buffer is reused when it is large enough. It returns -1
     * when no port exists, the size is zero, or getJPEG returns nothing, and in that last case the
     * buffer is dropped.
     */
    private int captureJpeg() {
        int nSize = -1;
        if (checkPlayerHandle() == true) {
            Player.MPInteger pWidth = new Player.MPInteger();
            Player.MPInteger pHeight = new Player.MPInteger();
            player.getPictureSize(playerPort, pWidth, pHeight);

            int JPEG_SIZE = pWidth.value * pHeight.value * 3;

            if (JPEG_SIZE > 0) {
                if (null == jpegBuffer || jpegBuffer.length < JPEG_SIZE) {
                    jpegBuffer = null;
                    jpegBuffer = new byte[JPEG_SIZE];
                }
                Player.MPInteger nReturnSize = new Player.MPInteger();
                player.getJPEG(playerPort, jpegBuffer, JPEG_SIZE, nReturnSize);
                if (nReturnSize.value <= 0) {
                    jpegBuffer = null;
                } else {
                    nSize = nReturnSize.value;
                }
            }
        }
        return nSize;
    }

    /**
     * Builds a 17-digit stamp of year, month, day, hour, minute, second and millisecond,
     * zero-padded, followed by "_" and cameraName. Calendar.MONTH is zero-based, so 1 is added.
     */
    private String buildFileName(Calendar c) {
        StringBuilder b = new StringBuilder();
        b.setLength(0);
        Formatter f = new Formatter(b);
        f.format("%04d%02d%02d%02d%02d%02d%03d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));

        return b.toString() + "_" + cameraName;
    }

    /**
     * Creates a yyyyMMdd folder under filePath with mkdir, so the parent must already exist.
     * Example: month 3 and day 7 append "03" and "07" after the year. It returns "" for an empty
     * path or an exception, and null when the folder cannot be created; callers treat both as
     * failure.
     */
    private String buildDateFolder(String filePath, Calendar c) {
        String folderPath = "";
        if (filePath == null || filePath.equals("")) {
            return folderPath;
        } else {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DATE);

            StringBuffer strbuffer = new StringBuffer();
            strbuffer.append(year);
            if (month > 9) {
                strbuffer.append(month);
            } else {
                strbuffer.append("0" + month);
            }

            if (day > 9) {
                strbuffer.append(day);
            } else {
                strbuffer.append("0" + day);
            }

            Logger.error("onDraw", "folderpath:" + filePath + File.separator + strbuffer);

            try {
                File folder = new File(filePath + File.separator + strbuffer);
                if (folder != null && !folder.exists()) {
                    if (!folder.mkdir()) {
                        return null;
                    }
                }

                folderPath = folder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return folderPath;
        }
    }

    /**
     * Creates the dated folder, its thumbnails subfolder, an empty thumbnail file and the snapshot
     * file, all sharing one base name. A snapshot file that already exists is accepted as success.
     * On an exception both file fields are cleared.
     */
    private boolean createSnapshotFiles(String filePath) {
        boolean result = false;
        String folderpath = "";

        if (filePath == null || filePath.equals("")) {
            return result;
        }

        Calendar c = Calendar.getInstance();
        if (c == null) {
            return result;
        }

        folderpath = buildDateFolder(filePath, c);
        if (folderpath == null || folderpath.equals("")) {
            return result;
        }

        String fileName = buildFileName(c);
        if (fileName == null || fileName.equals("")) {
            return result;
        }

        try {
            File thumbFolder = new File(folderpath + File.separator + THUMBNAIL_DIR_NAME);
            if (thumbFolder != null && !thumbFolder.exists()) {
                if (!thumbFolder.mkdir()) {
                    return result;
                }
            }

            thumbnailFile = new File(thumbFolder.getAbsolutePath()
                    + File.separator + fileName + ".jpg");
            if (thumbnailFile != null && !thumbnailFile.exists()) {
                if (!thumbnailFile.createNewFile()) {
                    return result;
                }
            }

            Logger.error("onDraw", "picfile:" + folderpath + File.separator
                    + fileName + ".jpg");

            snapshotFile = new File(folderpath + File.separator + fileName
                    + ".jpg");
            if (snapshotFile != null && !snapshotFile.exists()) {
                result = snapshotFile.createNewFile();
            } else {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            thumbnailFile = null;
            snapshotFile = null;
        }

        return result;
    }

    /**
     * The raw JPEG bytes go to the snapshot file as they are. A thumbnail scaled to the watermark
     * size is then compressed at quality 100 into the thumbnail file. On failure both files are
     * deleted, and a field is nulled only if its delete succeeded.
     */
    private boolean saveSnapshot(byte[] jpegBuffer, int nSize) {
        boolean result = false;

        if ((null == jpegBuffer) || (nSize <= 0)) {
            return result;
        }

        if (null == snapshotFile || null == thumbnailFile) {
            return result;
        }

        result = writeFile(snapshotFile, jpegBuffer, nSize);
        if (!result) {
            if (snapshotFile.delete()) {
                snapshotFile = null;
            }

            if (thumbnailFile.delete()) {
                thumbnailFile = null;
            }
        } else {
            Bitmap thumbnail = decodeScaledBitmap(jpegBuffer, nSize,
                    jpegBuffer.length);

            if (thumbnail != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(thumbnailFile);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    result = false;
                    if (snapshotFile.delete()) {
                        snapshotFile = null;
                    }

                    if (thumbnailFile.delete()) {
                        thumbnailFile = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    if (snapshotFile.delete()) {
                        snapshotFile = null;
                    }

                    if (thumbnailFile.delete()) {
                        thumbnailFile = null;
                    }
                } finally {
                    if (null != thumbnail && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Writes only the first nSize bytes, because the reused buffer can be larger than the current
     * JPEG. The 50 ms sleep after the write means an interrupt reports false even though the file
     * was written.
     */
    private boolean writeFile(File file, byte[] srcBuffer, int nSize) {
        boolean result = false;
        FileOutputStream fos = null;

        if ((null == srcBuffer) || (nSize <= 0)) {
            return result;
        }

        if (null == file) {
            return result;
        }

        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return result;
                }
            }
            fos = new FileOutputStream(file);
            fos.write(srcBuffer, 0, nSize);
            fos.flush();
            fos.close();
            fos = null;
            result = true;
            Thread.sleep(50);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * inSampleSize is |√(bufferSize / (w × h × 3)) − 0.5|, truncated. Example: a 6,220,800-byte
     * buffer and a 200 × 100 watermark give √103.68 ≈ 10.18, minus 0.5, which makes 9. The decoded
     * image is scaled to exactly w × h, copied onto an ARGB_4444 bitmap, and the scaled copy is
     * recycled.
     */
    private Bitmap decodeScaledBitmap(byte[] holderBuffer, int nSize,
                                      int bufferSize) {
        Bitmap result = null;
        Bitmap thumbnail = null;
        // 解码jpeg
        if (holderBuffer != null && holderBuffer.length > 0) {
            // 水印分辨率
            int height = context.getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_height);
            int width = context.getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_width);
            // 设置优化解码参数
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 取经验值0.5
            int sampleSize = (int) Math.abs((Math.sqrt((double) bufferSize
                            / (height * width * 3.0)) - 0.5));
            opt.inSampleSize = sampleSize;
            thumbnail = BitmapFactory.decodeByteArray(holderBuffer, 0, nSize,
                    opt);
            thumbnail = Bitmap.createScaledBitmap(thumbnail, width, height,
                    true);

            if (thumbnail != null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                if (null == result) {
                    if (null != thumbnail && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                } else {
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(thumbnail, 0, 0, null);
                    canvas.save(31);
                    canvas.restore();

                    if (null != thumbnail && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                }
            }
        }
        return result;
    }

    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return isPlayingFlag;
    }

    public boolean isPaused() {
        return isPausedFlag;
    }

    /**
     * Negative regions are rejected. Only region 0's holder is kept for the later play() and
     * stopPlayer calls; without a port the holder is just stored, and the window is bound to the
     * port once one exists.
     */
    public void resetPlayerView(SurfaceHolder surfaceHolder, int region) {
        Logger.debug(TAG, "reSetPlayerView type:" + region);
        if (region < 0) {
            Logger.error(TAG, "reSetPlayerView type < 0 type:");
        } else {
            if (region == 0) {
                this.surfaceHolder = surfaceHolder;
            }
            if (null != player && -1 != playerPort) {
                player.setVideoWindow(playerPort, region, surfaceHolder);
                boolean result = player.setDisplayRegion(playerPort, region,
                        null, surfaceHolder, 1);

                if (result == true) {
                    Logger.debug(TAG, "reSetPlayerView");
                }
            }
            Logger.error(TAG, "reSetPlayerView complete");
        }
    }

    public void setStateListener(CommandCallback stateListener) {
        this.stateListener = stateListener;
    }

    // 实现rtsp接口
    @Override
    public void onMessageCallBack(int status, int infoCode, int rtpPort,
                                  int rtcpPort, int sessionId) {
        if (stateListener != null) {
            stateListener.onStatus(status, infoCode, viewIndex);
        }
    }

    // 管理播放器状态
    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStatus(state, 0, viewIndex);
        }
    }

    private void notifyWithDetail(int state, String detail) {
        if (stateListener != null) {
            stateListener.onStatusWithMessage(state, 0, displayIndex, detail);
        }
    }

    // 管理rtsp状态
    private void notifyCode(int code, int viewIndex) {
        if (stateListener != null) {
            stateListener.onStatusWithMessage(code, 0, viewIndex, "");
        }
    }

    /**
     * Needs live playback (otherwise state 18) and ready storage. It creates an .mp4 file and a
     * thumbnail, saves the current frame as that thumbnail, then turns on pre-record on the port
     * so onPreRecord appends stream data to the file. Failures after the storage check send state
     * 15 and delete both files.
     */
    public boolean startRecord() {
        boolean result = true;
        Logger.debug(TAG, "startRecord");

        result = checkIsOnPlay();
        if (!result) {
            Logger.error(TAG, "startRecord checkIsOnPlay fail");
            notifyState(18);
            return result;
        }

        result = checkStorageReady();

        if (!result) {
            Logger.error(TAG, "startRecord checkSDCardUsable fail");
            return result;
        }

        File appdir = StorageDirs.getOrCreateAppDir();
        if (appdir != null) {
            if (!createRecordFiles(appdir.getAbsolutePath())) {
                Logger.error(TAG, "startRecord createRecordFile fail");
                notifyState(15);
                return false;
            }
        }

        try {
            result = saveRecordThumbnail();
            if (!result) {
                notifyState(15);
                deleteRecordFiles();
                Logger.error(TAG, "startRecord writeRecordPicToFile fail");
                return result;
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            notifyState(15);
            deleteRecordFiles();
            return false;
        }

        // 开启预录模式
        result = player.setPreRecordFlag(playerPort, true);
        // The pre-record callback is registered whatever setPreRecordFlag returned; on failure
        // isRecording stays false and the files are deleted.
        player.setPreRecordCallBack(playerPort, this);

        if (!result) {
            notifyState(15);
            deleteRecordFiles();
            Logger.error(TAG, "startRecord writeStreamHead fail");
        } else {
            isRecording = true;
            Logger.error(TAG, "startRecord success");
        }

        return result;
    }

    /**
     * An IOException on the .mp4 file returns false. A failed createNewFile for either file is
     * only logged, and success depends on the thumbnails folder existing or being made.
     */
    private boolean createRecordFiles(String filePath) {
        boolean result = false;
        String folderpath = "";

        if (filePath == null || filePath.equals("")) {
            return result;
        }

        Calendar c = Calendar.getInstance();
        if (c == null) {
            return result;
        }

        folderpath = buildDateFolder(filePath, c);
        if (folderpath == null || folderpath.equals("")) {
            return result;
        }

        String fileName = buildFileName(c);
        if (fileName == null || fileName.equals("")) {
            return result;
        }

        // 创建录像文件
        try {
            String file = folderpath + File.separator + fileName
                    + ".mp4";
            recordFile = new File(file);

            if (recordFile != null && !recordFile.exists()) {
                if (!recordFile.createNewFile()) {
                    Logger.error(TAG, "createRecordFile,failed");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // 创建录像缩略图
        try {
            File thumbFolder = new File(folderpath + File.separator + THUMBNAIL_DIR_NAME);
            if (thumbFolder != null && !thumbFolder.exists()) {
                if (!thumbFolder.mkdir()) {
                    return false;
                }
            }

            String thumbFile = thumbFolder.getAbsolutePath() + File.separator
                    + fileName + ".jpeg";
            recordThumbnailFile = new File(thumbFile);
            if (recordThumbnailFile != null && !recordThumbnailFile.exists()) {
                if (!recordThumbnailFile.createNewFile()) {
                    Logger
                            .error(TAG,
                                    "createRecordFile,mRecordThumbnailFile.createNewFile failed");
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works only if createRecordFiles left an existing thumbnail file. It captures a JPEG sized
     * like captureJpeg's and writes a watermark-sized thumbnail at quality 100. Unlike the
     * snapshot path, the JPEG buffer is always dropped afterwards, so the next capture allocates a
     * new one.
     */
    private boolean saveRecordThumbnail() {
        boolean result = false;
        if (checkPlayerHandle() == true && null != recordThumbnailFile
                && recordThumbnailFile.exists()) {
            Player.MPInteger pWidth = new Player.MPInteger();
            Player.MPInteger pHeight = new Player.MPInteger();
            player.getPictureSize(playerPort, pWidth, pHeight);
            int JPEG_SIZE = pWidth.value * pHeight.value * 3;
            if (JPEG_SIZE > 0) {
                if (null == jpegBuffer || jpegBuffer.length < JPEG_SIZE) {
                    jpegBuffer = null;
                    jpegBuffer = new byte[JPEG_SIZE];
                }
                Player.MPInteger nReturnSize = new Player.MPInteger();
                player.getJPEG(playerPort, jpegBuffer, JPEG_SIZE, nReturnSize);
                if (nReturnSize.value <= 0) {
                    jpegBuffer = null;
                } else {
                    Bitmap thumbnail = decodeForRecord(jpegBuffer,
                            nReturnSize.value, JPEG_SIZE);
                    if (null == thumbnail) {
                        jpegBuffer = null;
                    } else {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(recordThumbnailFile);
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100,
                                    fos);
                            fos.flush();
                            fos.close();
                            result = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            result = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            result = false;
                        } finally {
                            if (null != thumbnail && !thumbnail.isRecycled()) {
                                thumbnail.recycle();
                            }
                            jpegBuffer = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same sample-size formula as decodeScaledBitmap, but the scaled bitmap is returned directly
     * and the full decode is recycled. The caller recycles the result after compressing it.
     */
    private Bitmap decodeForRecord(byte[] holderBuffer, int nSize,
                                   int bufferSize) {
        Bitmap thumbnail = null;
        // 解码jpeg
        if (holderBuffer != null && holderBuffer.length > 0) {

            // 水印分辨率
            int height = context.getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_height);
            int width = context.getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_width);

            // 设置优化解码参数
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 取经验值0.5
            int sampleSize = (int) Math.abs((Math.sqrt((double) bufferSize
                            / (height * width * 3.0)) - 0.5));
            opt.inSampleSize = sampleSize;

            Bitmap bitmap = BitmapFactory.decodeByteArray(holderBuffer, 0,
                    nSize, opt);
            thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return thumbnail;
    }

    /**
     * Appends the entire backing array of frameBuffer to the stream, opening it on the given file
     * if needed; on an exception the stream is closed and nulled.
     */
    private boolean writeFrameBufferToFile(File file) {

        boolean result = false;
        if (file == null || frameBuffer == null) {
            return result;
        }

        byte[] recordData = frameBuffer.array();
        if (recordData == null) {
            return result;
        }

        try {
            if (recordStream == null) {
                recordStream = new FileOutputStream(file);
            }

            recordStream.write(recordData, 0, recordData.length);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();

            if (recordStream != null) {
                try {
                    recordStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            recordStream = null;
        }

        return result;
    }

    /**
     * Both helpers delete the thumbnail before the main file, and skip any file that is null or
     * missing.
     */
    private void deleteSnapshotFiles() {
        deleteFile(thumbnailFile);
        deleteFile(snapshotFile);
    }

    private void deleteRecordFiles() {
        deleteFile(recordThumbnailFile);
        deleteFile(recordFile);
    }

    /**
     * isRecording is cleared first, so repeat calls return true at once. The file stream is closed
     * before pre-record is turned off, and state 33 then reports the record thumbnail path.
     */
    public boolean stopRecord() {
        boolean result = true;
        Logger.debug(TAG, "stopRecord");
        if (!isRecording) {
            Logger.debug(TAG, "stopRecord be recorded");
            return result;
        }

        isRecording = false;

        if (!checkIsOnPlay()) {
            Logger.debug(TAG, "stopRecord not playing");
            return result;
        }

        closeRecordStream();

        // 关闭预录模式
        result = player.setPreRecordFlag(playerPort, false);
        notifyWithDetail(33,
                recordThumbnailFile.getAbsolutePath());

        Logger.debug(TAG, "stopRecord success");
        return result;
    }

    /**
     * synchronized, like onPreRecord, so a close cannot interleave with a chunk being written.
     * Clearing recordFile makes later onPreRecord calls drop their data instead of reopening the
     * file.
     */
    private synchronized void closeRecordStream() {

        Logger.debug(TAG, "stopWriteStreamData");

        if (null == recordStream) {
            Logger.error(TAG, "stopWriteStreamData null == mRecordFileOutputStream");
        } else {
            try {

                recordStream.flush();
                recordStream.close();

                recordStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (recordStream != null) {
                    try {
                        recordStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                recordStream = null;
                recordFile = null;
            }

            Logger.debug(TAG, "stopWriteStreamData complete");
        }
    }

    /**
     * Appends nSize bytes to recordFile through the shared stream, opening it if needed. On a
     * write error the stream is closed and nulled, so the next call reopens, and thereby
     * truncates, the file.
     */
    private boolean writeRecordData(byte[] recordBuffer, int nSize) {

        boolean result = false;
        if ((null == recordBuffer) || (nSize <= 0)) {
            return result;
        }

        if (null == recordFile) {
            return result;
        }

        try {
            if (recordStream == null) {
                recordStream = new FileOutputStream(recordFile);
            }
            recordStream.write(recordBuffer, 0, nSize);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();

            if (recordStream != null) {
                try {
                    recordStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            recordStream = null;
        }
        return result;
    }

    /**
     * Every callback's length counts, stream headers included, and both counters grow before the
     * packet is dispatched to the player.
     */
    @Override
    public void onDataCallBack(int handle, int type, byte[] dataBuffer,
                               int dataLength, int dataType, int bufferLength, int reserved) {
        totalBytes = totalBytes + dataLength;
        periodBytes = periodBytes + dataLength;
        processStreamData(type, dataBuffer, dataLength);
    }

    /**
     * Type 1, the stream header, opens the stream with a 2,097,152-byte (2 MiB) buffer and starts
     * play on the saved surface, which sets isPlayingFlag. Type 2 pushes data with retries. Other
     * types are ignored.
     */
    private void processStreamData(int type, byte[] dataBuffer, int dataLength) {
        switch (type) {
            case 1: // 流头数据
                if (!player.openStream(playerPort, dataBuffer, dataLength,
                        2097152)) {
                    Logger
                            .debug(TAG,
                                    "processRealPlayData openStream fail");
                    setErrorDescription("P"
                            + player.getLastError(playerPort)); // 得到播放库的错误类型
                    notifyState(7);
                } else {
                    if (!player.play(playerPort, surfaceHolder)) {
                        Logger.debug(TAG,
                                "processRealPlayData play fail");
                        setErrorDescription("P"
                                + player.getLastError(playerPort)); // 得到播放库的错误类型
                        notifyState(7);
                    } else {
                        isPlayingFlag = true;
                        Logger.error(TAG,
                                "processRealPlayData Play success!");
                    }
                }
                break;

            case 2: // 码流数据
                try {
                    do {
                        // Checked on every attempt, because the teardown thread can free the port
                        // between retries; the packet is then dropped.
                        if (dataLength < 0 || playerPort == -1) {
                            Logger.error(TAG,
                                    "processRealPlayData dataLength < 0 || mPlayerPort == -1");
                            return;
                        }
                        if (player.inputData(playerPort, dataBuffer, dataLength)) {
                            break;
                        }
                        retryCount--;
                        sleepQuietly(50);
                    } while (retryCount > 0);

                } catch (Exception e) {
                    Logger
                            .error(TAG,
                                    "processRealPlayData proreplay error:"
                                            + e.getMessage());
                }
                // The budget is restored after each packet, so one packet that kept failing does
                // not shorten the retries for the next.
                retryCount = DEFAULT_RETRY_COUNT;
                break;
            default:
                break;
        }
    }

    private void sleepQuietly(int sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-once: the caller gets the pending description and the field is cleared, so a second
     * call returns "".
     */
    public String takeErrorDescription() {
        String desription = errorDescription;
        errorDescription = "";
        return desription;
    }

    /**
     * Produces ",<localized label>(<code>)" with a leading comma. For example, the code "N162"
     * yields ",<label>(N162)".
     */
    private void setErrorDescription(String errorCode) {
        errorDescription = String.format(",%s(%s)", context.getString(R.string.live_tip_error_description), errorCode);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getPeriodBytes() {
        return periodBytes;
    }

    /**
     * periodBytes is reset only by the caller, so getPeriodBytes gives the bytes since the
     * caller's last reset, for example for a rate display.
     */
    public void resetPeriodBytes() {
        periodBytes = 0;
    }

    public void resetTotalBytes() {
        totalBytes = 0;
    }

    /**
     * Message.obtain reuses pooled messages; sendMessage queues it to the handler's thread instead
     * of acting inside the decode callback.
     */
    private void postDecodeMessage(int what) {
        if (messageHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            messageHandler.sendMessage(message);
        }
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * State 21 is sent once per start, on the first displayed frame; startLive resets the flag.
     */
    @Override
    public void onDisplay(int option, byte[] bytes, int nSize, int width, int height, int offset, int year, int month) {
        Logger.debug(TAG, "onDisplay port:" + option);
        if (!isFirstFrameDisplayed) {
            notifyState(21);
            isFirstFrameDisplayed = true;
        }
    }

    @Override
    public void onDecode(int option, byte[] bytes, int nSize, int width, int height, int offset, int year, int month) {
        Logger.debug(TAG, "onDecode port:" + option);
        long display = (long) width * height;
        if (display >= 6000000L) {
            postDecodeMessage(MSG_DECODE_UNSUPPORTED);
        } else if (display > 921600L) {
            if (!isLargeCounted) {
                isLargeCounted = true;
                largeResolutionCount++;
            }
            postDecodeMessage(MSG_DECODE_LARGE);
        } else {
            postDecodeMessage(MSG_DECODE_NORMAL);
        }
    }

    /**
     * Each case removes the decode callback, so only the first frames are classified. A large
     * stream switches the display buffer to 1 and, when more than one large stream is counted
     * across all instances, sends state 27 and lowers the count; for example, a second large
     * stream takes it from 2 back to 1. Only the large case checks isDecodeHandled, so an
     * unsupported stream can report 27 more than once.
     */
    class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_LARGE:
                    Logger.error("RtspEngine", "LARGE_RESOLUTION:");
                    if (!isDecodeHandled) {
                        player.setDisplayBuf(playerPort, 1);
                        player.setDecodeCB(playerPort, null);
                        if (largeResolutionCount > 1) {
                            notifyDecodeLimit();
                            largeResolutionCount--;
                        }
                        isDecodeHandled = true;
                    }
                    break;
                case MSG_DECODE_UNSUPPORTED:
                    Logger.error("RtspEngine", "UN_SUPPORT:");
                    player.setDecodeCB(playerPort, null);
                    isDecodeHandled = true;
                    notifyDecodeLimit();
                    break;
                case MSG_DECODE_NORMAL:
                    player.setDecodeCB(playerPort, null);
                    isDecodeHandled = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图像解码限制
     */
    public void notifyDecodeLimit() {
        notifyState(27);
    }

    public static int getLargeResolutionCount() {
        return largeResolutionCount;
    }

    /**
     * Count shared by every LivePlayer instance; callers can reset it here, since nothing shown
     * lowers it other than PlayHandler's large-stream case.
     */
    public static void setLargeResolutionCount(int largeResolutionCount) {
        LivePlayer.largeResolutionCount = largeResolutionCount;
    }

    /**
     * Takes effect on the next startLive, both in the mapped type for the URL request and in the
     * url1 or url2 choice.
     */
    public void setStreamType(int bitStreamType) {
        this.streamType = bitStreamType;

    }

    public int getStreamType() {
        return this.streamType;

    }

    /**
     * True only when url2 is non-null and not blank after trimming; false before any URL has been
     * fetched.
     */
    public boolean hasSecondaryUrl() {
        return null == realPlayUrl
                || null == realPlayUrl.getUrl2()
                || realPlayUrl.getUrl2().trim().equals("") ? false : true;
    }

    /**
     * Setting 3 maps to 0; every other value, including the default 2, maps to 1. The unmapped
     * streamType still chooses between url1 and url2 in startLive.
     */
    private int mapStreamType(int type) {
        return type == 3 ? 0 : 1;
    }

    public boolean isNewPlatform() {
        return null != netSdk && netSdk.isPlatformNew();
    }

    public boolean fetchCameraDetail(String id, int index) {
        Logger.debug(TAG, "getCameraDetailInfo");

        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setId(id); // 设置摄像机的资源ID

        // 获取visualHostUrl
        String serverip = ensureHttpPrefix(appSettings.getServerIp());
        String currSessionId = "";
        if (servInfo != null) {
            currSessionId = servInfo.getSessionID();
        }
        if (currSessionId == null
                || currSessionId.equalsIgnoreCase("")) {
            currSessionId = appSettings.getSessionId();
        }

        if (netSdk == null) {
            netSdk = VMSNetSDK.getInstance();
        }
        boolean bResult = netSdk.getCameraInfoEx(serverip,
                currSessionId, id, cameraInfo);

        if (bResult == false) {
            int nErrorCode = netSdk.getLastErrorCode();
            if (nErrorCode == 160) {
                notifyObject(-888, index, nErrorCode);
            }
        } else {
            cameraListItem = convertToListItem(cameraInfo);
            notifyObject(1006, index, cameraListItem);
        }
        return bResult;
    }

    /**
     * Data notices go to onData, unlike the state notices, and carry the given view index with the
     * payload object.
     */
    private void notifyObject(int command, int viewIndex, Object object) {
        if (stateListener != null) {
            stateListener.onData(command, viewIndex, object);
        }
    }

    /**
     * Copies the CameraInfoEx fields into a ResourceItem marked with dataType 3; the id is turned
     * into a string by concatenation. It returns null for a null input.
     */
    private ResourceItem convertToListItem(CameraInfoEx cameraInfoEx) {
        Logger.debug(TAG, "Convert2CameraListItemData");
        if (cameraInfoEx == null) {
            return null;
        }
        Logger.debug(TAG, "Id:" + cameraInfoEx.getId());
        Logger.debug(TAG, "DeviceId:" + cameraInfoEx.getDeviceId());
        Logger.debug(TAG, "Name:" + cameraInfoEx.getName());
        Logger.debug(TAG, "Type:" + cameraInfoEx.getType());
        Logger.debug(TAG, "PTZControl:" + cameraInfoEx.isPTZControl());
        Logger.debug(TAG, "isOnline:" + cameraInfoEx.isOnline());
        Logger.debug(TAG, "RecordPos:" + cameraInfoEx.getRecordPos());
        Logger.debug(TAG, "UserCapability:"
                + cameraInfoEx.getUserCapability());
        Logger.debug(TAG, "AcsIP:" + cameraInfoEx.getAcsIP());
        Logger.debug(TAG, "AcsPort:" + cameraInfoEx.getAcsPort());
        Logger.debug(TAG, "ChannelNo:" + cameraInfoEx.getChannelNo());
        Logger.debug(TAG, "CollectedFlag:" + cameraInfoEx.getGroupId());
        Logger.debug(TAG, ":" + cameraInfoEx.getCollectedFlag());
        Logger.debug(TAG, "DeviceNetId:" + cameraInfoEx.getDeviceNetId());
        Logger.debug(TAG, "Latitude:" + cameraInfoEx.getLongitude());
        Logger.debug(TAG, "Latitude:" + cameraInfoEx.getLatitude());
        Logger.debug(TAG, "CascadeFlag:" + cameraInfoEx.getCascadeFlag());

        ResourceItem data = new ResourceItem();
        data.dataType = 3;
        Logger.debug(TAG, "Convert2CameraListItemData() data.dataType:"
                + data.dataType);
        data.type = cameraInfoEx.getType();
        data.id = "" + cameraInfoEx.getId();
        data.deviceId = cameraInfoEx.getDeviceId();
        data.name = cameraInfoEx.getName();
        data.ptzControl = cameraInfoEx.isPTZControl();
        data.online = cameraInfoEx.isOnline();
        data.recordPos = cameraInfoEx.getRecordPos();
        data.userCapability = cameraInfoEx.getUserCapability();
        data.acsIp = cameraInfoEx.getAcsIP();
        data.acsPort = cameraInfoEx.getAcsPort();
        data.channelNo = cameraInfoEx.getChannelNo();
        data.groupId = cameraInfoEx.getGroupId();
        data.collectedFlag = cameraInfoEx.getCollectedFlag();

        data.deviceNetId = cameraInfoEx.getDeviceNetId();
        data.longitude = cameraInfoEx.getLongitude();
        data.latitude = cameraInfoEx.getLatitude();
        data.cascadeFlag = cameraInfoEx.getCascadeFlag();

        return data;
    }

    private String ensureHttpPrefix(String address) {
        String prefix = "http://";
        String ip = address;

        boolean bHaveHttp = false;
        if (ip.length() >= prefix.length()) {
            String protocol = (String) ip.subSequence(0, prefix.length());
            if (protocol.equals(prefix)) {
                bHaveHttp = true;
            }
        }

        if (bHaveHttp == false) {
            ip = prefix + ip.trim();
            ip = ip.trim();
        }
        return ip;
    }

    /**
     * Called by the player with pre-recorded stream chunks once startRecord has set the flag. The
     * file stream is opened lazily on the first chunk. When recordFile has been cleared by
     * closeRecordStream, an internal MediaPlayerException is thrown and caught, so the chunk is
     * logged and dropped.
     */
    @Override
    public synchronized void onPreRecord(int arg0, byte[] arg1, int arg2) {
        try {
            if (recordFile == null) {
                throw new MediaPlayerException("startRecord() VodPlayer start record failed!, ", 8);
            } else if (recordStream == null) {
                recordStream = new FileOutputStream(recordFile);
            }
            recordStream.write(arg1, 0, arg2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

}
