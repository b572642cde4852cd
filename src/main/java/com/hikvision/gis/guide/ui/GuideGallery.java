/*
 * Turns each fling on a Gallery into a one-item move and reports two events through its Callback.
 * Code 1 is sent when the finger moves right, toward earlier items. Code 0 is sent when the finger
 * moves left on the last item. The callback is used without a null check, so setCallback must run
 * before the first fling.
 */
package com.hikvision.gis.guide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.hikvision.gis.base.util.Logger;

/**
 * 向导界面gallery
 */
public class GuideGallery extends Gallery {
    private static final String TAG = "GuideGallery";

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * True when the finger ended to the right of where it started.
     */
    private boolean isForward(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override    ///Return true if the fling action was processed, false otherwise.
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // With an adapter whose ids are positions, such as GuideAdapter, NewPos equals getCount()
        // only on the last item, e.g. with 7 items, id 6 gives 7.
        int NewPos = (int) (getSelectedItemId() + 1);
        if (getCount() != NewPos) { // 自动适配轮转状态
            int keyCode = 0;
            if (isForward(e1, e2)) {
                // "Left Scroll";
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                callback.onMessage(1, "");
            } else {
                // "Right Scroll";
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            // A DPAD arrow key moves the selection by exactly one item, so the fling's velocity
            // never decides how far the gallery travels.
            onKeyDown(keyCode, null);
        } else { // 最后一屏滑动时，自动进入程序
            if (!isForward(e1, e2)) {
                callback.onMessage(0, "");
                Logger.info(TAG, "mNewGalleryCallback.onMessage() is run");
            } else {
                // "Left Scroll";
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        }
        // super.onFling is never called, so the base class's velocity-driven scroll does not run.
        return true;
    }

    private Callback callback = null;

    public interface Callback {
        public void onMessage(int i, String str);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
