/*
 * Single no-argument callback for a double-click on a play window.
 */
package com.hikvision.gis.live.ui;

/**
 * 播放窗口双击监听
 */
public interface NewLiveViewListener {
    void onDoubleClick();
}
