package com.hikvision.gis.live.control2;

import android.os.Build;
import android.view.MotionEvent;

import com.hikvision.gis.base.util.Logger;

/**
 * Handles touch event of multiple fingers
 */
public class MultiTouchDetector {
    /**
     * Minimum SDK version to support multi-touch event handling
     */
    private static final int MIN_SDK_VERSION = 4;
    private static final String LOG_TAG = "MutilTouch";
    /**
     * Unit of change in length of the touch pointers when determining zoom in/out
     */
    private static final int ZOOM_STEP = 40;

    /**
     * The first* values are the reference positions that zoom change is measured from. They move
     * forward every time a zoom step fires.
     */
    private float firstX0 = 0.0f; // Origin X coordinate of the first finger
    private float firstX1 = 0.0f; // Original X coordinate of the second finger
    private float firstY0 = 0.0f; // Original Y coordinate of the first finger
    private float firstY1 = 0.0f; // Original Y coordinate of the second finger
    private float curX0 = 0.0f; // Following X coordinate of the first finger
    private float curX1 = 0.0f; // Following X coordinate of the second finger
    private float curY0 = 0.0f; // Following Y coordinate of the first finger
    private float curY1 = 0.0f; // Following Y coordinate of the second finger

    private float prevDistSq = 0.0f; // Squared length between first fingers
    private float curDistSq = 0.0f; // Squared length between new fingers

    /**
     * Cycles through 0..9. At 0 the reference distance is rebuilt from the first* coordinates.
     */
    private int moveCount = 0; // Movement count

    private ZoomListener listener = null; // Listener for the resulting zoom operations

    /**
     * Holder idiom: the instance is created on the first getInstance call, when this class loads.
     */
    private static class SingletonHolder {
        private static MultiTouchDetector INSTANCE = new MultiTouchDetector();
    }

    private MultiTouchDetector() {}

    /**
     * Singleton
     */
    public static MultiTouchDetector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sets the listener for zoom operations
     * 
     * @param listener Listener for zoom operations
     */
    public void setListener(ZoomListener listener) {
        // The listener must be set before any two-finger move or release, because onPointerMove
        // and onPointerUp call it without a null check.
        this.listener = listener;
    }

    /**
     * Detecte and handle multi-touch event
     * 
     * @param event Event
     */
    public void onTouchEvent(MotionEvent event) {
        if (null == event) {
            Logger.error(LOG_TAG, "MotionEvent is null!");
            return;
        }

        // Runs only on API 5 and later, where pointer-indexed getX/getY and pointer down/up
        // actions exist.
        if (Build.VERSION.SDK_INT > MIN_SDK_VERSION) {
            // Action type
            int type = event.getAction() & MotionEvent.ACTION_MASK;

            // Only handle two-finger touch
            if (event.getPointerCount() != 2) {
                // Events with one finger or with three or more are dropped. A third finger pauses
                // zoom tracking until only two remain.
                Logger.error(LOG_TAG, "event Pointer count: " + event.getPointerCount());
                return;
            }

            // Handle two-finger touch event
            switch (type) {
                // With exactly two pointers, POINTER_DOWN means the second finger just landed, so
                // pointers 0 and 1 form the starting pair.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.onPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.onPointerUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.onPointerMove(event);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects original touch coordinates of the first two fingers
     */
    private void onPointerDown(MotionEvent event) {
        // Resetting moveCount makes the next move recompute prevDistSq from these start points.
        moveCount = 0;
        this.firstX0 = event.getX(0);
        this.firstY0 = event.getY(0);
        this.firstX1 = event.getX(1);
        this.firstY1 = event.getY(1);
    }


    /**
     * Triggers handling operations of different types according to length changes between two
     * fingers
     */
    private void onPointerMove(MotionEvent event) {
        // Reset handled movement count
        if (moveCount < 0 || moveCount > 9) {
            // Keeps moveCount in 0..9. After ten moves it wraps to 0, and the reference distance
            // is taken again from first*.
            moveCount = 0;
        }
        // Get new locations of the fingers
        this.curX0 = event.getX(0);
        this.curY0 = event.getY(0);
        this.curX1 = event.getX(1);
        this.curY1 = event.getY(1);
        // Get length between the original touch points of the fingers
        if (moveCount == 0) {
            // Squared lengths are compared after sqrt below. Changes under ZOOM_STEP leave the
            // reference untouched, so slow drift still adds up.
            this.prevDistSq =
                    (this.firstX0 - this.firstX1) * (this.firstX0 - this.firstX1)
                            + (this.firstY0 - this.firstY1) * (this.firstY0 - this.firstY1);
        }
        // Get length between new locations of the fingers
        this.curDistSq =
                (this.curX0 - this.curX1) * (this.curX0 - this.curX1)
                        + (this.curY0 - this.curY1) * (this.curY0 - this.curY1);
        // Find out length changes
        double deltaDistance = Math.sqrt(curDistSq) - Math.sqrt(prevDistSq);
        // Determine operation type based on changes
        if (Math.abs(deltaDistance) > ZOOM_STEP) {
            // Execute operations only when changes exceed the base unit
            if (deltaDistance >= 0) {
                // Length increases, so zoom in
                listener.onZoom(GestureDirection.GESTURE_ZOOMIN,
                        (float) Math.abs(deltaDistance / ZOOM_STEP));
                Logger.error(LOG_TAG, "ZoomIn: deltaDistance: " + deltaDistance);
            } else if (deltaDistance < 0) {
                // Length decreases, so zoom out
                listener.onZoom(GestureDirection.GESTURE_ZOOMOUT,
                        (float) Math.abs(deltaDistance / ZOOM_STEP));
                Logger.error(LOG_TAG, "ZoomOut: deltaDistance: " + deltaDistance);
            }
            // Update base data
            this.firstX0 = this.curX0;
            this.firstY0 = this.curY0;
            this.firstX1 = this.curX1;
            this.firstY1 = this.curY1;
            // Copying curDistSq keeps prevDistSq consistent with the new first* without
            // recomputing it.
            this.prevDistSq = this.curDistSq;
        }
        Logger.error(LOG_TAG, "mMoveCount: " + moveCount);
        // Counts every move, whether or not a zoom fired.
        moveCount++;
    }

    /**
     * Resets base data
     */
    private void onPointerUp(MotionEvent event) {
        // Only the coordinates are cleared. moveCount and prevDistSq are reset by the next
        // onPointerDown.
        this.curX1 = 0.0f;
        this.curX0 = 0.0f;
        this.firstX1 = 0.0f;
        this.firstX0 = 0.0f;
        this.curY1 = 0.0f;
        this.curY0 = 0.0f;
        this.firstY1 = 0.0f;
        this.firstY0 = 0.0f;
        // STOP with 0 lets the listener end a zoom in progress.
        listener.onZoom(GestureDirection.GESTURE_STOP, 0);
    }

    /**
     * Interface for zoom operations
     */
    public interface ZoomListener {
        /**
         * Received zoom operations
         * 
         * @param direction Direction (zoom in/out)
         * @param times Zoom step
         * @return void
         */
        void onZoom(GestureDirection direction, float times);
    }
}
