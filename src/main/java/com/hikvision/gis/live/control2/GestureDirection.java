package com.hikvision.gis.live.control2;

/**
 * Gestures reported by the touch handlers. GESTURE_STOP is sent with step 0 on a fling and when a
 * second finger lifts.
 */
public enum GestureDirection {
    /**
     * Scroll up
     */
    GESTURE_UP,
    /**
     * Scroll down
     */
    GESTURE_DOWN,
    /**
     * Scroll left
     */
    GESTURE_LEFT,
    /**
     * Scroll right
     */
    GESTURE_RIGHT,
    /**
     * Scroll upper left
     */
    GESTURE_UPLEFT,
    /**
     * Scroll lower left
     */
    GESTURE_DOWNLEFT,
    /**
     * Scroll upper right
     */
    GESTURE_UPRIGHT,
    /**
     * Scroll lower right
     */
    GESTURE_DOWNRIGHT,
    /**
     * Zoom in
     */
    GESTURE_ZOOMIN,
    /**
     * Zoom out
     */
    GESTURE_ZOOMOUT,
    /**
     * Stop
     */
    GESTURE_STOP,
    /**
     * Gesture begins
     */
    GESTURE_BEGIN,
    ;
}
