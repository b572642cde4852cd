/*
 * Runs a request-and-decode loop between the main thread and a decode thread. This handler lives
 * on the main looper and keeps a PREVIEW, SUCCESS or DONE state. restartPreviewAndDecode moves
 * SUCCESS to PREVIEW and asks the camera for a frame for the decode handler, which decodes it and
 * posts success or failure back here. A failure while still in PREVIEW requests the next frame; a
 * success stops the loop until restart_preview arrives. quitSynchronously sets DONE and stops the
 * decode thread.
 */
package com.hikvision.gis.scan.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hikvision.gis.R;
import com.hikvision.gis.scan.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan of CaptureActivity: preview frames are decoded on a decode thread; a frame
 * without a code asks the camera for the next one, a decoded one goes to the activity.
 */
public final class CaptureHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
            String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // An absent or empty format list falls back to the parser's default formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, (decodeFormats == null || decodeFormats.isEmpty())
                ? ScanIntentParser.DEFAULT_FORMATS : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Bound to the decode thread's looper, so decoding runs off the main thread. Messages are
        // read as R.id.decode, with frame bytes in obj and width and height in arg1 and arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // Starting in SUCCESS lets the call below pass its state check and issue the first frame
        // request.
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Reset after every attempt, found or not, so reader state from this frame does
                // not carry into the next.
                reader.reset();
            }
        }
        // A closed camera gives a null source, and that frame is reported as failed.
        if (result != null) {
            Message.obtain(this, R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(this, R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                // Leaving PREVIEW means later decode_failed messages request no more frames until
                // a restart.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case R.id.decode_failed:
                // Only while previewing; after a success or a quit, a failure ends the loop.
                if (state == State.PREVIEW) {
                    cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
                }
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        decodeThread.quit();
        try {
            // Waits at most half a second for the decode thread to stop, and an interrupt is
            // ignored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results the decode thread posted before stopping, so none reaches the activity
        // after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // This guard makes repeated restarts harmless: only the first one after a success requests
        // a frame, and none do after DONE.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            activity.drawViewfinder();
        }
    }
}
