package com.hikvision.gis.scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.hikvision.gis.stub.camera.CameraDevice;

import java.io.IOException;

/**
 * Opens the camera, keeps the framing rectangle (screen coordinates) the scan looks inside, and
 * hands preview frames to the decoder.
 */
public final class CameraManager {

    private final Context context;
    private CameraDevice camera;
    private Rect framingRect;
    private int requestedWidth;
    private int requestedHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = CameraDevice.open();
            if (requestedWidth > 0 && requestedHeight > 0) {
                setManualFramingRect(requestedWidth, requestedHeight);
            }
        }
        camera.startPreview(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    /** Asks the camera for one preview frame, sent to the handler as message what. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null) {
            camera.requestFrame(handler, what);
        }
    }

    /**
     * Centred on the screen. The size is the one asked for, kept within the screen, or else 5/8
     * of the shorter screen side on both sides. Null while the camera is closed.
     */
    public synchronized Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            framingRect = centred(dm, side, side);
        }
        return framingRect;
    }

    /** With the camera still closed, the size is kept and applied once it opens. */
    public synchronized void setManualFramingRect(int width, int height) {
        if (camera == null) {
            requestedWidth = width;
            requestedHeight = height;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            framingRect = centred(dm, Math.min(width, dm.widthPixels), Math.min(height, dm.heightPixels));
            requestedWidth = 0;
            requestedHeight = 0;
        }
    }

    private static Rect centred(DisplayMetrics dm, int width, int height) {
        int left = (dm.widthPixels - width) / 2;
        int top = (dm.heightPixels - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /** The part of an NV21 frame that lies inside the framing rectangle; null while closed. */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int left = rect.left * width / dm.widthPixels;
        int top = rect.top * height / dm.heightPixels;
        int right = rect.right * width / dm.widthPixels;
        int bottom = rect.bottom * height / dm.heightPixels;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}
