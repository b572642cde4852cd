package com.dalsabex.mcrsdk.rtsp.play;

/**
 * 通用播放器状态
 */
public enum LiveState {
    /** 初始化 */
    INIT,
    /** 码流已传输 */
    STREAM,
    /** 已显示 */
    DISPLAY, /** 播放释放 */
    /**
     * Last constant, so it has the highest ordinal of the four.
     */
    RELEASE
}
