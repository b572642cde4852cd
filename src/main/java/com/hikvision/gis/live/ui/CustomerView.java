/*
 * Lets the user drag out a rectangle on this view, draws its red outline while the finger is down,
 * and on release reports the press and release points scaled to a 0–255 range of the view's width
 * and height. Touch events go through handleTouch, which updates the shared corner fields and
 * invalidates. onDraw reads those fields only while the touching flag is set. setScreenIndex tags
 * the report, and setOnZoom3DListener must be called before the first gesture ends because the
 * release step calls the listener directly.
 */
package com.hikvision.gis.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.gis.base.util.Logger;

public class CustomerView extends View {

    private static final String TAG = "CustomerView";
    private Bitmap bitmap;
    private Paint paint;
    private Canvas canvas;
    private Context context;
    /**
     * Corners of the dragged rectangle in view pixels, kept ordered so left <= right and top <=
     * bottom; onDraw zeroes them whenever no touch is in progress.
     */
    private float left, right, top, botom;
    /**
     * Press point in view pixels; on release both are overwritten in place with their 0–255 scaled
     * values.
     */
    private float downX, downY;
    private int currentX, currentY;
    /**
     * True from ACTION_DOWN until ACTION_UP; selects whether onDraw paints the rectangle.
     */
    private boolean touching = false;
    /**
     * Sent as the first argument of onZoom3D so the listener knows which window the rectangle
     * belongs to.
     */
    private int screenIndex;
    private OnZoom3DListener zoomListener;
    public CustomerView(Context context) {
        super(context);
        this.context = context;
        init(context);

    }

    public CustomerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    void init(Context context) {

    }

    /**
     * Creates the red, 1 px, anti-aliased stroke paint on first use only; later calls keep the
     * existing instance.
     */
    public void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }
    }


    public void setScreenIndex(int index){
        screenIndex = index;
    }

    public interface OnZoom3DListener {
        void onZoom3D(int index, int drawX, int drawY, int currentX, int currentY);
    }

    public void setOnZoom3DListener(OnZoom3DListener listener) {
        this.zoomListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no touch in progress nothing is drawn, so the outline disappears on the redraw that
        // ACTION_UP requests.
        if (!touching) {
            left = 0;
            top = 0;
            right = 0;
            botom = 0;
        } else {
            initPaint();
            int width = getWidth();
            int height = getHeight();
            bitmap = null;
            if (bitmap == null) {
                // A fresh full-size ARGB_8888 bitmap is allocated for every frame: the outline is
                // drawn into it, it is copied onto the view canvas, and then it is recycled.
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }
            this.canvas = new Canvas(bitmap);

            this.canvas.drawRect(left, top, right, botom, paint);
            Logger.error(TAG, "left:" + left + "--right:" + right + "---top"
                    + top + "---botom" + botom);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    public void handleTouch(MotionEvent event) {
        currentX = (int) event.getX();
        currentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CustomerView.this.init(context);
                downX = currentX;
                downY = currentY;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only Y is clamped to the view's height; X is used as reported.
                if (currentY < 0) {
                    currentY = 0;
                } else if (currentY > CustomerView.this.getHeight()) {
                    currentY = CustomerView.this.getHeight();
                }
                // Orders the corners whichever way the finger moved, e.g. down at (300,200) and
                // now at (100,50) gives left 100, right 300, top 50, bottom 200.
                if (downX - currentX > 0) {
                    left = currentX;
                    right = downX;
                } else {
                    left = downX;
                    right = currentX;
                }
                if (downY - currentY > 0) {
                    top = currentY;
                    botom = downY;
                } else {
                    top = downY;
                    botom = currentY;
                }

                CustomerView.this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                CustomerView.this.invalidate();
                Logger.error("send3D", "downX:" + downX + "---downY:" + downY
                        + "---upX:" + currentX + "---upY:" + currentY);
                // Scales to 0–255: with width 1080, downX 540 becomes 540*255/1080 = 127.5 and is
                // truncated to 127 in the call; currentX uses integer arithmetic, so 540 gives 127
                // directly.
                downX = downX * 255 / CustomerView.this.getWidth();
                currentX = currentX * 255 / CustomerView.this.getWidth();
                downY = downY * 255 / CustomerView.this.getHeight();
                currentY = currentY * 255 / CustomerView.this.getHeight();
                zoomListener.onZoom3D(screenIndex,(int)downX, (int)downY, currentX, currentY);
                break;
        }

    }

}
