package com.dalsabex.mcrsdk.rtsp.play;

/**
 * MediaPlayer类的顶层<br/>
 *
 */
public abstract class LivePlayer extends MediaPlayer {

    /**
     * 取得播放器状态
     * 
     * @return 当前状态
     * @see LiveState
     */
    public abstract LiveState GetState();
}
