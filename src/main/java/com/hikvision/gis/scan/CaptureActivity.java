/*
 * Runs a camera screen that scans barcodes and passes the decoded text on to ScanResultActivity.
 * Both onResume and the SurfaceHolder callbacks lead to initCamera. initCamera opens the camera
 * through CameraManager and builds a CaptureHandler from the formats and character set that
 * onResume read from the launching intent. The shared hasSurface flag decides whether the camera
 * opens at once or waits for surfaceCreated, and onPause undoes the handler, the camera and the
 * callback registration. A successful decode vibrates, starts the result screen with the text and
 * finishes this activity.
 */
package com.hikvision.gis.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.scan.camera.CameraManager;
import com.hikvision.gis.scan.camera.CaptureCancelListener;
import com.hikvision.gis.scan.camera.CaptureHandler;
import com.hikvision.gis.scan.camera.InactivityTimer;
import com.hikvision.gis.scan.camera.ScanIntentParser;
import com.hikvision.gis.scan.ui.LoadingDialog;
import com.hikvision.gis.scan.ui.ViewfinderView;

import java.io.IOException;
import java.util.Collection;

/**
 * This activity opens the camera and scans barcodes.
 */
public final class CaptureActivity extends Activity implements
        SurfaceHolder.Callback, OnClickListener {

    private static final String TAG = "CaptureActivity";

    public static final int REQUEST_CODE = 47820;
    /**
     * Intent extra key that openScanResult uses to pass the decoded text and that
     * ScanResultActivity uses to read it back.
     */
    public static final String SCAN_RESULT_EXTRA = "scan_result";

    /**
     * onResume treats a data string containing both this prefix and GOOGLE_SCAN_PATH as a scan
     * request with the default formats.
     */
    private static final String GOOGLE_SCAN_PREFIX = "http://www.google";
    private static final String GOOGLE_SCAN_PATH = "/m/products/scan";

    /** Scan Url prefixes */
    private static final String[] ZXING_SCAN_URLS = {
            "http://zxing.appspot.com/scan", "zxing://scan/" };

    /**
     * Volume for both the left and right channels, on the 0 to 1 scale that MediaPlayer.setVolume
     * takes.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Vibration length in milliseconds after each decode.
     */
    private static final long VIBRATE_MILLIS = 200L;
    
    protected static final int STATE_NONE = 0;
    protected static final int STATE_RUNNING = 1;
    
    
    /**
     * Created once in onCreate. It is resumed in onResume, cancelled in onPause, shut down in
     * onDestroy and told of activity on each decode.
     */
    private InactivityTimer inactivityTimer = null;
    private MediaPlayer mediaPlayer = null;
    private TextView resultTextView = null;
    private Button cancelButton = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Null means no decode loop exists. onResume clears it, initCamera builds it and onPause quits
     * it and clears it again.
     */
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    
    /**
     * A result held while no handler exists; decodeOrStoreSavedBitmap sends it as decode_succeeded
     * once a handler is present.
     */
    private Result lastResult;

    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, and onResume and onPause read it to choose between opening the camera now or waiting for
     * the callback.
     */
    private boolean hasSurface;
    private boolean playBeep = false;
    /**
     * Lets the pre-draw listener size the result text only on its first pass.
     */
    private boolean resultLayoutDone = false;
    /**
     * Set true by initCamera, so playBeepAndVibrate vibrates only after the camera has been
     * started once.
     */
    private boolean vibrate = false;
    /**
     * Null means no format restriction. onResume resets it and may fill it from the intent, and
     * initCamera passes it to a new CaptureHandler.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private String characterSet;
    private String sourceUrl;

    /**
     * Built anew on every onResume from the application context, because onPause closes the driver
     * of the previous one.
     */
    private CameraManager cameraManager;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        keepScreenOn();

        setContentView(R.layout.activity_scan);

        // No surface exists yet, so the first onResume registers the callback and waits for
        // surfaceCreated before opening the camera.
        hasSurface = false;
        
        initTimerAndDialog();
        bindViews();
        // Must follow bindViews, which looks up the two views configured here.
        setupResultLayout();
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void initTimerAndDialog() {
        inactivityTimer = new InactivityTimer(this);
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The loading dialog cannot be dismissed with Back.
        loadingDialog.setCancelable(false);

    }

    private void bindViews() {
        resultTextView = (TextView) findViewById(R.id.txtResult);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    private void setupResultLayout() {
        cancelButton.setOnClickListener(this);
        // The margins depend on the screen size, so they are set just before a draw, once layout
        // has run.
        resultTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // onPreDraw fires before every frame, and this flag limits the work to the
                        // first one.
                        if (!resultLayoutDone) {
                            Logger.debug(TAG,
                                    "setListener TxtResult raw height:" + resultTextView.getMeasuredHeight());

                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);

                            int windowHeight = dm.heightPixels;
                            int windowWidth = dm.widthPixels;

                            Logger.debug(TAG, "setListener window height:" + windowHeight);
                            Logger.debug(TAG, "setListener window width:" + windowWidth);
                            Logger.debug(TAG, "setListener window dm.density:" + dm.density);

                            // large and small are the longer and shorter screen sides, whatever
                            // the orientation.
                            int large = 0;
                            int small = 0;
                            if (windowWidth > windowHeight) {
                                large = windowWidth;
                            } else {
                                large = windowHeight;
                            }

                            if (windowWidth < windowHeight) {
                                small = windowWidth;
                            } else {
                                small = windowHeight;
                            }

                            // Example: a 1080x1920 screen at density 3 gives leftRightMargin =
                            // 1080/6 = 180 and topBottomMargin = (3000 - 30)/2 = 1485, and the
                            // bottom margin is the long side, 1920.
                            int leftRightMargin = small / 6;
                            int topBottomMargin = ((small + large) - ((int) (dm.density * 10))) / 2;

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultTextView.getLayoutParams();
                            params.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, large);
                            resultTextView.setLayoutParams(params);
                            resultLayoutDone = true;
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();

        cameraManager = new CameraManager(GlobalApplication.getInstance());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that initCamera builds a fresh handler bound to the new CameraManager.
        captureHandler = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera can open now; otherwise surfaceCreated
        // opens it once the surface is ready.
        if (hasSurface) {
            initCamera();
        } else {

            surfaceHolder.addCallback(this);
            // PUSH_BUFFERS is needed for camera preview on old Android versions and is ignored on
            // newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        inactivityTimer.onResume();

        // Both start empty on each resume, so only the current intent's values apply.
        decodeFormats = null;
        characterSet = null;

        Intent intent = getIntent();
        if (intent != null) {

            String action = intent.getAction();
            Logger.debug(TAG, "onResume action:" + action);
            
            String dataString = intent.getDataString();
            Logger.debug(TAG, "onResume dataString:" + dataString);

            // This is the ZXing scanner intent action. The formats come from
            // ScanIntentParser.parseIntent, and SCAN_WIDTH with SCAN_HEIGHT fix the framing size
            // only when both are present and positive: 0 or a missing extra keeps the default.
            if ("com.google.zxing.client.android.SCAN".equals(action)) {
                Logger.debug(TAG, "onResume com.google.zxing.client.android.SCAN, dataString:"
                        + dataString);

                // Scan the formats the intent requested.
                decodeFormats = ScanIntentParser.parseIntent(intent);

                if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {

                    int width = intent.getIntExtra("SCAN_WIDTH", 0);
                    int height = intent.getIntExtra("SCAN_HEIGHT", 0);

                    if (width > 0 && height > 0) {
                        cameraManager.setManualFramingRect(width, height);
                    }
                }
            } else if ((dataString != null)
                    && dataString.contains(GOOGLE_SCAN_PREFIX)
                    && dataString.contains(GOOGLE_SCAN_PATH)) {

                sourceUrl = dataString;
                decodeFormats = ScanIntentParser.DEFAULT_FORMATS;
            } else if (isZxingUrl(dataString)) {

                // Scan formats requested in query string.
                sourceUrl = dataString;
                Uri inputUri = Uri.parse(sourceUrl);
                decodeFormats = ScanIntentParser.parseUri(inputUri);
            }

            // Read for any intent, not only scan requests; it is null when the extra is absent.
            characterSet = intent.getStringExtra("CHARACTER_SET");
        }

        Logger.debug(TAG, "onResume characterSet:" + characterSet);
    }
    
    /**
     * True only when dataString starts with one of the ZXING_SCAN_URLS prefixes; null gives false.
     */
    private static boolean isZxingUrl(String dataString) {
        boolean ret = false;
        if (dataString != null) {
            for (String url : ZXING_SCAN_URLS) {
                if (dataString.startsWith(url)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    
    @Override
    protected void onPause() {
        // The decode handler is stopped before the camera it was built with is closed.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.cancel();
        cameraManager.closeDriver();
        
        // The callback was registered only when onResume found no surface, so it is removed in
        // that same case.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Shut down here rather than in onPause, because onResume resumes this same timer object.
        inactivityTimer.shutdown();
        super.onDestroy();
    }
    
    /**
     * Sends a result to the handler as a decode_succeeded message, or stores it in lastResult when
     * there is no handler yet. initCamera calls it with nulls, which flushes any stored result
     * once the handler exists. After any pass with a handler, lastResult is null.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {

        Logger.debug(TAG, "decodeOrStoreSavedBitmap");
        // Bitmap isn't used
        if (captureHandler == null) {
            Logger.debug(TAG, "decodeOrStoreSavedBitmap handler == null");
            lastResult = result;
        } else {
            if (result != null) {
                Logger.debug(TAG, "decodeOrStoreSavedBitmap result:" + result.getText());
                lastResult = result;
            }
            // Prod the captureHandler to return the result.
            if (lastResult != null) {
                Logger.debug(TAG, "decodeOrStoreSavedBitmap result:" + lastResult.getText());
                
                Message m = Message.obtain(captureHandler, R.id.decode_succeeded, lastResult);
                
                captureHandler.sendMessage(m);
            }
            lastResult = null;
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; initCamera fetches the holder from the preview view
        // itself.
        if (holder == null) {
            Logger.error(TAG, "surfaceCreated gave us a null surface!");
        }
        // Prevents opening the camera twice if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, onPause removes the callback and the next onResume waits for a
        // new surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    
    
    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     * 
     * @param rawResult The contents of the barcode.
     * @param bitmap A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap bitmap) {
        // Counts the decode as user activity for the inactivity timer.
        inactivityTimer.onActivity();

        playBeepAndVibrate();

        if (rawResult == null) {
            Logger.error(TAG, "handleDecode rawResult == null");
            
        } else {

            String resultString = rawResult.getText();

            // Null or empty text is only logged, and the scanner screen stays open.
            if (resultString == null || resultString.length() == 0) {
                Logger.error(TAG, "handleDecode resultString == null");
            } else {
                Logger.debug(TAG, "resultString:" + resultString);
                
                // openScanResult starts the result screen and finishes this one. The bitmap is
                // then recycled to free its pixels.
                openScanResult(resultString);
                
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void openScanResult(String result) {
        Intent intent = new Intent(CaptureActivity.this, ScanResultActivity.class);
        intent.putExtra(SCAN_RESULT_EXTRA, result);
        startActivity(intent);
        finish();
    }

    private void initBeepSound() {
        // The player is built at most once and only while beeping is enabled.
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            // The beep is read from a raw resource by file descriptor, offset and length, then
            // prepared so that start plays it without delay.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If preparing fails, no player remains and playBeepAndVibrate skips the beep.
                mediaPlayer = null;
            } finally {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Rewinds after each play, so the next start plays the beep from its beginning.
     */
    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    
    /**
     * Opens the camera on the preview surface, creates the handler if needed and flushes any
     * stored result. An IOException or RuntimeException from these steps is logged and leads to
     * the error dialog.
     */
    private void initCamera() {
        try {
            initBeepSound();
            vibrate = true;
            
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            
            cameraManager.openDriver(surfaceHolder);
            // An existing handler is reused, so a repeated call does not build a second one.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, decodeFormats, characterSet, cameraManager);
            }
            // should call it when scan the first time
            decodeOrStoreSavedBitmap(null, null);

        } catch (IOException ioe) {
            Logger.warn(TAG, ioe);
            showErrorDialog();
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unexpected error initializing camera", e);
            showErrorDialog();
        }
    }

    /**
     * Only a title is set, and cancelling the dialog is handled by CaptureCancelListener.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setOnCancelListener(new CaptureCancelListener(this));
        builder.show();
    }
    
    /**
     * Queues restart_preview on the handler after delayMS milliseconds. It does nothing when there
     * is no handler, such as between onPause and the next initCamera.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * The beep needs both the flag and a prepared player, and vibration needs initCamera to have
     * run.
     */
    private void playBeepAndVibrate() {
        
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; it leaves the scanner without opening a result.
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back closes the scanner and consumes the key, while other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
