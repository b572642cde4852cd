/*
 * A gesture listener that acts only on double taps, forwarding each to TapListener.onDoubleTap;
 * onGesture and onStop are never called from this class. Every other callback does nothing beyond
 * returning a fixed value or logging.
 */
package com.hikvision.gis.live.control2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hikvision.gis.base.util.Logger;

/**
 * Detector for plain touch gestures
 */
public class TapGestureDetector extends GestureDetector.SimpleOnGestureListener {
    /**
     * Same tag string as GestureHandler, so log lines from both detectors share it.
     */
    private static final String TAG = "SimpleGesture";

    /**
     * Stored from the constructor without a null check; onDoubleTap calls it directly.
     */
    private TapListener listener = null;

    /**
     * Tap handler
     */
    public interface TapListener {
        /**
         * Called when a gesture occurs
         * 
         * @param gDirection Direction
         * @param step Step
         * @return void
         */
        public void onGesture(GestureDirection gDirection, int step);

        /**
         * Called when stop rotation is received
         * 
         * @return void
         */
        public void onStop();

        /**
         * Called when double tap is received
         * 
         * @return void
         */
        public void onDoubleTap();
    }

    public TapGestureDetector(TapListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Consumes flings without any action.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are ignored here, unlike GestureHandler, which turns them into directions.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Confirmed single taps are not forwarded; TapListener has no method for them.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.error(TAG, "onSingleTapUp");
        return false;
    }
}
