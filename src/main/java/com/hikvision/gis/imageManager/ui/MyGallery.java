/*
 * A Gallery whose single taps on an item go to a MyGallery.OnItemClickListener, with the tapped
 * child view and its adapter position; taps elsewhere, or with no listener, fall back to Gallery's
 * default handling.
 */
package com.hikvision.gis.imageManager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery that reports a single tap on an item to its own OnItemClickListener.
 */
public class MyGallery extends Gallery {
    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        public void onClick(View view, int position);
    }

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, since the parameter type differs.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        if (null != itemClickListener && position != INVALID_POSITION) {
            // Child indexes count from the first visible item: position 7 with item 5 first
            // visible is child 2.
            itemClickListener.onClick(getChildAt(position - getFirstVisiblePosition()), position);
            return true;
        }
        return super.onSingleTapUp(e);
    }
}
