package com.dalsabex.mcrsdk.rtsp.play;

/**
 *  播放器消息回调
 *
 */
public interface MediaPlayerMessageCallback {
    /**
     * 消息回调函数
     * @param what 消息类型，播放器级或播放库级消息
     * @param type sdk消息或库消息
     * @param value sdk消息或库消息类型
     */
    void onMessageCallback(int what, int type, int value);
}
