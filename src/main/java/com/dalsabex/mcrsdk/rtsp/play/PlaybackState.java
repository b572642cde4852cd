package com.dalsabex.mcrsdk.rtsp.play;

/**
 *平台回放库状态
 *
 */
public enum PlaybackState {
    /** 初始化 */
    INIT,
    /** 播放：表明码流已传输 */
    STREAM,
    /** 已显示 */
    DISPLAY,
    /** 暂停 */
	PAUSE,
    /** 播放释放 */
	RELEASE
}
