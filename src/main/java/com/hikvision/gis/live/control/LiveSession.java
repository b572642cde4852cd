/*
 * Runs a voice talk with a device. startTalk initialises the talk library once, logs in once,
 * places the call and starts audio capture and playback, and posts 1001 or 1002 to the Handler on
 * every path. Captured PCM reaches the library through onPCMData, and the device's PCM reaches the
 * player through onTalkPCMDataListener. Teardown is layered: stopTalk ends the call and the audio,
 * reset also logs out, and release also frees the library.
 */
package com.hikvision.gis.live.control;

import android.os.Handler;
import android.os.Message;

import com.dalsabex.mcrsdk.talk.SDKTalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkLoginInfo;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.dalsabex.mcrsdk.talk.TalkPCMDataLister;
import com.dalsabex.mcrsdk.talk.module.AudioStreamManager;
import com.dalsabex.mcrsdk.talk.module.GatherParams;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control2.ConnectInfo;

/**
 * 对讲会话.
 * <p>
 *     登录MAG对讲服务器并向设备发起对讲，麦克风采集的数据送入对讲库，设备回传的声音送去播放。<br/>
 *     结果通知Handler：1001对讲开始，1002开始失败，1003对讲停止，arg1为窗口索引。<br/>
 * </p>
 */
public class LiveSession implements TalkPCMDataLister, AudioStreamManager.AudioCallBack {
    private static final String LOG_TAG = "LiveSession";

    /** 对讲开始. */
    private static final int MSG_TALK_STARTED = 1001;
    /** 对讲开始失败. */
    private static final int MSG_TALK_START_FAILED = 1002;
    /** 对讲停止. */
    private static final int MSG_TALK_STOPPED = 1003;

    private Handler mHandler = null;

    private TalkClientSDK mTalkHandle = TalkClientSDK.getInstance();

    private AudioStreamManager mAudioHandle = AudioStreamManager.getInstance();

    /** 对讲库是否已初始化. */
    private boolean mLibReady = false;

    /** 是否已登录对讲服务器. */
    private boolean mLoggedIn = false;

    /** 正在对讲的窗口索引，-1表示没有对讲. */
    private int mTalkIndex = -1;

    public LiveSession(Handler handler) {
        mHandler = handler;
    }

    /**
     * 开始对讲.
     * @param info 对讲服务器地址、端口，用户(会话ID)，设备编号
     * @param index 窗口索引
     * @return 对讲是否开始
     */
    public boolean startTalk(ConnectInfo info, int index) {
        boolean result = false;
        if (null == info || null == info.host || info.host.equals("")) {
            Logger.error(LOG_TAG, "startTalk() connect info is null!");
        } else if (!mLibReady && !(mLibReady = TalkClientSDK.initLib())) {
            Logger.error(LOG_TAG, "startTalk() initLib failed!");
        } else if (!login(info)) {
            Logger.error(LOG_TAG, "startTalk() login failed! ErrorCode: " + mTalkHandle.getErrorCode());
        } else {
            SDKTalkCallInfo callInfo = new SDKTalkCallInfo();
            callInfo.fromUserID = info.user;
            // The caller comes from info.user and the device code from info.pass.
            callInfo.deviceIndexCode = info.pass;
            if (!mTalkHandle.startTalk(callInfo)) {
                Logger.error(LOG_TAG, "startTalk() failed! ErrorCode: " + mTalkHandle.getErrorCode());
            } else {
                // 采集的声音送入对讲库，回传的声音由对讲库回调送去播放.
                mAudioHandle.setCallBack(this);
                mAudioHandle.startGather(new GatherParams());
                mAudioHandle.startPlay(new GatherParams());
                // Recorded only after the call and audio have started, so stopTalk acts only on a
                // started talk.
                mTalkIndex = index;
                result = true;
            }
        }
        // Every path posts exactly one start message carrying the window index, success or not.
        sendMessage(result ? MSG_TALK_STARTED : MSG_TALK_START_FAILED, index);
        return result;
    }

    private boolean login(ConnectInfo info) {
        // Once logged in, later talks reuse the login until reset logs out.
        if (!mLoggedIn) {
            SDKTalkLoginInfo loginInfo = new SDKTalkLoginInfo();
            loginInfo.servIP = info.host;
            loginInfo.servPort = info.port;
            loginInfo.userID = info.user;
            mLoggedIn = mTalkHandle.login(loginInfo, 0);
            if (mLoggedIn) {
                // Registered only on a successful login, so the data listener is added once per
                // login.
                mTalkHandle.addTalkPCMDataLister(this);
            }
        }
        return mLoggedIn;
    }

    /**
     * 停止对讲.
     * @return 没有正在进行的对讲时返回false
     */
    public boolean stopTalk() {
        // With no talk running it does nothing and posts nothing.
        if (mTalkIndex == -1) {
            return false;
        }
        mTalkHandle.stopTalk();
        mAudioHandle.stopGather();
        mAudioHandle.stopPlay();
        // Saved before clearing so the stop message names the window that was talking.
        int index = mTalkIndex;
        mTalkIndex = -1;
        sendMessage(MSG_TALK_STOPPED, index);
        return true;
    }

    /**
     * 停止预览时结束对讲.
     */
    public void stopLive() {
        stopTalk();
    }

    /**
     * 结束对讲并退出对讲服务器.
     */
    public void reset() {
        stopTalk();
        if (mLoggedIn) {
            mTalkHandle.logout();
            mLoggedIn = false;
        }
    }

    /**
     * 释放对讲库.
     */
    public void release() {
        // reset runs first, so the call and the login end before the library is freed.
        reset();
        if (mLibReady) {
            TalkClientSDK.finiLib();
            mLibReady = false;
        }
    }

    @Override
    public void onPCMData(byte[] data, int nSize) {
        // Microphone data from the audio manager goes into the talk library.
        mTalkHandle.inputAudioData(data, nSize);
    }

    @Override
    public void onTalkPCMDataListener(byte[] data, int nSize, long lUserPara) {
        // Data the talk library delivers from the device goes to the audio player.
        mAudioHandle.inputPCMData(data, nSize);
    }

    private void sendMessage(int what, int index) {
        if (null != mHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = index;
            mHandler.sendMessage(msg);
        }
    }
}
