/*
 * Scans QR codes from still frames. startScanning points the camera device at a PNG through a
 * system property, builds the activity and fires the surface callbacks. runFrames then advances
 * time frame by frame until a code is decoded and the activity finishes. writeFrame always writes
 * to the same file, so rewriting it changes what later frames show.
 */
package com.hikvision.gis.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.stub.camera.CameraDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class CaptureActivityTest {

    private static final String CODE_TEXT = "127.0.0.1:8080/gis/device?id=7";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the frame path so that a later test does not read this test's temporary file.
        System.clearProperty(CameraDevice.FRAME_PROPERTY);
    }

    @Test
    public void decodedCodeOpensItsUrl() throws Exception {
        CaptureActivity capture = startScanning(writeFrame(CODE_TEXT));
        runFrames(capture, 40);

        assertTrue(capture.isFinishing());
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CODE_TEXT, next.getStringExtra(CaptureActivity.SCAN_RESULT_EXTRA));

        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        WebView web = result.findViewById(R.id.web_wv);
        assertEquals("http://" + CODE_TEXT, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        File frame = writeFrame(null);
        CaptureActivity capture = startScanning(frame);
        runFrames(capture, 10);
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // Rewriting frame.png puts a code into the frames that follow, so a scan that kept going
        // through empty frames now finishes.
        writeFrame(CODE_TEXT);
        runFrames(capture, 40);
        assertTrue(capture.isFinishing());
    }

    private CaptureActivity startScanning(File frame) {
        // The property is set before the activity is built and before the surface callbacks are
        // fired.
        System.setProperty(CameraDevice.FRAME_PROPERTY, frame.getPath());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** Lets the camera hand on up to count frames, each decoded on the decode thread. */
    private static void runFrames(CaptureActivity capture, int count) throws InterruptedException {
        for (int i = 0; i < count && !capture.isFinishing(); i++) {
            // Each round moves the main looper on by one frame interval and sleeps 30 ms of real
            // time for the decode thread. It then idles the looper again to run whatever that
            // thread posted.
            ShadowLooper.idleMainLooper(CameraDevice.FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A 640 x 480 white picture, with a QR code of the text in its middle unless text is null. */
    private File writeFrame(String text) throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (text != null) {
            // The 160 x 160 code drawn at 240, 160 is centred: (640 - 160) / 2 = 240 and (480 -
            // 160) / 2 = 160. Only set modules are painted black.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 160; x++) {
                    if (code.get(x, y)) {
                        image.setRGB(240 + x, 160 + y, 0);
                    }
                }
            }
        }
        File file = new File(folder.getRoot(), "frame.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
