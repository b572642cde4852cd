/*
 * Turns single-finger touch gestures into direction steps for a GestureListener. Scrolls are
 * sampled: only every fifteenth onScroll call measures the straight line from the gesture's down
 * point to the current point, sorts it into one of eight sectors of π/4 each, and reports that
 * direction with a count of whole distance units. A fling reports GESTURE_STOP and restarts the
 * sampling, while double taps and confirmed single taps are passed straight on. The distance unit
 * is a static field, so the most recently constructed handler sets it for every instance.
 */
package com.hikvision.gis.live.control2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "SimpleGesture";

    /**
     * Static, so each constructor overwrites it with R.dimen.distance_unit for all instances; 40
     * holds only until the first handler is built.
     */
    private static int distanceUnit = 40;
    private static final int MIN_STATE = 1;
    private static final int MAX_STATE = 15;

    private GestureListener listener = null;
    /**
     * Counts onScroll calls; a direction is evaluated only when it equals 15, the value of
     * MAX_STATE written literally in the check.
     */
    private int scrollCount = MIN_STATE;

    public interface GestureListener {
        public void onDirection(GestureDirection gDirection, int step);

        public void onSingleTapConfirmed();

        void onDoubleTapped();
    }

    public GestureHandler(Context context, GestureListener listener) {
        this.listener = listener;
        distanceUnit = (int) context.getResources().getDimension(R.dimen.distance_unit);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Zero falls below MIN_STATE, so the next onScroll resets to 1 and steps to 2, and a new
        // drag again waits fourteen calls before its first report.
        scrollCount = 0;
        listener.onDirection(GestureDirection.GESTURE_STOP, 0);
        Logger.error(TAG, "onFling");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Trace: the counter climbs from 2 to 15 and is evaluated at 15; the next call moves it to
        // 16, the call after sees 16 > MAX_STATE, resets to 1 and steps to 2, giving one
        // evaluation per fifteen calls.
        if (scrollCount < MIN_STATE || scrollCount > MAX_STATE) {
            scrollCount = MIN_STATE;
        }

        ++scrollCount;

        if (scrollCount == 15) {
            // Uses the total displacement from e1 to e2; the incremental distanceX and distanceY
            // parameters are ignored.
            double dx = e2.getX() - e1.getX();
            double dy = e2.getY() - e1.getY();
            double length = Math.sqrt(dx * dx + dy * dy);

            // Drags shorter than one unit report nothing, and the counter keeps its value of 15,
            // so evaluation waits for the next cycle.
            if (length < distanceUnit) { return false; }
            // atan covers [-π/2, π/2]. Adding π when dx is negative extends the angle to the
            // full circle, turning clockwise from right because screen y grows downward.
            double angle = Math.atan(dy / dx);
            if (dx < 0) angle += Math.PI;

            // The half-open sectors together cover [-π/2, 3π/2) exactly once, so each evaluation
            // makes one listener call. Example: dx = -30, dy = -30 gives atan(1) = π/4, plus π is
            // 5π/4, inside [9π/8, 11π/8), so UPLEFT; length ≈ 42.4 with a unit of 40 gives step 1.
            if (angle >= -3 * Math.PI / 8 && angle < -Math.PI / 8) {
                Logger.error(TAG, "arc: [-3π/8 -π/8] right up!");
                listener.onDirection(GestureDirection.GESTURE_UPRIGHT, (int) (length / distanceUnit));
            }

            if (angle >= -Math.PI / 8 && angle < Math.PI / 8) {
                Logger.error(TAG, "arc: [-π/8 π/8]right");
                listener.onDirection(GestureDirection.GESTURE_RIGHT, (int) (length / distanceUnit));
            }

            if (angle >= Math.PI / 8 && angle < 3 * Math.PI / 8) {
                Logger.error(TAG, "arc: [π/8  3π/8]right down");
                listener.onDirection(GestureDirection.GESTURE_DOWNRIGHT, (int) (length / distanceUnit));
            }

            if (angle >= 3 * Math.PI / 8 && angle < 5 * Math.PI / 8) {
                Logger.error(TAG, "arc: [3π/8 5π/8]down");
                listener.onDirection(GestureDirection.GESTURE_DOWN, (int) (length / distanceUnit));
            }

            if (angle >= 5 * Math.PI / 8 && angle < 7 * Math.PI / 8) {
                Logger.error(TAG, "arc: [5π/8 7π/8]left down");
                listener.onDirection(GestureDirection.GESTURE_DOWNLEFT, (int) (length / distanceUnit));
            }
            if (angle >= 7 * Math.PI / 8 && angle < 9 * Math.PI / 8) {
                Logger.error(TAG, "arc: [7π/8 9π/8]left");
                listener.onDirection(GestureDirection.GESTURE_LEFT, (int) (length / distanceUnit));
            }
            if (angle >= 9 * Math.PI / 8 && angle < 11 * Math.PI / 8) {
                Logger.error(TAG, "arc: [9π/8 11π/8]left up");
                listener.onDirection(GestureDirection.GESTURE_UPLEFT, (int) (length / distanceUnit));
            }
            // Up straddles the ends of the range: near -π/2 when dx ≥ 0 and near 3π/2 when dx < 0;
            // a purely vertical drag gets dy/dx = ±∞, so atan yields ±π/2, landing in UP or DOWN.
            if (angle >= -Math.PI / 2 && angle < -3 * Math.PI / 8
                    || angle >= 11 * Math.PI / 8 && angle < 3 * Math.PI / 2) {
                Logger.error(TAG, "arc: [11π/8 13π/8]up");
                listener.onDirection(GestureDirection.GESTURE_UP, (int) (length / distanceUnit));
            }
        }

        // Returns false even after a direction has been reported.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTapped();
        // Returns true, marking the double tap as handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listener.onSingleTapConfirmed();
        Logger.error(TAG, "onSingleTapConfirmed");
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.error(TAG, "onSingleTapUp");
        return false;
    }
}
