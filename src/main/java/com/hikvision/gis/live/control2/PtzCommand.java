package com.hikvision.gis.live.control2;

/**
 * PTZ commands. The direction and zoom names parallel GestureDirection, and PTZ_CMD_STOP matches
 * GESTURE_STOP.
 */
public enum PtzCommand {
    /**
     * Upward
     */
    PTZ_CMD_UP,
    /**
     * Downward
     */
    PTZ_CMD_DOWN,
    /**
     * Leftward
     */
    PTZ_CMD_LEFT,
    /**
     * Rightward
     */
    PTZ_CMD_RIGHT,
    /**
     * Upper left
     */
    PTZ_CMD_UPLEFT,
    /**
     * Lower left
     */
    PTZ_CMD_DOWNLEFT,
    /**
     * Upper right
     */
    PTZ_CMD_UPRIGHT,
    /**
     * Lower right
     */
    PTZ_CMD_DOWNRIGHT,
    /**
     * Zoom in
     */
    PTZ_CMD_ZOOMIN,
    /**
     * Zoom out
     */
    PTZ_CMD_ZOOMOUT,
    /**
     * Stop rotation
     */
    PTZ_CMD_STOP;
}
