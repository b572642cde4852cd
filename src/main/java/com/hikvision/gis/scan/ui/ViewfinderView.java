/*
 * Draws nothing until a camera manager is set and reports a framing rectangle, which is null while
 * the camera is closed. The mask is four rectangles around the frame, and the frame is then
 * outlined in green. The rectangle, computed by CameraManager from the display size, is used
 * directly as view coordinates.
 */
package com.hikvision.gis.scan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.gis.scan.camera.CameraManager;

/**
 * Laid over the camera preview: darkens all but the framing rectangle and outlines it.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00CC00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Top band at full width, then left and right strips level with the frame, then the bottom
        // band, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
    }

    /** Shows the live viewfinder again. */
    public void clearResultBitmap() {
        // Only triggers a redraw; this class holds no bitmap to clear.
        invalidate();
    }
}
