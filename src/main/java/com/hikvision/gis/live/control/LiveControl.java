/*
 * Drives live video for one camera window: it resolves camera details and a stream URL through the
 * VMS SDK, opens a player port, and starts an RTSP engine whose data callbacks feed that port.
 * startLive and stopLive each do their work on a new thread and coordinate through mPlayerStatus,
 * mStopStream and the mPlayerPort and mRtspEngineIndex handles, so a start waits until a running
 * stop finishes. PTZ commands are posted to a one-thread executor, and snapshots and quick
 * recordings write JPEG and MP4 files under a dated folder. Decode callbacks are handed to a
 * Handler that adjusts display regions by frame resolution, and all results reach the caller as
 * status codes through the CommandCallback listener.
 */
package com.hikvision.gis.live.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.LiveInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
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
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 直播控制类.
 * <p>
 *     获取播放库、VMSNetSDK、RTSP库实例。<br/>
 *     获取实时流URL和设备信息，开启RTSP接流和播放。<br/>
 *     停止接流和播放，云台控制，抓拍和快速录像。<br/>
 *     根据解码分辨率控制播放窗口的显示。<br/>
 * </p>
 *
 */
public class LiveControl implements RtspClientCallback,
        PlayerCallBack.PlayerDecodeCB,
        PlayerCallBack.PlayerDisplayCB, PlayerCallBack.PlayerPreRecordCB {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = "LiveControl";

    /** 线程池的大小。 */
    private static final int THREAD_POOL_SIZE = 1;

    /**
     * Single-thread executor for PTZ tasks; it is null until ensureExecutor runs and again after
     * shutdownExecutor, and while it is null post drops every task it is given.
     */
    private ThreadPoolExecutor mThreadPool;

    /** 流类型. */
    private int mStreamType = 2;

    /** 已解析的rtsp过的链接.*/
    private String mRTSPUrl = "";

    /**
     * Player library singleton, taken from Player.getInstance in initialize and again in startLive
     * if still null; every player call made here passes mPlayerPort along with it.
     */
    private Player mPlayerHandle = null;

    /** 播放库端口. */
    private int mPlayerPort = -1;

    /**
     * VMS SDK singleton used for the play token, device info, play URLs, camera details and every
     * PTZ send; loadCameraDetail fetches it itself if it is still null.
     */
    private VMSNetSDK mNetSDKHandle = null;

    /**
     * RTSP client singleton; fillLiveUrls uses it to generate live URLs and startRtspEngine
     * creates engines on it.
     */
    private RtspClient mRtspHandle = null;

    /**
     * Index of the engine returned by createRtspClientEngine, or -1 when none exists; isRtspReady,
     * startRtspEngine and resolveSession all test it against -1.
     */
    private int mRtspEngineIndex = -1;

    /**
     * Surface for display window 0; processRealPlayData starts playback on it when the stream
     * header arrives, and setSurface replaces it.
     */
    private SurfaceHolder mMainSurfaceHolder = null;

    /**
     * This field and the next hold the surfaces for display regions 1 and 2; they are applied when
     * the header arrives, when a resolution message is handled and when setSurface sees a change
     * from null to a holder.
     */
    private SurfaceHolder mSubSurfaceHolder = null;
    private SurfaceHolder mThirdSurfaceHolder = null;

    /***** 播放器状态. */
    private int mPlayerStatus = -1;

    /**
     * Thread started by each successful stopLive call; each call replaces the reference with its
     * new thread.
     */
    private Thread stopThread = null;

    /** 控制最大尝试次数. */
    private int mRetryCount = 10;

    /** 截图图片(原始图片). */
    private File snapshotFile = null;

    /** 截图图片文件(缩略图). */
    private File thumbnFile = null;

    /** 快速录像录像文件. */
    private File mRecordFile = null;
    /** 快速录像缩略图. */
    private File mRecordThumbnailFile = null;

    /*** 云台服务器地址. */
    private String mPTZServer = "";

    /*** 云台服务器端口. */
    private int mPTZPort = 0;

    /*** sessionID. */
    private String mSessionID = "";

    /*** 云台ID. */
    private String mCameraID = "";

    /**
     * Taken from PlayParams.getUsername in startLive; buildFileSuffix appends it after an
     * underscore to every snapshot and recording file name.
     */
    private String cameraCode = "";

    /*** 快速录像标志位. */
    private boolean mQuickRecord = false;
    /*** 截图标志位. */
    private boolean isCapturing = false;

    /*** 快速录像流数据. */
    private ByteBuffer mStreamBuf = null;

    /*** 快速录像录像文件流数. */
    private FileOutputStream mRecordStream = null;

    /**
     * Receiver for every status, message and data notification sent by this class; while it is
     * null those notifications are dropped.
     */
    private CommandCallback m_listener = null;

    /** 播放窗口的索引号(从0开始计算, 最多支持8控制播放显示).*/
    private int mViewIndex = -1;

    /**
     * Scratch buffer shared by snapshot capture and the quick-record thumbnail; it grows to
     * width*height*3 bytes when too small and is set to null after failures and after each record
     * thumbnail.
     */
    private byte[] mData = null;

    /*** 播放标志位. */
    private boolean mPlayingStream = false;

    /**
     * Must be the GlobalApplication instance; it also supplies resources, the error string and the
     * context for the capture sound.
     */
    private Context mCtx = null;

    /** 接流数据总大小. */
    private long mStreamTotalSize = 0;

    /** 是否暂停播放标志位. */
    private boolean mPause = false;

    /**  设备信息. */
    protected DeviceInfo cameraInfo = null;

    /** 是否停止播放标志位. */
    private boolean mStopStream = false;
    /**
     * Holds only the latest error text; appendError overwrites it and getAndClearError returns it
     * and empties it.
     */
    private String mLastError = "";
    /**
     * Built in the constructor and bound to the constructing thread's Looper; onDecode posts its
     * resolution messages through it so the display changes run on that thread.
     */
    private Handler mHandler = null;

    /** 大码流判断. */
    private int mBigResolutionNum = 0;

    /**
     * Set by the Handler whenever a resolution message is acted on, which keeps the
     * large-resolution branch to one run per session; stopLive clears it.
     */
    private boolean isUnSupport = false;

    /**
     * Passed as the third argument of onStatusWithMessage by notifyStatusWithText, where
     * notifyStatus passes mViewIndex instead.
     */
    private int mSourceType = 0;

    /**
     * Public flag that startLive resets to false at the start of each call.
     */
    public boolean isLiveStart = false;

    /** 截止上一次统计所传输数据的字节数.*/
    private long mIntervalBytes = 0;


    /**
     * Holds url1 and url2 of the last start; it is created on the first start and reused
     * afterwards, and hasSubStream reads it.
     */
    private RealPlayURL mRealPlayURL = null;
    // 摄像机详细信息
    private ResourceItem mCameraInfo = null;
    // 用户认证信息
    private UserInfoStore mAuthData;
    // 平台信息
    private ServInfo mServInfo;
    // 认证ID
    private String mToken = null;

    /**
     * PlayParams from the last startLive; fillLiveUrls reads it and loadCameraDetail writes the
     * device net id into it.
     */
    private PlayParams mCameraData = null;

    protected String liveIP;
    /**
     * The application cast from mCtx, from which the play and device preferences are read.
     */
    private GlobalApplication application;
    /**
     * 接流码流数据信息消息.
     */
    private static final int MSG_LARGE_RESOLUTION = 100;

    /**
     * 无法支持的码流，分辨率不能解析消息.
     */
    private static final int MSG_UNSUPPORTED_RESOLUTION = 101;
    /**
     * 正常码流，分辨率正常消息.
     */
    private static final int MSG_NORMAL_RESOLUTION = 102;
    /***
     * 最大尝试次数.
     */
    private static final int MAX_TRY_NUM = 10;

    /*** 缩略图存放文件夹名称. */
    private static final String THUMBNAIL_FILE_NAME = "thumbnails";

    /**
     * 构造函数.
     * <p>进行数据的初始化<p/>
     * @param context LiveControl Constructor params contexte
     */
    public LiveControl(Context context) {
        this.mCtx = context;
        // The cast throws ClassCastException unless the context is the GlobalApplication itself,
        // so callers must pass the application and not an activity.
        application = (GlobalApplication) mCtx;
        if (application != null) {
            mServInfo = application.getPlayPrefs().getServiceInfo();
            mAuthData = application.getDevicePrefs();
            if (mAuthData != null) {
                // The stored bit stream type replaces the default of 2; mapStreamType turns it
                // into the SDK stream type during startLive, and setStreamType can change it
                // later.
                mStreamType = mAuthData.getBitStreamType();
            }

        }
        // A Handler built without a Looper argument binds to the current thread's Looper, so the
        // constructor must run on a thread that has one, normally the main thread.
        mHandler = new LiveControlHandler(this);
    }

    /***
     * 初始化控制类.
     * <p>
     * 实例化Player、VMSNetSDK、RTSPClient。
     * </p>
     * @param mainView LiveControl initialize params MainView
     * @param subView LiveControl initialize params SubView
     * @param viewIndex int LiveControl init params the window number playing
     * @return true or false
     */
    public boolean initialize(SurfaceView mainView, SurfaceView subView,
            int viewIndex) {
        boolean result = false;
        // Accepts window indexes 0 to 7 only; any other value logs an error and returns false
        // without touching the SDK handles or the status.
        if (0 <= viewIndex && viewIndex < 8) {
            mViewIndex = viewIndex;
            // 获取播放库实例.
            mPlayerHandle = Player.getInstance();
            if (null == mPlayerHandle) {
                Logger.error(LOG_TAG, "initialize:RealPlay mPlayerHandle is null!");
            } else {
                //获取VMSNetSDK的实例化.
                mNetSDKHandle = VMSNetSDK.getInstance();
                if (null == mNetSDKHandle) {
                    Logger.error(LOG_TAG, "initialize:RealPlay mNetSDKHandle is null!");
                } else {
                    // 获取RTSP的实例化.
                    mRtspHandle = RtspClient.getInstance();
                    if (mRtspHandle == null) {
                        Logger.error(LOG_TAG, "initialize:RealPlay mRtspHandle is null!");
                    } else {
                        // Status 2 is set once all three singletons are obtained; the failure
                        // paths in startLive return the status to this same value.
                        mPlayerStatus = 2;
                        result = true;
                    }
                }
            }

        } else {
            Logger.error(LOG_TAG, "initialize:RealPlay viewIndex error: " + viewIndex);
        }
        return result;
    }

    /**
     * 获取ExecutetorService.
     * <p>实例化线程池ThreadPoolExecutor，线程池核心池容量为1，线程活动时间为0，时间单位为MILLISECONDS，工作队列为LinkedBlockingDeque<p>
     */
    public void ensureExecutor() {
        if (mThreadPool == null) {
            // The pool has one fixed thread and an unbounded queue, so PTZ commands queue up
            // instead of being rejected and run in the order they were posted.
            mThreadPool = new ThreadPoolExecutor(THREAD_POOL_SIZE,
                    THREAD_POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>());
        }
    }

    /**
     * Runs the task on the PTZ executor. When ensureExecutor has not run, or shutdownExecutor has,
     * the task is dropped, so a true result from the PTZ methods does not prove a command was
     * sent.
     */
    public void post(Runnable run) {
        if (mThreadPool != null && run != null) {
            mThreadPool.execute(run);
        }
    }

    /**
     * 关闭线程池ExecutorService.
     */
    public void shutdownExecutor() {
        if (null != mThreadPool) {
            // shutdown lets queued PTZ tasks finish but accepts no new ones; nulling the field
            // lets a later ensureExecutor build a fresh pool.
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }


    /**
     *  开启直播.
     *  <p>在线程中获取摄像机信息和播放URL，开启播放库和RTSP接流，播放结果异步通知<p/>
     *  <p>可用内存不足、cameraInfo为空或VMSNetSDK未初始化时返回false<p/>
     *
     * @param hostUrl 获取设备信息和播放URL时使用的参数
     * @param sid 会话ID
     * @param cameraInfo 开始播放需要的参数
     * @param mCurrentMemory 当前可用内存
     * @return 开始播放是否成功
     */
    public boolean startLive(final String hostUrl, final String sid, final PlayParams cameraInfo, long mCurrentMemory) {
        // The result becomes true as soon as the worker thread is started; the real outcome
        // arrives later through the listener, as status 5 on success or a failure status.
        boolean result = false;
        isLiveStart = false;
        if (null == this.mPlayerHandle) {
            this.mPlayerHandle = Player.getInstance();
        }
        Logger.error(LOG_TAG, "startLive mCurrentMemory is " + mCurrentMemory);
        // The limit is 100 * 1024 * 1024 = 104857600 bytes; for example, with 80 MiB available,
        // status 28 is sent and false is returned before any other check.
        if (mCurrentMemory < 100 * 1024 * 1024) {
            notifyStatus(28);
            return result;
        } else if (null == cameraInfo || null == mNetSDKHandle) {
            Logger.error(LOG_TAG, "startLive() RealPlay cameraInfo or mNetSDKHandle is null!");
        } else {
            // The PlayParams accessors are used as they stand: getAddress becomes the camera id,
            // getUsername the file-name code, getToken the PTZ server and getPort the PTZ port.
            mSessionID = sid;
            mCameraID = cameraInfo.getAddress();
            cameraCode = cameraInfo.getUsername();
            Logger.debug(LOG_TAG, "startLive ：mCameraDeviceID" + cameraInfo.getPassword());
            mPTZServer = cameraInfo.getToken();
            Logger.debug(LOG_TAG, "云台地址：" + mPTZServer);
            mPTZPort = cameraInfo.getPort();
            mCameraData = cameraInfo;
            // Each start restores the input retry budget to 10, clears any earlier stop request
            // and re-arms the one-time display notification in onDisplay.
            mRetryCount = MAX_TRY_NUM;
            mStopStream = false;
            hasReportDisplaySuccess = false;
            Thread thread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    // loadCameraDetail fills mCameraInfo and copies the device net id into
                    // mCameraData. If it fails, the start ends here and the player status is left
                    // unchanged.
                    if (!loadCameraDetail(mCameraID, mViewIndex)) {
                        return;
                    }
                    if (null == mRealPlayURL) {
                        mRealPlayURL = new RealPlayURL();
                    }
                    Logger.debug(LOG_TAG, "startLive(), mStreamType:" + mStreamType);
                    // mapStreamType turns 3 into 0 and every other value into 1, so the default
                    // type 2 requests SDK stream type 1.
                    int streamType = mapStreamType(mStreamType);
                    // With token verification on, the token must be fetched before fillLiveUrls
                    // copies it into LiveInfo; a null or empty token ends the start with status 29
                    // for SDK error 162, 170 for error 170, or 7 with the code recorded.
                    if (mServInfo != null && mServInfo.isTokenVerify()) {
                        mToken = mNetSDKHandle.getPlayToken(mSessionID);
                        if (null == mToken || mToken.equalsIgnoreCase("")) {
                            Logger.error(LOG_TAG, "startLive() getPlayToken failed! and ErrorCode: " + mNetSDKHandle.getLastErrorCode());
                            mPlayingStream = false;
                            mPlayerStatus = 2;
                            if (mNetSDKHandle.getLastErrorCode() == 162) {
                                notifyStatus(29);
                            } else if (mNetSDKHandle.getLastErrorCode() == 170) {
                                notifyStatus(170);
                            } else {
                                appendError("N" + mNetSDKHandle.getLastErrorCode());
                                notifyStatus(7);
                            }
                            return;
                        }
                    }

                    // A new DeviceInfo is made on every start and filled only for cameras whose
                    // cascadeFlag is 0; its login name and password are later handed to
                    // startRtspProc.
                    LiveControl.this.cameraInfo = new DeviceInfo();
                    if (mCameraInfo != null && mCameraInfo.cascadeFlag == 0) {
                        String resourceCode = mCameraInfo.deviceId;
                        if (!TextUtils.isEmpty(resourceCode)) {
                            // When the device lookup fails, default credentials are set on
                            // cameraInfo but the start still ends, with status 29 for error 162
                            // and status 7 with the recorded code otherwise.
                            if (!mNetSDKHandle.getDeviceInfo(hostUrl, mSessionID, resourceCode, LiveControl.this.cameraInfo)) {
                                if (null == LiveControl.this.cameraInfo) {
                                    LiveControl.this.cameraInfo = new DeviceInfo();
                                }
                                LiveControl.this.cameraInfo.setLoginName("admin");
                                LiveControl.this.cameraInfo.setLoginPsw("12345");
                                Logger.error(LOG_TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mNetSDKHandle.getLastErrorCode());
                                mPlayingStream = false;
                                mPlayerStatus = 2;
                                if (mNetSDKHandle.getLastErrorCode() == 162) {
                                    notifyStatus(29);
                                } else {
                                    appendError("N" + mNetSDKHandle.getLastErrorCode());
                                    notifyStatus(7);
                                }
                                return;
                            }
                        } else {
                            // With no device id, fixed default credentials are put in cameraInfo
                            // and the start carries on.
                            if (null == LiveControl.this.cameraInfo) {
                                LiveControl.this.cameraInfo = new DeviceInfo();
                            }
                            LiveControl.this.cameraInfo.setLoginName("admin");
                            LiveControl.this.cameraInfo.setLoginPsw("12345");
                        }
                    }
                    // Only a non-null mServInfo that is not a new platform gets its URLs from the
                    // SDK; otherwise fillLiveUrls builds them locally, and with a null mServInfo
                    // it returns false and status 7 is sent.
                    if (mServInfo != null && !mServInfo.isNewPlatform()) {
                        if (!mNetSDKHandle.getRealPlayURL(hostUrl, mSessionID, mCameraID, streamType, mRealPlayURL)) {
                            Logger.error(LOG_TAG, "startLive() getRealPlayURL failed! and ErrorCode: " + mNetSDKHandle.getLastErrorCode());
                            mPlayingStream = false;
                            mPlayerStatus = 2;
                            if (mNetSDKHandle.getLastErrorCode() == 162) {
                                notifyStatus(29);
                            } else if (mNetSDKHandle.getLastErrorCode() == 170) {
                                notifyStatus(170);
                            } else {
                                appendError("N" + mNetSDKHandle.getLastErrorCode());
                                notifyStatus(7);
                            }
                            return;
                        }
                    } else {
                        if (!fillLiveUrls(mRealPlayURL, streamType)) {
                            mPlayingStream = false;
                            mPlayerStatus = 2;
                            notifyStatus(7);
                            return;
                        }
                    }
                    Logger.debug(LOG_TAG, "url1:" + mRealPlayURL.getUrl1());
                    Logger.debug(LOG_TAG, "url2:" + mRealPlayURL.getUrl2());
                    // url1 is the default; url2 is chosen only when mStreamType is 1 and url2 is
                    // non-empty, so for example mStreamType 3 always plays url1.
                    mRTSPUrl = mRealPlayURL.getUrl1();
                    if (mStreamType == 1
                            && mRealPlayURL.getUrl2() != null
                            && mRealPlayURL.getUrl2().length() > 0) {
                        mRTSPUrl = mRealPlayURL.getUrl2();
                    }
                    Logger.error(LOG_TAG, "mRTSPUrl" + mRTSPUrl);
                    if (!TextUtils.isEmpty(mRTSPUrl)) {
                        // Status 150 goes out with the window index first; the loop below then
                        // waits in 50 ms steps while a stop thread holds status 8, and a stop
                        // requested meanwhile ends this start with status 9.
                        notifyStatusWithArg(150, mViewIndex);
                        // 如果播放停止处理
                        while (mPlayerStatus == 8) {
                            try {
                                if (mStopStream) {
                                    mPlayerStatus = 9;
                                    return;
                                }
                                Logger.error(LOG_TAG, "startLive() PLAYER_STOP_BEGINING ");
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // After a finished stop the status becomes 4, so a stopLive thread started
                        // later waits until this start sets 5 or 2; if the status is already 5 a
                        // stream is running and nothing more is done.
                        if (mPlayerStatus == 9) {
                            mPlayerStatus = 4;
                        } else if (mPlayerStatus == 5) {
                            return;
                        }
                        // The player port must exist before the RTSP engine starts, because the
                        // engine's first data callback opens the stream on mPlayerPort; a failure
                        // at either step returns the status to 2 and frees the port.
                        if (!startPlayer()) {
                            // 停止
                            mPlayingStream = false;
                            mPlayerStatus = 2;
                            stopPlayer();
                            return;
                        }
                        if (!startRtspEngine()) {
                            mPlayingStream = false;
                            mPlayerStatus = 2;
                            stopPlayer();
                            return;
                        }
                        // Status 5 is what checkPtzParams and startAudio require before they act.
                        mPlayingStream = true;
                        mPlayerStatus = 5;
                        notifyStatus(5);
                        Logger.error(LOG_TAG, "startLive() finish! ");
                    } else {
                        notifyStatus(7);
                    }
                }
            }, "RealPlayStartThread");
            if (null != thread) {
                thread.start();
            }
            result = true;
        }
        return result;
    }

    /**
     * Builds both live URLs through the RTSP client and returns false only when mServInfo,
     * mCameraData or the target is null. url1 is always untranscoded and url2 transcoded; on an
     * internet platform both are internet URLs, otherwise url1 is the non-internet one and url2
     * the internet one.
     */
    private boolean fillLiveUrls(RealPlayURL realPlayURL,
                                          int streamType) {
        boolean result = false;
        if (mServInfo != null && mCameraData != null && realPlayURL != null) {
            Logger.debug(LOG_TAG, "generateLiveUrl MagStreamSerAddr:" + mServInfo.getMagServer().getMagStreamSerAddr());
            Logger.debug(LOG_TAG, "generateLiveUrl MagStreamSerPort:" + mServInfo.getMagServer().getMagStreamSerPort());
            Logger.debug(LOG_TAG, "generateLiveUrl cameraId:" + mCameraData.getAddress());
            Logger.debug(LOG_TAG, "generateLiveUrl token:******");
            Logger.debug(LOG_TAG, "generateLiveUrl streamType:" + streamType);
            Logger.debug(LOG_TAG, "generateLiveUrl appNetId:" + mServInfo.getAppNetId());
            Logger.debug(LOG_TAG, "generateLiveUrl deviceNetID:" + mCameraData.getWindowIndex());
            Logger.debug(LOG_TAG, "generateLiveUrl userAuthority:" + mServInfo.getUserAuthority());
            Logger.debug(LOG_TAG, "generateLiveUrl cascadeFlag:" + mCameraData.getStreamType());
            Logger.debug(LOG_TAG, "generateLiveUrl internet:" + mServInfo.isInternet());
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setMagIp(mServInfo.getMagServer().getMagStreamSerAddr());
            liveInfo.setMagPort(mServInfo.getMagServer().getMagStreamSerPort());
            liveInfo.setCameraIndexCode(mCameraData.getAddress());
            liveInfo.setToken(mToken);
            liveInfo.setStreamType(streamType);
            liveInfo.setMcuNetID(mServInfo.getAppNetId());
            // PlayParams.getWindowIndex goes into setDeviceNetID and PlayParams.getStreamType into
            // setCascadeFlag.
            liveInfo.setDeviceNetID(mCameraData.getWindowIndex());
            liveInfo.setiPriority(mServInfo.getUserAuthority());
            liveInfo.setCascadeFlag(mCameraData.getStreamType());
            if (mServInfo.isInternet()) {
                liveInfo.setIsInternet(1);
                liveInfo.setbTranscode(false);
                String url = mRtspHandle.generateLiveUrl(liveInfo);
                // When that PlayParams getStreamType value is 1, the application net id is
                // appended as a cnid query parameter to each generated URL.
                if (mCameraData.getStreamType() == 1) {
                    url += "&cnid=" + mServInfo.getAppNetId();
                }
                realPlayURL.setUrl1(url);
                liveInfo.setbTranscode(true);
                url = mRtspHandle.generateLiveUrl(liveInfo);
                if (mCameraData.getStreamType() == 1) {
                    url += "&cnid=" + mServInfo.getAppNetId();
                }
                realPlayURL.setUrl2(url);
            } else {
                liveInfo.setIsInternet(0);
                liveInfo.setbTranscode(false);
                String url = mRtspHandle.generateLiveUrl(liveInfo);
                if (mCameraData.getStreamType() == 1) {
                    url += "&cnid=" + mServInfo.getAppNetId();
                }
                realPlayURL.setUrl1(url);
                liveInfo.setbTranscode(true);
                liveInfo.setIsInternet(1);
                url = mRtspHandle.generateLiveUrl(liveInfo);
                if (mCameraData.getStreamType() == 1) {
                    url += "&cnid=" + mServInfo.getAppNetId();
                }
                realPlayURL.setUrl2(url);
            }
            result = true;
        }
        return result;
    }

    /**
     * 获取播放库端口.
     * <p>获取播放库端口，设置流打开模式、解码回调和显示回调<p/>
     * @return 启动播放器是否成功
     */
    private boolean startPlayer() {
        boolean result = false;
        if (null != mPlayerHandle) {
            // A port left from an earlier start is reused as is, without setting the mode or
            // callbacks again.
            if (-1 != mPlayerPort) {
                result = true;
            } else {
                // 获取一个空闲的播放库端口号.
                mPlayerPort = mPlayerHandle.getPort();
                // The setup steps must succeed in order: stream open mode 0, decode callback,
                // display callback. Any failure sends status 7, frees the new port and resets it
                // to -1 so isPlayerReady reports false.
                if (-1 == mPlayerPort) {
                    notifyStatus(7);
                } else if (!mPlayerHandle.setStreamOpenMode(mPlayerPort, 0)) {
                    appendError("P" + mPlayerHandle.getLastError(mPlayerPort));
                    notifyStatus(7);
                    Logger.error(LOG_TAG, " startPlayer setStreamOpenMode(), Error is " + mPlayerHandle.getLastError(mPlayerPort));
                    mPlayerHandle.freePort(mPlayerPort);
                    mPlayerPort = -1;
                } else if (!mPlayerHandle.setDecodeCB(mPlayerPort, this)) {
                    Logger.error(LOG_TAG, "startPlayer setDecodeCB fail");
                    notifyStatus(7);
                    mPlayerHandle.freePort(mPlayerPort);
                    mPlayerPort = -1;
                } else if (!mPlayerHandle.setDisplayCB(mPlayerPort, this)) {
                    Logger.error(LOG_TAG, "startPlayer setDisplayCB fail");
                    notifyStatus(7);
                    mPlayerHandle.freePort(mPlayerPort);
                    mPlayerPort = -1;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 启动RTSP接出实时流.
     * <p>
     * 创建rtsp接流引擎，使用设备登录名和密码开启接流.<br/>
     * </p>
     * @return 启动rtsp接流引擎是否成功
     */
    private boolean startRtspEngine() {
        boolean ret = false;
        if (null != mRtspHandle) {
            // An existing engine index counts as success, so a second call does not create a
            // second engine.
            if (-1 != mRtspEngineIndex) {
                ret = true;
            } else {
                // Passing this as the engine callback routes stream data to onDataCallBack and
                // status messages to onMessageCallBack.
                Logger.error("RtspEngine", "before create:" + mRtspEngineIndex);
                // 创建rtsp接流引擎.
                mRtspEngineIndex = mRtspHandle.createRtspClientEngine(this, 3);
                Logger.error("RtspEngine", "create:" + mRtspEngineIndex);
                if (-1 == mRtspEngineIndex) {
                    appendError("R" + mRtspHandle.getLastError());
                    notifyStatus(7);
                } else {
                    Logger.debug(LOG_TAG, "startRtspEngine url:" + mRTSPUrl);
                    Logger.debug(LOG_TAG, "startRtspEngine login name:" + cameraInfo.getLoginName());
                    Logger.debug(LOG_TAG, "startRtspEngine device name:" + cameraInfo.getDeviceName());
                    Logger.debug(LOG_TAG, "startRtspEngine device password:******");
                    boolean flag;
                    // 使用认证方式 开启RTSP接流功能.
                    {
                        //认证方式开启流.
                        flag = mRtspHandle.startRtspProc(mRtspEngineIndex, mRTSPUrl, cameraInfo.getLoginName(), cameraInfo.getLoginPsw());
                        Logger.error(LOG_TAG, "startRtspEngine start:" + mRtspEngineIndex + " login name:"
                                + cameraInfo.getLoginName() + " device pasword:******");
                    }

                    // When startRtspProc fails, the engine just created is released and the index
                    // returned to -1, with the RTSP error recorded as R plus its code.
                    if (!flag) {
                        appendError("R" + mRtspHandle.getLastError());
                        notifyStatus(7);
                        mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
                        mRtspEngineIndex = -1;
                    } else {
                        ret = true;
                    }
                }
            }

        }
        return ret;
    }

    /**
     * 设置停止播放标志位.
     */
    public void requestStop() {
        // Only raises the flag; the wait loop in startLive checks it while a stop is in progress.
        mStopStream = true;
    }
    /**
     * 停止直播.
     * <p>
     * 在线程中停止RTSP接流引擎和播放库。<br/>
     * 设置标志位。 <br/>
     * </p>
     */
    public boolean stopLive() {
        // Works only when both a player port and an RTSP engine exist; otherwise it returns false
        // and stops nothing, for example while startLive has not yet created its engine.
        boolean result = false;

        //如果正在播放且RTSP接流引擎已经打开.
        if (isPlayerReady() && isRtspReady()) {
            // Setting mStopStream before the thread starts makes a startLive that is waiting on
            // status 8 give up instead of restarting.
            mStopStream = true;
            stopThread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    //如果正在开启的过程中,等待其开启完成.
                    while (mPlayerStatus == 4) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //设置状态为正在停止.
                    if (mPlayerStatus == 5) {
                        // Only a running stream moves to 8; from any other status the teardown
                        // below still runs.
                        mPlayerStatus = 8;
                    }
                    //停止RTSP接流引擎.
                    stopRtspEngine();
                    Logger.debug(LOG_TAG, "stopLive stopRtspEngine ");

                    //停止播放.
                    stopPlayer();
                    Logger.debug(LOG_TAG, "stopLive stopPlayer");
                    //设置状态为停止完成.
                    mPlayerStatus = 9;
                    mPlayingStream = false;
                    // 重置统计数据的字节.
                    resetTotalBytes();
                }
            }, "RealPlayStopThread");
            if (null != stopThread) {
                stopThread.start();
            }
            // Cleared on the calling thread so the next stream's first resolution message is acted
            // on again.
            isUnSupport = false;
            result = true;
        }
        return result;
    }


    /**
     * Tears the port down in a fixed order: quick recording is stopped while the port is still
     * valid, windows 0 to 2 are detached, the display callback removed, then stop, closeStream and
     * freePort. Errors are only logged and the port becomes -1 regardless, so the next startPlayer
     * asks for a new one.
     */
    private boolean stopPlayer() {
        boolean ret = false;
        if (isPlayerReady()) {
            stopRecord();
            if (null != mMainSurfaceHolder) {
                Logger.debug(LOG_TAG, "stopPlayer() setVideoWindow 0");
                mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
            }
            if (null != mSubSurfaceHolder) {
                Logger.debug(LOG_TAG, "stopPlayer() setVideoWindow 1");
                mPlayerHandle.setVideoWindow(mPlayerPort, 1, null);
            }

            if (null != mThirdSurfaceHolder) {
                Logger.debug(LOG_TAG, "stopPlayer() setVideoWindow 2");
                mPlayerHandle.setVideoWindow(mPlayerPort, 2, null);
            }

            if (!mPlayerHandle.setDisplayCB(mPlayerPort, null)) {
                Logger.error(LOG_TAG, "stop port ErrorCode is " + mPlayerHandle
                        .getLastError(mPlayerPort));
            }
            if (!mPlayerHandle.stop(mPlayerPort)) {
                Logger.error(LOG_TAG, "stop port ErrorCode is " + mPlayerHandle
                        .getLastError(mPlayerPort));
            }
            if (!mPlayerHandle.closeStream(mPlayerPort)) {
                Logger.error(LOG_TAG, "closeStream ErrorCode is " + mPlayerHandle
                        .getLastError(mPlayerPort));
            }
            Logger.error(LOG_TAG, "mPlaerPort is " + mPlayerPort);

            if (!mPlayerHandle.freePort(mPlayerPort)) {
                Logger.error(LOG_TAG, "ErrorCode is " + mPlayerHandle
                        .getLastError(mPlayerPort));
            }
            mPlayerPort = -1;
            ret = true;
        }
        return ret;
    }

    /**
     * 停止RTSP接流引擎.
     * <p>
     *    调用销毁RTSP引擎的方法，销毁引擎句柄<br/>
     *    同时将引擎的位置设置为－1<br/>
     * </p>
     * @return 销毁引擎是否成功
     */
    private boolean stopRtspEngine() {
        boolean ret;
        if (!isRtspReady()) {
            ret = false;
        } else {
            // The engine is stopped before it is released, and the index is reset so isRtspReady
            // and startRtspEngine treat it as gone.
            Logger.error("RtspEngine", "stop:" + mRtspEngineIndex);
            // 停止rtsp接流引擎.
            mRtspHandle.stopRtspProc(mRtspEngineIndex);
            // 销毁rtsp接流引擎.
            Logger.error("RtspEngine", "realseas:" + mRtspEngineIndex);
            mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
            mRtspEngineIndex = -1;
            ret = true;

        }
        return ret;
    }

    /**
     * 恢复直播.
     * <p>
     *    恢复播放库播放和RTSP接流，成功后清除暂停标志位<br/>
     * </p>
     */

    public void resumeLive() {
        // pause with 0 resumes the player; the RTSP engine is resumed only after that succeeds,
        // and mPause is cleared only when both succeed.
        if (!isPlayerReady()) {
            Logger.error(LOG_TAG, "checkPlayerHandle() RealPlay mPlayerHandle is null " +
                    "or RealPlay mPlayerHandle error: -1");
        } else {
            // 调用播放库的pause方法恢复播放.
            if (!mPlayerHandle.pause(mPlayerPort, 0)) {
                Logger.error(LOG_TAG, "resumePlayer failed!");
            } else if (!isRtspReady()) {
                Logger.error(LOG_TAG, "checkRtspHandle() failed!");
            } else if (!mRtspHandle.resume(mRtspEngineIndex)) {
                //调用RTSP引擎的resume方法.
                Logger.error(LOG_TAG, "resumePlayer Rtsp failed!");
            } else {
                mPause = false;
            }
        }

    }

    /**
     * 播放库是否准备就绪.
     * <p>
     *     如果播放库没有初始化则错误<br/>
     *     如果播放端口没有打开则错误<br/>
     * </p>
     * @return 播放库是否准备就绪
     */
    private boolean isPlayerReady() {
        return null != mPlayerHandle && -1 != mPlayerPort;
    }

    /**
     *  RTSP是否准备就绪.
     * <p>
     *     如果RTSP接流句柄没有初始化则错误.<br/>
     *     如果索引为-1则错误.<br/>
     * </p>
     * @return RTSP是否准备就绪
     */
    private boolean isRtspReady() {
        boolean ret;
        // Logs an error each time no engine is found, including when stopLive checks its
        // precondition.
        if (null == mRtspHandle || -1 == mRtspEngineIndex) {
            Logger.error(LOG_TAG, "checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 是否已经开启接流播放.
     * @return 播放库是否开启接流
     */
    private boolean isPlaying() {
        return mPlayingStream;
    }

    /**
     * 开启声音.
     * <p>
     * 调用播放库的playSound方法，失败时通知上层.<br/>
     * </p>
     * @return true or false
     */
    public boolean startAudio() {
        boolean result = false;

        // Sound needs a playing stream, a valid port and status 5; a playSound failure sends
        // status 16 and returns false.
        if (isPlaying() && isPlayerReady()) {
            if (mPlayerStatus != 5) {
                Logger.error(LOG_TAG, "startAudio() RealPlay mPlayerStatus error.");
            } else if (!this.mPlayerHandle.playSound(mPlayerPort)) {
                notifyStatus(16);
                Logger.error(LOG_TAG, "startAudio() mPlayerHandle.playSoundShare failed. "
                        + "And player port: " + mPlayerPort
                        + "Error code: " + mPlayerHandle.getLastError(mPlayerPort));
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 停止播放声音.
     * <p>
     *    调用Playerhandle的stopSound的方法. 否则返回false.<br/>
     * </p>
     * @return true or false
     */
    public boolean stopAudio() {
        // Returns true when no stream is playing; false only when a stream is flagged as playing
        // but the port is gone.
        boolean result = true;
        if (isPlaying()) {
            if (!isPlayerReady()) {
                result = false;
            } else {
                mPlayerHandle.stopSound();
            }
        }

        return result;
    }

    /**
     * 获取当前sessionID.
     * <p>
     *     如果mNetSDKHandle为空，返回NUll<br/>
     *     如果不是新平台返回传入的sessionID<br/>
     *     如果是新平台获取RTSP引擎的session<br/>
     *</p>
     * @return 当前sessionID
     */
    private String resolveSession(String curSession) {
        // On a new platform with a live engine, the engine's RTSP session replaces the given one;
        // otherwise the given session is used, and null comes back when the SDK handle is missing.
        String sessionID;
        if (mNetSDKHandle == null) {
            sessionID = null;
        } else {
            if (!mNetSDKHandle.isPlatformNew()) {
                sessionID = curSession;
            } else {
                sessionID = -1 != mRtspEngineIndex ? mRtspHandle.getRtspSession(mRtspEngineIndex) : curSession;
            }
        }
        return sessionID;
    }

    /**
     * 云台手势操作.
     * <p>
     * 1.如果直播状态不可用，返回false<br/>
     * 2.停止指令则停止云台<br/>
     *   否则根据参数调整云台转向<br/>
     * </p>
     * @param command 方位
     *  @param speed 速度
     *  @param cmdParam 命令参数
     */
    public boolean sendGesturePtz(final GestureDirection command, final int speed,
                                  final int cmdParam) {
        // The checks run on the caller's thread while the command is sent later on the PTZ
        // executor, so the return value reflects only checkPtzParams.
        boolean ret;
        if (!checkPtzParams()) {
            ret = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    // The speed is clamped on the worker thread: for example -3 becomes 1, 0 stays
                    // 0 and 9 becomes 7.
                    int modifySpeed = clampPtzSpeed(speed);
                    // 根据命令控制云台.
                    switch (command) {
                        // 上.
                        case GESTURE_UP:
                            // Each direction maps to a fixed SDK command code (up 1, down 2, left
                            // 3, right 4, the diagonals 11 to 14, zoom 7 and 8), all sent with the
                            // clamped speed and 600 as the next argument.
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 1, modifySpeed, 600, cmdParam + "");
                            Logger.error(LOG_TAG, "GESTURE_UP!PTZServer: " + mPTZServer
                                    + "port: " + mPTZPort + result);
                            break;
                        // 下.
                        case GESTURE_DOWN:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 2, modifySpeed, 600, cmdParam + "");
                            break;
                        // 左.
                        case GESTURE_LEFT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 3, modifySpeed, 600, cmdParam + "");
                            break;
                        // 右.
                        case GESTURE_RIGHT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 4, modifySpeed, 600, cmdParam + "");
                            break;
                        // 左上.
                        case GESTURE_UPLEFT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 11, modifySpeed, 600, cmdParam + "");
                            break;
                        // 左下.
                        case GESTURE_DOWNLEFT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 13, modifySpeed, 600, cmdParam + "");
                            break;
                        // 右上.
                        case GESTURE_UPRIGHT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 12, modifySpeed, 600, cmdParam + "");
                            break;
                        // 右下.
                        case GESTURE_DOWNRIGHT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 14, modifySpeed, 600, cmdParam + "");
                            break;
                        // 放大
                        case GESTURE_ZOOMIN:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 7, modifySpeed, 600, cmdParam + "");
                            break;
                        // 缩小
                        case GESTURE_ZOOMOUT:
                            result = mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, 8, modifySpeed, 600, cmdParam + "");
                            break;
                        // 停止
                        case GESTURE_STOP:
                            // GESTURE_STOP sends the stop command without a speed; directions not
                            // listed send nothing and log a false result.
                            result = mNetSDKHandle.sendStopPTZCmd(mPTZServer, mPTZPort,
                                    resolveSession(mSessionID), mCameraID, cmdParam + "");
                            break;
                        default:
                            break;
                    }

                    Logger.debug(LOG_TAG, "start PTZ result=" + result
                            + " PTZAddress="
                            + mPTZServer + " port=" + mPTZPort);

                }
            });
            ret = true;

        }

        return ret;
    }

    /**
     * 发送云台命令.
     * <p>
     * 如果直播状态不可用，返回false.
     * 如果不是停止指令则发送开始云台指令
     *   否则发送停止指令
     * </p>
     * @param ptzCommand 云台命令
     * @param start 开始结束标志
     *  @param cmdParam 命令参数
     */
    public boolean sendPtzCommand(final String ptzCommand, final boolean start,
                                  final int cmdParam) {
        // Shares the checks and executor of sendGesturePtz; the command code is chosen on the
        // worker thread from the action string.
        boolean ret;
        if (!checkPtzParams()) {
            ret = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Start and end of each action map to paired codes: Focuse 10 and 9,
                    // ChangeTargetDistance 7 and 8, Capture 5 and 6. A string that matches none
                    // keeps -1 and still goes through sendStartPTZCmd with 1 and 0.
                    int command = -1;
                    //聚焦.
                    if (ptzCommand.equals(ControlAction.Focuse.toString())) {
                        if (start) {
                            command = 10;
                        } else {
                            command = 9;
                        }
                        // 拉近拉远.
                    } else if (ptzCommand.equals(ControlAction.ChangeTargetDistance.toString())) {
                        if (start) {
                            command = 7;
                        } else {
                            command = 8;
                        }
                    } else if (ptzCommand.equals(ControlAction.Capture.toString())) {
                        if (start) {
                            command = 5;
                        } else {
                            command = 6;
                        }
                    } else if (ptzCommand.equals(ControlAction.Stop.toString())) {
                        command = 15;
                    }
                    // Stop alone uses sendStopPTZCmd; the 15 chosen for it above appears only in
                    // the log line.
                    if (!ptzCommand.equals(ControlAction.Stop.toString())) {
                        mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                                mCameraID, command, 1, 0, cmdParam + "");
                    } else {

                        mNetSDKHandle.sendStopPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                                mCameraID, cmdParam + "");
                    }

                    Logger.error(LOG_TAG,
                            ptzCommand + "----------PTZServer: " + mPTZServer + "---port: " + mPTZPort
                                    + "---sessionID:******" + "---PTZCmd:" + command
                                    + "--param1:1---param2:0");

                }
            });
            ret = true;
        }

        return ret;
    }

/** 发送Stop指令. 
    * <p>
    *  如果直播状态不可用，返回false
    *  如果start标志位为true停止云台
    *  否则发送开始指令
    *  </p>
    * @param start 当前是否存在开启的指令(根据调用者)
    * @param cmdParam 前端sdk接口的参数
    */
    public boolean sendPtzStop(final boolean start, final int cmdParam) {
        boolean ret;
        if (!checkPtzParams()) {
            ret = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // When start is true a stop command is sent; otherwise command 16 is started
                    // with 1 and 600.
                    if (start) {
                        mNetSDKHandle.sendStopPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                                mCameraID, cmdParam + "");
                    } else {
                        mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                                mCameraID, 16, 1, 600, cmdParam + "");
                    }
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * 发送带参数的云台指令.
     * <p>
     * 如果直播状态不可用，返回false
     * 根据shiftex选择指令17或18发送
     * </p>
     * @param speed 云台指令参数
     * @param shiftex 指令选择标志
     *  @param cmdParam 命令参数
     */
    public boolean sendPtzSpeed(final String speed, final boolean shiftex,
                                final int cmdParam) {
        boolean ret;
        if (!checkPtzParams()) {
            ret = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // The speed text is parsed on the worker thread, so text that is not an
                    // integer throws inside the pool task, not to the caller, and no command is
                    // sent.
                    int mSpeed = Integer.parseInt(speed);
                    int cmd;
                    // shiftex false selects command 17 and true selects 18; the parsed number
                    // travels in the speed position.
                    if (!shiftex) {
                        cmd = 17;
                    } else {
                        cmd = 18;
                    }
                    mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                            mCameraID, cmd, mSpeed, 0, cmdParam + "");
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * 3d定位
     * @param cameraID 摄像机id
     * @param downX 按下X坐标
     * @param downY 按下y坐标
     * @param upX 抬起x坐标
     * @param upY 抬起y坐标
     * @param cmdParam 前端sdk接口的参数
     * @return true or false
     */
    public boolean send3DPtz(final String cameraID, final int downX,
                             final int downY,
                             final int upX,
                             final int upY, final int cmdParam) {
        boolean ret;
        if (!checkPtzParams()) {
            ret = false;
        } else {

            post(new Runnable() {
                @Override
                public void run() {
                    // Sends command 99 with the press and release coordinates unchanged; both the
                    // cameraID argument and mCameraID are passed to the SDK.
                    int mDownX = downX;
                    int mDownY = downY;
                    int mUpX = upX;
                    int mUpY = upY;
                    Logger.error("send3D",
                            "result:"
                                    + mNetSDKHandle.sendStartPTZCmd(mPTZServer, mPTZPort, resolveSession(mSessionID),
                                    cameraID, mCameraID, 99, mDownX, mDownY, mUpX, mUpY, cmdParam + "")
                                    + "-----downX:" + mDownX
                                    + "----downY:" + mDownY
                                    + "---- upx:" + mUpX
                                    + "----  upY" + mUpY + "---- CameraID:" + mCameraID + "----userid:" + cameraID);
                }
            });
            ret = true;
        }
        return ret;

    }

    /**
     * 查看云台指令参数.
     * <p>
     *  如果NetSDk没有初始化返回false
     *  如果SessionID或CameraID为空返回false
     *  如果直播状态不是播放完成返回false
     * </p>
     * @return true or false
     */
    private boolean checkPtzParams() {
        boolean ret = false;

        // Every PTZ entry point shares this gate: an SDK handle, non-empty session and camera ids,
        // and status 5, so commands are refused before startLive completes and once stopLive has
        // moved the status to 8.
        if (null == mNetSDKHandle) {
            Logger.info(LOG_TAG, "checkPTZParams() mNetSDKHandle is null.");
        } else if (mSessionID.equals("") || mCameraID.equals("")) {
            Logger.info(LOG_TAG, "checkPTZParams() RealPlay mSessionID or mCameraID error.");
        } else if (mPlayerStatus != 5) {
            Logger.info(LOG_TAG, "checkPTZParams() mPlayerStatus error.");
        } else {
            ret = true;
        }

        return ret;

    }

    /**
     * 修改限制云台控制的速度.
     * <p>
     *      负数改为1，超过7改为7.<br/>
     * </p>
     * @param speed 修改前的速度值
     * @return 修改后的速度值
     */
    private int clampPtzSpeed(final int speed) {
        int modifySpeed = speed;
        if (speed < 0) {
            //速度.
            modifySpeed = 1;
        }
        //速度超过允许的最大值则修改为7.
        if (modifySpeed > 7) {
            modifySpeed = 7;
        }
        return modifySpeed;
    }

    /**
     * 从url解析云台服务器地址和端口.
     * <p>参数不为空时，读取ACSIP对应的值为PTZServer，<p/>
     *  读取ACSPORT对应的值转为int作为PTZPort<p/>
     * @param urlinfo url
     */
    private void parsePtzAddress(String urlinfo) {
        // Keys are searched in an upper-cased copy while values are cut from the original text, so
        // they keep their case. A missing or empty ACSPORT value sets the port to 0; a non-numeric
        // one throws NumberFormatException, caught below, which leaves the earlier port but the
        // new server.
        try {
            if (null != urlinfo && !urlinfo.equals("")) {
                // 转换成大写.
                String upperCaseUrl = urlinfo.toUpperCase(Locale.ENGLISH);
                int streamIndex = upperCaseUrl.indexOf("ACSIP");
                mPTZServer = extractQueryValue(urlinfo, upperCaseUrl, streamIndex);

                // parse ACSPort
                streamIndex = upperCaseUrl.indexOf("ACSPORT");
                String port = extractQueryValue(urlinfo, upperCaseUrl, streamIndex).trim();
                if (null != port && !port.equals("")) {
                    mPTZPort = Integer.parseInt(port);
                } else {
                    mPTZPort = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans from the key's position for the first '=' and the first '&' and returns the text
     * between them. For ?ACSIP=host&ACSPORT=7000&x=1, starting at ACSIP gives host and starting at
     * ACSPORT gives 7000. A negative index, an empty value or a value with no '&' after it yields
     * an empty string.
     */
    private String extractQueryValue(final String urlinfo, final String upperCaseUrl,
                                     int streamIndex) {
        // 值的起始位置和结束位置
        int index = 0;
        int indexLength = 0;
        if (streamIndex < 0 || null == urlinfo || null == upperCaseUrl) {
            return "";
        }
        boolean isStart = false;
        boolean isEnd = false;
        while (streamIndex < upperCaseUrl.length()) {
            if (upperCaseUrl.charAt(streamIndex) == '=' && !isStart) {
                index = streamIndex + 1;
                isStart = true;
            }
            if (upperCaseUrl.charAt(streamIndex) == '&'
                    && !isEnd) {
                indexLength = streamIndex - 1;
                isEnd = true;
            }

            // index stays 0 until an '=' is seen; once an '&' is found right after the '=', index
            // exceeds indexLength for good and the loop runs to the end and returns an empty
            // string.
            if (index != 0 && index <= indexLength) {

                return urlinfo.substring(index, indexLength + 1);
            }
            streamIndex++;
        }
        return "";
    }

    /**
     * 抓拍.
     * <p>
     * 1.检测当前状态是否正在抓拍<br/>
     * 2.检测是否正在播放<br/>
     * 3.检测存储状态，存储容量<br/>
     * 4.调用获取抓拍的数据方法<br/>
     * 5.创建截图文件<br/>
     * 6.保存原始图片和缩略图<br/>
     * </p>
     */
    public boolean takeSnapshot() {
        // Returns true without capturing while another capture is under way; isCapturing is set
        // before the checks and cleared on every exit path.
        boolean result = true;
        //正在进行抓拍，不允许重复抓拍.
        if (isCapturing) {
            result = true;
        } else {
            isCapturing = true;

            //状态不是播放则抓拍失败.
            if (!isPlaying()) {
                isCapturing = false;
                result = false;
                //不满足存储条件则抓拍失败.
            } else if (!checkStorage()) {
                isCapturing = false;
                result = false;
            } else {
                try {
                    // getJpegFrame fills mData and returns the JPEG length, or -1 on any failure,
                    // which records the player error and sends status 12.
                    int len = getJpegFrame();
                    if (-1 == len) {
                        appendError("P" + mPlayerHandle.getLastError(mPlayerPort));
                        notifyStatus(12);
                        isCapturing = false;
                        return false;
                    } else {

                        File dir = StorageDirs.getOrCreateAppDir();
                        if (null == dir) {
                            isCapturing = false;
                            return false;
                        }
                        //创建文件位置
                        if (!createSnapshotFile(dir.getAbsolutePath())) {
                            deleteSnapshotFiles();
                            notifyStatus(12);
                            isCapturing = false;
                            return false;
                        }
                        // Status 34 with the thumbnail path is sent once both files exist and
                        // before any bytes are written to them.
                        notifyStatusWithText(34, thumbnFile.getAbsolutePath());
                        //截取文件流.
                        if (!saveSnapshot(mData, len)) {
                            // On a failed save both files are deleted so no empty or partial
                            // snapshot is left behind.
                            deleteSnapshotFiles();
                            mData = null;
                            notifyStatus(12);
                            isCapturing = false;
                            return false;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyStatus(12);
                    mData = null;
                    isCapturing = false;
                    return false;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    notifyStatus(12);
                    mData = null;
                    isCapturing = false;
                    return false;
                }
                // The capture sound plays only after both files have been written.
                SoundPlayer.play(mCtx, com.hikvision.gis.R.raw.paizhao);
                isCapturing = false;
            }

        }
        return result;

    }

    /**
     * 检测存储是否正常.
     * @return true or false
     */
    private boolean checkStorage() {
        boolean ret = false;
        // Needs external storage (status 13 otherwise) and at least 256 * 1024 * 1024 = 268435456
        // bytes available (status 14 otherwise).
        if (!StorageUtil.isExternalStorageAvailable()) {
            notifyStatus(13);
        } else if (StorageUtil.getAvailableSize() < 256 * 1024 * 1024) {
            notifyStatus(14);
        } else {
            ret = true;
        }

        return ret;

    }

    /**
     * 使用播放库抓拍JPG格式图片.
     * <p>
     * 1.获得图片的宽度和高度<br/>
     * 2.计算缓存大小<br/>
     * 3.检查缓存大小是否合法<br/>
     * 4.调用抓拍接口<br/>
     * 5.检测实际抓拍的大小<br/>
     * </p>
     */
    private int getJpegFrame() {
        int ret = -1;
        if (!isPlayerReady()) {
            mData = null;
        } else {
            // 图片信息.
            Player.MPInteger outWidth = new Player.MPInteger();
            Player.MPInteger outHeight = new Player.MPInteger();
            mPlayerHandle.getPictureSize(mPlayerPort, outWidth, outHeight);
            // The buffer allows three bytes per pixel of the current picture, for example 1280 by
            // 720 gives 2764800 bytes; a zero width or height means no frame is ready and the
            // capture fails.
            int size = outWidth.value * outHeight.value * 3;
            // 大小等于0则返回截图失败，底层没准备好截图数据.
            if (size <= 0) {
                mData = null;
            } else {
                //新申请空间存储，如果分配空间的长度小于要申请的空间的长度.
                if (null == mData || mData.length < size) {
                    // mData is reused across captures and replaced only when smaller than needed,
                    // so a larger earlier buffer is kept.
                    mData = null;
                    mData = new byte[size];
                }
                // getJPEG reports the real JPEG size through mOutSize; only that many leading
                // bytes of mData are valid, and that size is what the method returns.
                Player.MPInteger mOutSize = new Player.MPInteger();
                //申请图片数据.
                mPlayerHandle.getJPEG(mPlayerPort, mData, size, mOutSize);
                // 当前播放的端口是否正常.
                if (mOutSize.value <= 0) {
                    mData = null;
                } else {
                    ret = mOutSize.value;
                }

            }

        }

        return ret;
    }

    /**
     * 创建截图文件.
     * <p>
     * 根据当前的时间生成日期文件夹以及图片的名称.<br/>
     * 创建缩略图文件夹和缩略图文件.<br/>
     * 创建原始图片文件.<br/>
     * </p>
     * @param path 图片路径
     * @return true or false
     */
    private boolean createSnapshotFile(String path) {
        // Creates the dated folder, a thumbnails subfolder and two same-named .jpg files, one in
        // each, stored in thumbnFile and snapshotFile. Files that already exist are accepted as
        // they are; an exception clears both fields and returns false.
        boolean ret = false;
        if (path != null && !path.equals("")) {
            Calendar calendar = Calendar.getInstance();
            if (null != calendar) {
                String folderpath = createDateFolder(path, calendar);
                if (null != folderpath && !folderpath.equals("")) {
                    String picName = buildFileSuffix(calendar);
                    if (null != picName && !picName.equals("")) {

                        try {
                            File imageFolder = new File(folderpath + File.separator
                                    + THUMBNAIL_FILE_NAME);
                            if (null == imageFolder || imageFolder.exists() || imageFolder.mkdirs()) {
                                thumbnFile = new File(imageFolder.getAbsolutePath()
                                        + File.separator + picName + ".jpg");
                                if (null == thumbnFile || thumbnFile.exists() || thumbnFile.createNewFile()) {
                                    Logger.error("onDraw",
                                            "picfile:" + folderpath + File.separator + picName + ".jpg");
                                    snapshotFile = new File(folderpath + File.separator + picName + ".jpg");
                                    if (null != snapshotFile && !snapshotFile.exists()) {
                                        ret = snapshotFile.createNewFile();
                                    } else {
                                        ret = true;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            thumbnFile = null;
                            snapshotFile = null;
                        }

                    }
                }
            }
        }

        return ret;
    }

    private String buildFileSuffix(Calendar calendar) {
        // The name is a four-digit year, two-digit month, day, hour, minute and second and
        // three-digit milliseconds, then an underscore and cameraCode; MONTH gets +1 because
        // Calendar months start at 0.
        return String.format("%04d%02d%02d%02d%02d%02d%03d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND)) + "_" + cameraCode;
    }

    /**
     * 创建文件目录.
     * <p>
     *     根据传入的路径创建.<br/>
     * <p/>
     * @param path 生成文件夹时所需的文件路径
     * @param calendar calendar
     * @return 文件的绝对路径
     */
    private String createDateFolder(String path, final Calendar calendar) {
        // Builds a folder name of year, month and day, zero-padding month and day below 10, under
        // the given path. mkdir creates one level only, so the parent must already exist. Returns
        // null when mkdir fails and an empty string on an exception; callers reject both.
        String folderpath = "";
        if (null != path && !path.equals("")) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            StringBuffer folderName = new StringBuffer();
            folderName.append(year);
            if (month > 9) {
                folderName.append(month);
            } else {
                folderName.append("0").append(month);
            }
            if (day > 9) {
                folderName.append(day);
            } else {
                folderName.append("0").append(day);
            }

            Logger.error("onDraw", "folderpath:" + path + File.separator + folderName);

            try {
                File cameraFolder = new File(path
                        + File.separator + folderName);
                if (null != cameraFolder && !cameraFolder.exists()) {
                    if (!cameraFolder.mkdir()) {
                        return null;
                    }
                }

                folderpath = cameraFolder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                folderpath = "";
            }

        }
        return folderpath;
    }

    /**
     * 保存图片到文件.
     * <p>
     * 1.首先向文件中写入JPG文件<br/>
     * 2.使用位图工厂生成缩略图位图<br/>
     * 并写入文件<br/>
     * 3.回收位图<br/>
     * 4.返回是否存储成功<br/>
     * </p>
     * @param data 要存储的图片数据
     * @param datalen 要存储的图片大小
     * @return true or false<br/>
     */
    private boolean saveSnapshot(byte[] data, int datalen) {
        // Writes the raw JPEG to snapshotFile, then a white-backed thumbnail to thumbnFile at
        // quality 100. On a write failure both files are deleted, with each field nulled only if
        // its delete worked; when no bitmap can be built it returns false without deleting,
        // leaving that to takeSnapshot.
        boolean ret = false;
        //如果存储图片的内存大小小于0则图片存储失败.
        if (null == data || datalen <= 0 || null == snapshotFile || null == thumbnFile) {
            return ret;
        } else {
            // 将原始图片存储到snapshotFile中
            if (!writeFile(snapshotFile, data, datalen)) {
                //原始图片存储失败则删除原始图片文件以及缩略图文件
                if (snapshotFile.delete()) {
                    snapshotFile = null;
                }
                if (thumbnFile.delete()) {
                    thumbnFile = null;
                }
            } else {
                // data.length, the whole buffer capacity, is passed as the size hint for the
                // sample-size calculation, not the JPEG length.
                Bitmap bitmap = buildWatermarkBitmap(data, datalen, data.length);
                if (null != bitmap) {
                    FileOutputStream os = null;
                    try {
                        // 文件操作
                        os = new FileOutputStream(thumbnFile);
                        // 将缓冲图片内容输出
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        // 刷新文件内容到磁盘
                        os.flush();
                        os.close();
                        ret = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (snapshotFile.delete()) {
                            snapshotFile = null;
                        }
                        if (thumbnFile.delete()) {
                            thumbnFile = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (null != os) {
                            try {
                                os.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (snapshotFile.delete()) {
                            snapshotFile = null;
                        }
                        if (thumbnFile.delete()) {
                            thumbnFile = null;
                        }
                    } finally {
                        // The bitmap is recycled whether the write succeeded or failed.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 将抓拍图片流写入文件.
     * <p>
     * 1.构造文件
     * 2.使用文件输出流写入文件
     * 3.向文件写JPG图片
     * 4.写入结束销毁文件输出流和刷新缓冲区
     * </p>
     * @param file 生成图片的文件
     * @param data 图片流
     * @param dataLen 图片长度
     * @return true or false
     */
    private boolean writeFile(File file, byte[] data, int dataLen) {
        FileOutputStream os = null;
        boolean result = false;
        // Writes exactly dataLen bytes from the start of data, creating the file when needed; any
        // exception or interruption gives false.
        if (null == data || dataLen <= 0 || null == file) {
            return result;
        } else {
            try {
                if (!file.exists() && !file.createNewFile()) {
                    return result;
                }
                os = new FileOutputStream(file);
                os.write(data, 0, dataLen);
                os.flush();
                os.close();
                // Waits 50 ms after closing before reporting success.
                Thread.sleep(50);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * 将原始图片数据转化为缩略图位图.
     * <p>
     * 在xml中配置位图长宽.<br/>
     * 1.构造位图参数<br/>
     * 2.设置采样大小<br/>
     * 3.根据设置的采样大小解析流数据获得位图<br/>
     * 4.缩放位图再生成位图<br/>
     * 5.回收资源，检测资源有效性<br/>
     * 6.在白色背景上绘制缩放后的位图<br/>
     * <p/>
     * @param yv12Data 原始图片数据
     * @param yv12DataLen 原始图片长度
     * @param picLen 图片缓存长度
     * @return 生成的图片位图
     */
    private Bitmap buildWatermarkBitmap(byte[] yv12Data, int yv12DataLen,
                                        final int picLen) {
        // Decodes the JPEG bytes at a reduced sample size, scales the result to the live_watermark
        // dimensions and draws it onto a new ARGB_4444 bitmap over white. Intermediate bitmaps are
        // recycled; null is returned when the input is empty or decoding fails.
        Bitmap removePreAlphaBitmap = null;
        //原始图片为空其大小小于0，则生成图片失败.
        if (null != yv12Data && yv12Data.length > 0) {
            // CIF小流水印图片高度.
            final int watermarkHeight = mCtx.getResources().getDimensionPixelSize(
                    com.hikvision.gis.R.dimen.live_watermark_height);
            // CIF小流水印图片宽度
            final int watermarkWidth = mCtx.getResources().getDimensionPixelSize(
                    com.hikvision.gis.R.dimen.live_watermark_width);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize is |0.5 - sqrt(picLen / (height * width * 3))| truncated; with a
            // 6220800-byte hint and dimensions of 160 by 90 (43200 after * 3) the ratio is 144,
            // the root 12, giving 11.5 and a sample size of 11. Values of 1 or less decode at full
            // size.
            options.inSampleSize = (int) Math.abs(0.5
                    - Math.sqrt(picLen / (watermarkHeight * watermarkWidth * 3.0)));
            //依据原始图片流和采样比率生成位图.
            Bitmap bitmap = BitmapFactory.decodeByteArray(yv12Data, 0, yv12DataLen, options);
            // 按设定高度和宽度缩放.
            Bitmap scaledBitmap = null == bitmap ? null
                    : Bitmap.createScaledBitmap(bitmap, watermarkWidth, watermarkHeight, true);
            // 回收空间.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (null != scaledBitmap) {
                int height = watermarkHeight + 0;
                int width = watermarkWidth + 0;
                removePreAlphaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                //有有效的位图信息.
                if (null == removePreAlphaBitmap) {
                    if (null != scaledBitmap && !scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }

                } else {
                    // 为生成的文件设置画布.
                    Canvas canvas = new Canvas(removePreAlphaBitmap);

                    // 背景图
                    canvas.drawColor(Color.WHITE);
                    // 将缩放后的位图放在生成的位图上
                    canvas.drawBitmap(scaledBitmap, 0, 0, null);

                    canvas.save();
                    canvas.restore();
                    if (!scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                }
            }

        }

        return removePreAlphaBitmap;
    }

    /**
     * 删除指定文件.
     * <p>
     * 如果原文件存在，则删除文件<br/>
     * <p/>
     * @param file 删除的文件
     */
    private void deleteFile(File file) {
        // Null or missing files are skipped, and the result of delete is ignored.
        if (null != file && file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return Wehter Stream is palying
     */
    public boolean isStreamPlaying() {
        return mPlayingStream;
    }

    /**
     * 判断是否暂停.
     *
     * @return Whether Pause Stream
     */
    public boolean isPaused() {
        return mPause;
    }

    /***
     * 提供重新设置窗口视图的方法
     * @param surfaceHolder SurfaceHolder setPlayerView params surfaceHolder
     * @param type int 0：主窗口  1：子窗口  2：第三窗口
     */
    public void setSurface(SurfaceHolder surfaceHolder, int type) {
        // For each window the player is called only on a change between null and a holder: null
        // clears the window and region, and a first holder attaches them. Replacing one holder
        // with another only logs, yet the new value is stored either way. Without a port only the
        // field changes; types above 2 change nothing.
        Logger.debug(LOG_TAG, "reSetPlayerView()");

        // 方法失败情况.
        if (type < 0) {
            Logger.debug(LOG_TAG, "reSetPlayerView() type < 0");
            return;
        } else if (type == 0) {
            //设置主窗口.
            if (null == surfaceHolder && null != mMainSurfaceHolder) {
                if (null != mPlayerHandle
                        && -1 != mPlayerPort) {

                    //如果播放窗口可用且surface句柄有效置其播放窗口为空.
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
                //如果主视频窗口不可用.
            } else if (null != surfaceHolder
                    && null == mMainSurfaceHolder) {
                //播放窗口可用.
                if (null != mPlayerHandle && -1 != mPlayerPort) {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type,
                            surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            } else {
                Logger.debug(LOG_TAG, "reSetPlayerView() type:" + type);
                Logger.debug(LOG_TAG, "reSetPlayerView() mMainSurfaceHolder:" + mMainSurfaceHolder);
                Logger.debug(LOG_TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }
            mMainSurfaceHolder = surfaceHolder;
            //设置子视频窗口
        } else if (type == 1) {
            // 清空surface.
            if (null == surfaceHolder && null != mSubSurfaceHolder) {
                if (null != mPlayerHandle && -1 != mPlayerPort) {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
            } else if (null != surfaceHolder && null == mSubSurfaceHolder) {
                if (null != mPlayerHandle && -1 != mPlayerPort) {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type,
                            surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            } else {
                Logger.debug(LOG_TAG, "reSetPlayerView() type:" + type);
                Logger.debug(LOG_TAG, "reSetPlayerView() mSubSurfaceHolder:" + mSubSurfaceHolder);
                Logger.debug(LOG_TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }

            mSubSurfaceHolder = surfaceHolder;
        }else if (type == 2) {
            // 清空surface.
            if (null == surfaceHolder && null != mThirdSurfaceHolder) {
                if (null != mPlayerHandle && -1 != mPlayerPort) {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
            } else if (null != surfaceHolder && null == mThirdSurfaceHolder) {
                if (null != mPlayerHandle && -1 != mPlayerPort) {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type,
                            surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            } else {
                Logger.debug(LOG_TAG, "reSetPlayerView() type:" + type);
                Logger.debug(LOG_TAG, "reSetPlayerView() mThirdSurfaceHolder:" + mThirdSurfaceHolder);
                Logger.debug(LOG_TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }

            mThirdSurfaceHolder = surfaceHolder;
        }
        
        Logger.debug(LOG_TAG, "reSetPlayerView() success");
        
    }

    /**
     * 视频流监听callback.
     * <p>
     * 设置接收状态通知的listener对象
     * <p/>
     * @param listener 视频流控制类
     */
    public void setListener(CommandCallback listener) {
        this.m_listener = listener;
    }

    /**
     * RTSP engine status callbacks are forwarded with their info code and this window's index; the
     * port and session arguments are not passed on.
     */
    @Override
    public void onMessageCallBack(int status, int infoCode, int rtpPort, int rtcpPort, int sessionId) {
        if (null != m_listener) {
            m_listener.onStatus(status, infoCode, mViewIndex);
        }
    }

    /**** 实时流播放窗口状态回调. */
    private void notifyStatus(int status) {
        // Sends the status with info code 0 and this window's index.
        if (null != m_listener) {
            m_listener.onStatus(status, 0, mViewIndex);
        }
    }

    /**
     * 通知上层状态通知信息
     * <p>
     * 通知上层状态通知状态和描述.<br/>
     * <p/>
     * @param status 状态
     * @param description 描述
     */
    private void notifyStatusWithText(int status, String description) {
        if (null != m_listener) {
            m_listener.onStatusWithMessage(status, 0, mSourceType, description);
        }
    }

    /**
     * 通知外壳状态改变
     * <p></p>
     * @param status 回调状态
     * @param srouce 回调窗口索引
     */
    private void notifyStatusWithArg(int status, int srouce) {
        if (null != m_listener) {
            m_listener.onStatusWithMessage(status, 0, srouce, "");
        }

    }

    /**
     * 开启快速录像.
     * <p>
     * 1.未在播放，返回false<br/>
     * 2.存储不可用或者容量不足，返回false<br/>
     * 3.创建录像文件和缩略图，开启预录像<br/>
     *</p>
     * @return 开启录像是否成功
     */
    public boolean startRecord() {
        // Needs a playing stream and enough storage. It creates the .mp4 and thumbnail files,
        // writes the thumbnail from the current frame, then turns on the player's pre-record flag
        // with this as callback, after which onPreRecord writes stream data into the .mp4.
        // Failures after the files exist send status 15 and delete them.
        boolean ret = false;
        if (!isPlaying()) {
            mData = null;
        } else if (!checkStorage()) {
            mData = null;
        } else {
            File dir = StorageDirs.getOrCreateAppDir();
            if (null == dir) {
                mData = null;
                notifyStatus(15);
                // 创建快速录像文件和快照.
            } else if (!createRecordFiles(dir.getAbsolutePath())) {
                mData = null;
                notifyStatus(15);
            } else {
                try {
                    // 保存缩略图文件
                    if (!saveRecordThumbnail()) {
                        mData = null;
                        notifyStatus(15);
                        deleteRecordFiles();
                        return ret;
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    mData = null;
                    notifyStatus(15);
                    deleteRecordFiles();
                    return ret;
                }
                // The pre-record callback is registered even when setting the flag failed; in that
                // case the files are removed and mQuickRecord stays false.
                boolean result = mPlayerHandle.setPreRecordFlag(mPlayerPort,
                        true);
                mPlayerHandle.setPreRecordCallBack(mPlayerPort, this);

                if (!result) {
                    mData = null;
                    notifyStatus(15);
                    deleteRecordFiles();
                } else {
                    mQuickRecord = true;
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Uses the same dated folder and name as a snapshot, but the video file ends in .mp4 and the
     * thumbnail, in the thumbnails subfolder, in .jpeg. Returns false when any folder or file
     * cannot be created.
     */
    private boolean createRecordFiles(String path) {
        boolean ret = false;
        if (path != null && !path.equals("")) {
            Calendar calendar = Calendar.getInstance();
            if (null != calendar) {
                String folderpath = createDateFolder(path, calendar);
                if (null != folderpath && !folderpath.equals("")) {
                    String fileName = buildFileSuffix(calendar);
                    if (null != fileName && !fileName.equals("")) {
                        try {
                            mRecordFile = new File(folderpath + File.separator
                                    + fileName + ".mp4");
                            if (null != mRecordFile && !mRecordFile.exists()) {
                                if (!mRecordFile.createNewFile()) {
                                    Logger.error(LOG_TAG,
                                            "createRecordFile,mRecordFile.createNewFile failed");
                                    return ret;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return ret;
                        }
                        File imageFolder = new File(folderpath + File.separator
                                + THUMBNAIL_FILE_NAME);
                        try {
                            if (!imageFolder.exists() && !imageFolder.mkdirs()) {
                                return ret;
                            }
                            mRecordThumbnailFile = new File(imageFolder.getAbsolutePath()
                                    + File.separator + fileName + ".jpeg");
                            if (null != mRecordThumbnailFile && !mRecordThumbnailFile.exists()) {
                                ret = mRecordThumbnailFile.createNewFile();
                            } else {
                                ret = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return ret;
    }

    /**
     * Captures the current frame as JPEG as getJpegFrame does, builds an ARGB_8888 white-backed
     * thumbnail and writes it at quality 100. mData is released in the finally block, so the next
     * capture allocates a new buffer.
     */
    private boolean saveRecordThumbnail() {
        boolean ret = false;
        if (!isPlayerReady()) {
            mData = null;
        } else {
            if (mRecordThumbnailFile != null
                    && mRecordThumbnailFile.exists()) {
                // get photo size
                Player.MPInteger outWidth = new Player.MPInteger();
                Player.MPInteger outHeight = new Player.MPInteger();
                mPlayerHandle.getPictureSize(mPlayerPort, outWidth, outHeight);
                int lenSize = outWidth.value * outHeight.value * 3;
                // exception
                if (lenSize <= 0) {
                    mData = null;
                } else {
                    // new byte[size]
                    if (null == mData || mData.length < lenSize) {
                        mData = null;
                        mData = new byte[lenSize];

                    }

                    Player.MPInteger mOutSize = new Player.MPInteger();
                    // get picture data
                    mPlayerHandle.getJPEG(mPlayerPort, mData, lenSize, mOutSize);
                    if (mOutSize.value <= 0) {
                        mData = null;
                    } else {
                        // Here the size hint is lenSize, width * height * 3, rather than the
                        // buffer capacity used for snapshots.
                        Bitmap bitmap = buildThumbnailBitmap(mData, mOutSize.value, lenSize);
                        if (null == bitmap) {
                            mData = null;
                        } else {
                            FileOutputStream os = null;
                            try {
                                // file operation
                                os = new FileOutputStream(mRecordThumbnailFile);
                                // Output the use of buffered image content
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        os);
                                // refresh the contents of files to disk
                                os.flush();
                                os.close();
                                ret = true;

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (null != os) {
                                    try {
                                        os.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } finally {
                                if (null != bitmap && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                mData = null;
                            }

                        }
                    }
                }
            } else {
                mData = null;
            }
        }
        return ret;
    }

    /**
     * Same decode, scale and white-background steps as buildWatermarkBitmap, but into ARGB_8888,
     * which takes 4 bytes per pixel instead of 2.
     */
    private Bitmap buildThumbnailBitmap(byte[] yv12Data, int yv12DataLen,
                                        final int picLen) {
        Bitmap removePreAlphaBitmap = null;
        if (null != yv12Data && yv12Data.length > 0) {
            // CIF small stream height
            final int thumbnailHeight = mCtx.getResources().getDimensionPixelSize(
                    com.hikvision.gis.R.dimen.live_watermark_height);
            // CIF small stream width
            final int thumbnailWidth = mCtx.getResources().getDimensionPixelSize(
                    com.hikvision.gis.R.dimen.live_watermark_width);
            // JPEG sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Same truncated formula: a hint of 2764800 with 43200 gives a ratio of 64, a root of
            // 8, then 7.5 and a sample size of 7.
            options.inSampleSize = (int) Math.abs(0.5 - Math.sqrt(picLen
                    / (thumbnailHeight * thumbnailWidth * 3.0)));

            Bitmap initBitmap = BitmapFactory.decodeByteArray(yv12Data, 0,
                    yv12DataLen, options);

            if (null != initBitmap) {
                Bitmap bitmap = Bitmap.createScaledBitmap(initBitmap, thumbnailWidth,
                        thumbnailHeight, true);
                if (null != initBitmap && !initBitmap.isRecycled()) {
                    initBitmap.recycle();
                }
                if (null != bitmap) {
                    // scaled bitmap to a new bitmap
                    int height = thumbnailHeight + 0;// layer height
                    int width = thumbnailWidth + 0;// layer width
                    removePreAlphaBitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);

                    if (null == removePreAlphaBitmap) {
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                    } else {
                        // set the canvas backgroud picture
                        Canvas canvas = new Canvas(removePreAlphaBitmap);

                        canvas.drawColor(Color.WHITE);
                        // write bitmap to canvas
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        canvas.save();
                        canvas.restore();
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        return removePreAlphaBitmap;
    }

    /**
     * 删除快速录像文件.
     * <p>
     *  删除快速录像缩略图文件.<br/>
     *  删除快速录像文件.<br/>
     * <p/>
     */
    private void deleteRecordFiles() {
        deleteFile(mRecordThumbnailFile);
        deleteFile(mRecordFile);
    }

    /**
     * 删除快照文件.
     * <p>
     *  删除存放缩小快照文件.<br/>
     *  删除存放原始图片快照文件.<br/>
     *  <p/>
     */
    private void deleteSnapshotFiles() {
        deleteFile(thumbnFile);
        deleteFile(snapshotFile);
    }

    /**
     * 结束快速录像.
     * <p>
     *     关闭录像文件流<br/>
     *     关闭预录像标志.<br/>
     *     通知录像完成.<br/>
     * </p>
     * @return whethere stop record
     */
    public boolean stopRecord() {
        // Returns true when no recording is running. The flag is cleared first; the stream is
        // closed and pre-record turned off only while a stream is playing, and status 35 then
        // carries the thumbnail path.
        boolean result = true;
        if (mQuickRecord) {
            mQuickRecord = false;
            if (isPlaying()) {
                // Closing first also nulls mRecordFile, so any later onPreRecord call finds no
                // file and writes nothing.
                closeRecordStream();

                result = mPlayerHandle.setPreRecordFlag(mPlayerPort, false);
                notifyStatusWithText(35,
                        mRecordThumbnailFile.getAbsolutePath());

            }
        }

        return result;
    }

    /**
     * Synchronized with onPreRecord on this object, so a write cannot interleave with the close.
     * The stream and file fields are nulled even when flush or close fails.
     */
    private synchronized void closeRecordStream() {
        if (null != mRecordStream) {
            try {
                // set flush input buffer
                mRecordStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != mRecordStream) {
                    try {
                        // off output stream
                        mRecordStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mRecordStream = null;
                mRecordFile = null;
            }

        }
    }

    /**
     * 获取实时流统计数据的传输量.
     * <p>
     *     获取截止上一次统计mIntervalBytes的传输数据的字节数.<br/>
     * </p>
     * @return 截止上一次统计所传输数据的字节数
     */
    public long getIntervalBytes() {
        return mIntervalBytes;
    }

    /**
     * 重置截止上一次统计所传输数据的字节数.
     */
    public void resetIntervalBytes() {
        mIntervalBytes = 0;
    }

    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data, int dataLen, int param1, int param2, int param3) {
        //  计算当前视频数据大小.
        mStreamTotalSize += dataLen;
        // Both counters grow by every callback's length; mStreamTotalSize is reset by stopLive
        // through resetTotalBytes, while mIntervalBytes is reset only by resetIntervalBytes.
        mIntervalBytes += dataLen;
        //接流数据.
        processRealPlayData(dataType, data, dataLen);
    }
    /** 处理接流数据. */
    private void processRealPlayData(int dataType, byte[] buffer, final int aBufferSize) {
        // Type 1 carries the stream header and type 2 stream data; every other type is ignored.
        switch (dataType) {
            //流头：如果播放库打开视频流失败，则视频流打开失败，如果播放失败则播放失败.
            case 1:
                // The header opens the stream on mPlayerPort with a 2 * 1024 * 1024 = 2097152-byte
                // source buffer and starts playback on the main surface, then attaches regions 1
                // and 2. A failure at either step records the player error, sends status 7 and
                // leaves mPlayingStream unchanged.
                if (!mPlayerHandle.openStream(mPlayerPort, buffer, aBufferSize, 2 * 1024 * 1024)) {
                    appendError("P" + mPlayerHandle.getLastError(mPlayerPort));
                    notifyStatus(7);
                    break;
                }
                if (!mPlayerHandle.play(mPlayerPort, mMainSurfaceHolder)) {
                    appendError("P" + mPlayerHandle.getLastError(mPlayerPort));
                    notifyStatus(7);
                    break;
                }
                if (null != mSubSurfaceHolder) {
                    Logger.error(LOG_TAG, "processRealPlayData setDisplayRegion(mPlayerPort, 1, null, mSubSurfaceHolder, 1)");
                    mPlayerHandle.setDisplayRegion(mPlayerPort, 1, null, mSubSurfaceHolder, 1);
                }
                if (null != mThirdSurfaceHolder) {
                    Logger.error(LOG_TAG, "processRealPlayData setDisplayRegion(mPlayerPort, 2, null, mSubSurfaceHolder, 1)");
                    mPlayerHandle.setDisplayRegion(mPlayerPort, 2, null, mThirdSurfaceHolder, 1);
                }
                mPlayingStream = true; //接流成功设置播放标志位.
                Logger.error(LOG_TAG, "Play success!");
                break;
            //流数据：输入播放库解码，失败时重试.
            case 2:
                try {
                    do {
                        //是否需要重新设置窗口
                        if (isNeedStart) {
                            // The request made by requestDecodeRestart is consumed on this
                            // callback thread before the next packet is decoded.
                            setSurfaceAgain();
                            isNeedStart = false;
                        }
                        //没有数据或者播放端口不可用.
                        if (aBufferSize < 0 || mPlayerPort == -1) {
                            // A negative size, or a port already freed by stopPlayer, ends the
                            // callback before inputData touches the port.
                            return;
                        }
                        //将数据流输给播放器解码播放.
                        if (mPlayerHandle.inputData(mPlayerPort, buffer, aBufferSize)) {
                            break;
                        }
                        // inputData is retried every 50 ms while mRetryCount stays positive: with
                        // 10 tries, a packet the player keeps refusing is dropped after about 500
                        // ms.
                        mRetryCount--;
                        sleepMs(50);
                    } while (mRetryCount > 0);
                } catch (Exception e) {
                    Logger.error("listenermemory", "proreplay error:" + e.getMessage());
                }
                // The budget is restored after every packet, so one slow packet does not shorten
                // the retries of the next.
                mRetryCount = MAX_TRY_NUM;
                break;
            default:
                break;
        }

    }

    /** 是否需要重新设置子窗口. */
    boolean isNeedStart = false;
    /**
     * 屏幕恢复重新设置surfaceview.
     * <p>
     *     标记需要重新设置子窗口.<br/>
     * <p/>
     */
    public void requestDecodeRestart() {
        // Only sets the flag; it takes effect with the next type 2 packet, so nothing happens
        // while no data arrives.
        isNeedStart = true;
    }

    /**
     * 重新设置子窗口.
     * <p>
     *     设置第二窗口，第三窗口.<br/>
     * <p/>
     */
    void setSurfaceAgain() {
        // Passes the stored region 1 and 2 holders back through setSurface, running on the data
        // callback thread.
        if (null != mSubSurfaceHolder) {
            setSurface(mSubSurfaceHolder, 1);
        }
        if (null != mThirdSurfaceHolder) {
            setSurface(mThirdSurfaceHolder, 2);
        }
    }

    /**
     * 睡眠函数.
     * @param ms 睡眠时间
     */
    private void sleepMs(final int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     *  提供获取错误描述的方法.
     * <p>
     *     获取mLastError字符串并将其置空.<br/>
     * </p>
     * @return 错误描述
     */
    public String getAndClearError() {
        String strErr = mLastError;
        mLastError = "";
        return strErr;
    }

    /**
     * 记录错误描述.
     * @param error 错误码
     */
    private void appendError(String error) {
        // Replaces rather than appends: the text becomes a comma, the localized error description
        // and the code in parentheses, such as P with a player error, N with an SDK error or R
        // with an RTSP error.
        mLastError = String.format(",%s(%s)", mCtx.getString(com.hikvision.gis.R.string.live_tip_error_description), error);
    }

    /***
     * 获取接流截止目前的码流数据字节.
     * <p>
     *   @return 视频流数据总字节
     * <p/>
     */
    public long getTotalBytes() {
        return mStreamTotalSize;
    }

    /**
     * 重置码流数据的字节大小.
     * <p>
     *    重置当前的接流数据字节为零字节.<br/>
     * <p/>
     */
    public void resetTotalBytes() {
        mStreamTotalSize = 0;
    }


    /**
     *  向Handler发送消息.
     * @param key 消息类型
     */
    private void sendHandlerMessage(final int key) {
        if (null != mHandler) {
            // Message.obtain takes a pooled message; the Handler runs it on the thread that
            // created it in the constructor.
            Message msg = Message.obtain();
            msg.what = key;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * <p>设置视频源类型<p/>
     * @param sourcetype   int  LiveControl setSourcetype params sourcetype
     */
    public void setSourceType(int sourcetype) {
        this.mSourceType = sourcetype;
    }

    /**
     * 通知不支持的分辨率.
     */
    public void notifyUnsupportedResolution() {
        // Status 27 goes to the listener with this window's index.
        notifyStatus(27);
    }

    /**
     * Reset by startLive and set by the first onDisplay call.
     */
    private boolean hasReportDisplaySuccess;

    @Override
    public void onDisplay(int aPlayPort, byte[] aVideoBuffer,
                          int aVideoBufferSize, int aWidth, int aHeight,
                          int aStamp, int aType, int aReserved) {
        // Reports status 21 on the first displayed frame after each start; later frames do
        // nothing.
        if (!hasReportDisplaySuccess) {
            notifyStatus(21);
            hasReportDisplaySuccess = true;
        }
    }

    @Override
    public void onDecode(int nPort, byte[] pBuf, int nSize, int nWidth,
                         int nHeight, int nStamp, int nType, int nReserved) {
        // Width times height is computed as a long. 1280 by 720 gives 921600, which is not above
        // the limit and counts as normal; 1920 by 1080 gives 2073600, which is large; 3840 by 2160
        // gives 8294400, at or above 6000000, which is unsupported.
        long resolution = (long) nWidth * nHeight;
        if (resolution >= 6000000L) {
            sendHandlerMessage(MSG_UNSUPPORTED_RESOLUTION);
        } else if (resolution > 921600L) {

            Logger.debug(LOG_TAG, "onDecode  mBigResolutionNum:" + mBigResolutionNum);
            // Counted for every large frame that reaches this callback, so several may be counted
            // before the Handler removes the decode callback.
            ++mBigResolutionNum;
            sendHandlerMessage(MSG_LARGE_RESOLUTION);
        } else {
            sendHandlerMessage(MSG_NORMAL_RESOLUTION);
        }
    }

    /**
     * 设置大分辨率计数.
     * @param notSupportCount 大分辨率计数
     */
    public void setBigResolutionCount(int notSupportCount) {
        // Lets the caller seed the large-frame counter that the Handler compares against 2.
        this.mBigResolutionNum = notSupportCount;
    }

    /**
     * 设置码流类型.
     * @param streamType 需要设置的码流类型
     */
    public void setStreamType(int streamType) {
        // Read by the next startLive; a running session keeps its URL.
        this.mStreamType = streamType;
    }

    /**
     * 返回码流类型.
     * <p>
     *    返回当前的码流类型.<br/>
     * <p/>
     */
    public int getStreamType() {
        return mStreamType;
    }

    /**
     * 是否可以接入二级码流.
     * <p>
     * 如果获取到的url2不为空，则可切换.<br/>
     * <p/>
     * @return 是否可以播放二级码流
     */
    public boolean hasSubStream() {
        // True only when url2 is non-blank. mRealPlayURL is filled by startLive.
        return !(null == mRealPlayURL
                //返回码流url2不可用则不能接入二级码流.
                || mRealPlayURL.getUrl2() == null
                || mRealPlayURL.getUrl2().trim().equals(""));
    }

    /**
     * 转换码流类型.
     * <p>
     *    码流类型为3时返回0，否则返回1.<br/>
     * <p/>
     * @param streamType 需要转换的码流类型
     * @return 转换后的码流类型
     */
    private int mapStreamType(final int streamType) {
        return 3 == streamType ? 0 : 1;
    }



    /***
     * 提供判断当前是否接入新平台或带MAG的旧平台的方法.
     *<p>
     * mNetSDKHandle不为空，且是新平台或带MAG的旧平台，返回true<br/>
     * 否则，返回false
     * <p/>
     * @return 是否接入
     */
    public boolean isPlatformAvailable() {

        // True when the SDK handle exists and reports either a new platform or an old platform
        // with MAG.
        return null != mNetSDKHandle && (mNetSDKHandle.isPlatformNew() || mNetSDKHandle.isPlatformOldWithMag());
    }


    /**
     * 获取摄像机详细信息.
     * @param cameraId 摄像机ID
     * @param index 播放窗口索引
     * @return 是否获取成功
     */
    public boolean loadCameraDetail(String cameraId, int index) {
        Logger.debug(LOG_TAG, "getCameraDetailInfo");
        final CameraInfoEx camera = new CameraInfoEx();
        camera.setId(cameraId);
        boolean result;
        String host = mAuthData.getServerIp();
        host = ensureHttpPrefix(host);
        String sessionId = "";
        if (mServInfo != null) {
            sessionId = mServInfo.getSessionID();
        }
        //如果不能获取到sessionID则从用户信息中获取SessionID.
        if (sessionId == null || sessionId.equalsIgnoreCase("")) {
            sessionId = mAuthData.getSessionId();
        }

        // Fetches the SDK singleton itself so the lookup also works before initialize has run.
        if (mNetSDKHandle == null) {
            mNetSDKHandle = VMSNetSDK.getInstance();
        }
        result = mNetSDKHandle.getCameraInfoEx(host, sessionId, cameraId, camera);
        if (!result) {
            int errorCode = mNetSDKHandle.getLastErrorCode();

            if (errorCode == 160) {
                notifyCameraDetail(-888, index, errorCode);
            }

        } else {
            mCameraInfo = Convert2CameraListItemData(camera);
            if (null != mCameraData && null != mCameraInfo) {
                mCameraData.setPassword(mCameraInfo.deviceNetId);
            }
            notifyCameraDetail(1006, index, mCameraInfo);
        }
        return result;
    }

    @Override
    public synchronized void onPreRecord(int port, byte[] data, int size) {
        // 流数据写入文件得到快速录像视频.
        try {
            // With no record file, as after closeRecordStream, the chunk is discarded through the
            // caught MediaPlayerException.
            if (null == mRecordFile) {
                //播放库无法预录.
                throw new MediaPlayerException(
                        "startRecord() VodPlayer start record failed!, ",
                        8);
            }
            // The output stream is opened on the first chunk and kept open until closeRecordStream
            // closes it.
            if (mRecordStream == null) {
                mRecordStream = new FileOutputStream(mRecordFile);
            }

            mRecordStream.write(data, 0, size);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries camera-detail results through onData; infoType holds the window index that
     * loadCameraDetail was given.
     */
    private void notifyCameraDetail(int messageId, int infoType, Object data) {
        if (null != m_listener) {
            m_listener.onData(messageId, infoType, data);
        }
    }

    private ResourceItem Convert2CameraListItemData(CameraInfoEx cameraInfo) {
        Logger.debug(LOG_TAG, "Convert2CameraListItemData");
        if (null == cameraInfo) {
            return null;
        } else {
            Logger.debug(LOG_TAG, "Id:" + cameraInfo.getId());
            Logger.debug(LOG_TAG, "DeviceId:" + cameraInfo.getDeviceId());
            Logger.debug(LOG_TAG, "Name:" + cameraInfo.getName());
            Logger.debug(LOG_TAG, "Type:" + cameraInfo.getType());
            Logger.debug(LOG_TAG, "PTZControl:" + cameraInfo.isPTZControl());
            Logger.debug(LOG_TAG, "isOnline:" + cameraInfo.isOnline());
            Logger.debug(LOG_TAG, "RecordPos:" + cameraInfo.getRecordPos());
            Logger.debug(LOG_TAG, "UserCapability:" + cameraInfo.getUserCapability());
            Logger.debug(LOG_TAG, "AcsIP:" + cameraInfo.getAcsIP());
            Logger.debug(LOG_TAG, "AcsPort:" + cameraInfo.getAcsPort());
            Logger.debug(LOG_TAG, "ChannelNo:" + cameraInfo.getChannelNo());
            Logger.debug(LOG_TAG, "CollectedFlag:" + cameraInfo.getGroupId());
            Logger.debug(LOG_TAG, ":" + cameraInfo.getCollectedFlag());
            Logger.debug(LOG_TAG, "DeviceNetId:" + cameraInfo.getDeviceNetId());
            Logger.debug(LOG_TAG, "Latitude:" + cameraInfo.getLongitude());
            Logger.debug(LOG_TAG, "Latitude:" + cameraInfo.getLatitude());
            Logger.debug(LOG_TAG, "CascadeFlag:" + cameraInfo.getCascadeFlag());
            // dataType is fixed at 3 for every item built here; the id becomes a string and the
            // other fields are copied one to one.
            ResourceItem data = new ResourceItem();
            data.dataType = 3;
            Logger.debug(LOG_TAG, "Convert2CameraListItemData() data.dataType:" + data.dataType);
            data.type = cameraInfo.getType();
            data.id = "" + cameraInfo.getId();
            data.deviceId = cameraInfo.getDeviceId();
            data.name = cameraInfo.getName();
            data.ptzControl = cameraInfo.isPTZControl();
            data.online = cameraInfo.isOnline();
            data.recordPos = cameraInfo.getRecordPos();
            data.userCapability = cameraInfo.getUserCapability();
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
    }

    /**
     * 补全地址的http前缀.
     * @param url URL
     * @return String
     */
    private String ensureHttpPrefix(String url) {
        boolean isHttpPrefix = url.length() >= "http://".length()
                && url.subSequence(0, "http://".length()).equals("http://");
        if (!isHttpPrefix) {
            url = ("http://" + url.trim()).trim();
        }
        return url;
    }

    /**
     * Handles the resolution messages posted by onDecode on the constructor's thread. The
     * SoftReference lets the control be collected, after which messages are ignored.
     */
    static class LiveControlHandler extends Handler {

        private SoftReference<LiveControl> controlRef;

        public LiveControlHandler(LiveControl c) {
            if (null != c) {
                controlRef = new SoftReference<LiveControl>(c);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg || null == controlRef || null == controlRef.get()) {
                return;
            }
            LiveControl c = controlRef.get();
            switch (msg.what) {
                //视频超过最大宽高.
                case MSG_LARGE_RESOLUTION:
                    Logger.error("RtspEngine", "LARGE_RESOLUTION:");
                    // Acts once per session: sets display buffer 1, removes the decode callback so
                    // no more resolution messages are produced, reattaches regions 1 and 2, and
                    // reports status 27 only when more than two large frames have been counted; a
                    // count of 3, for example, reports and drops to 2.
                    if (!c.isUnSupport) {
                        c.mPlayerHandle.setDisplayBuf(c.mPlayerPort, 1);
                        //取消解码回调.
                        c.mPlayerHandle.setDecodeCB(c.mPlayerPort, null);
                        //播放子视频.
                        if (null != c.mSubSurfaceHolder) {
                            c.mPlayerHandle.setDisplayRegion(c.mPlayerPort, 1, null, c.mSubSurfaceHolder, 1);
                        }
                        if (null != c.mThirdSurfaceHolder) {
                            c.mPlayerHandle.setDisplayRegion(c.mPlayerPort, 2, null, c.mThirdSurfaceHolder, 1);
                        }
                        //通知界面分辨率过大.
                        if (c.mBigResolutionNum > 2) {
                            c.notifyUnsupportedResolution();
                            c.mBigResolutionNum--;
                        }
                        c.isUnSupport = true;
                    }
                    break;

                case MSG_UNSUPPORTED_RESOLUTION:
                    //不支持的播放码流.
                    Logger.error("RtspEngine", "UN_SUPPORT:");
                    // Frames at 6000000 pixels or more remove the decode callback and report
                    // status 27 every time such a message arrives, with no isUnSupport check.
                    c.mPlayerHandle.setDecodeCB(c.mPlayerPort, null);
                    c.isUnSupport = true;
                    c.notifyUnsupportedResolution();
                    break;

                case MSG_NORMAL_RESOLUTION:
                    // Normal frames also stop decode callbacks and reattach regions 1 and 2;
                    // isUnSupport is set here too, which keeps any later large-resolution message
                    // from acting.
                    c.mPlayerHandle.setDecodeCB(c.mPlayerPort, null);
                    if (null != c.mSubSurfaceHolder) {
                        c.mPlayerHandle.setDisplayRegion(c.mPlayerPort, 1, null, c.mSubSurfaceHolder, 1);
                    }
                    if (null != c.mThirdSurfaceHolder) {
                        c.mPlayerHandle.setDisplayRegion(c.mPlayerPort, 2, null, c.mThirdSurfaceHolder, 1);
                    }
                    c.isUnSupport = true;
                    break;
                default:
                    break;
            }
        }

    }

}
