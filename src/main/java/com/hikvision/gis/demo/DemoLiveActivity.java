/*
 * Plays live video, on a surface view, from the camera passed in the intent. Once the surface
 * exists, playback starts in a LiveStreamTask; refresh and destroy start further tasks with other
 * arguments. Play events arrive through onEvent and are posted as messages to a
 * LiveMessageHandler, which is given this activity and whose work can reach the public methods
 * that update the name text, progress bar and refresh button. The surface height follows
 * orientation, and turning to landscape hides the title and goes full screen.
 */
package com.hikvision.gis.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.demo.live.LivePlayController;
import com.hikvision.gis.demo.live.VideoDemoController;
import com.hikvision.gis.demo.live2.LiveMessageHandler;
import com.hikvision.gis.demo.live2.LiveStreamTask;

/**
 * offer a sample to simulate user to play live vodeo.
 */
public class DemoLiveActivity extends BaseActivity implements LivePlayController.LiveEventListener {
    private static final String TAG = "DemoLiveActivity";

    private ImageButton backButton;
    private SurfaceView videoSurface;
    private TextView videoName;
    private ProgressBar waitProgress;
    private ImageButton refreshButton;
    private RelativeLayout titleLayout;

    private LivePlayController liveController;
    private VideoDemoController.CameraItem camera;
    private LiveMessageHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate()");
        setContentView(R.layout.activity_live_demo);

        // The camera and controllers are read before the views are wired, so startPlay and the
        // task it starts find them set.
        initControllers();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
        // Starts a fresh LiveStreamTask with argument 3 after the base teardown, as start and
        // refresh do with 1 and 2.
        new LiveStreamTask(this).execute(3);
    }

    private void initControllers() {
        handler = new LiveMessageHandler(this);
        liveController = new LivePlayController(this);
        camera = readCameraFromIntent();
    }

    /**
     * Returns null when there is no intent or no demo_camera extra; the cast assumes that the
     * extra, when present, is a CameraItem as put by DemoCameraActivity.
     */
    private VideoDemoController.CameraItem readCameraFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.error(DemoLiveActivity.TAG, "getIntentData, intent == null");
            return null;
        }

        VideoDemoController.CameraItem demoCamera = (VideoDemoController.CameraItem) intent.getSerializableExtra("demo_camera");
        return demoCamera;
    }

    private void initViews() {
        titleLayout = (RelativeLayout)findViewById(R.id.title_lyt);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoSurface = (SurfaceView) findViewById(R.id.video_sv);
        // Sized here for the starting orientation; onConfigurationChanged resizes it later.
        adjustSurfaceSize(videoSurface);

        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.debug(DemoLiveActivity.TAG, "surfaceCreated");
                // Playback waits for the surface: startPlay is called only from this callback, not
                // from onCreate.
                startPlay();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.debug(DemoLiveActivity.TAG, "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.debug(DemoLiveActivity.TAG, "surfaceDestroyed");
            }

        });

        videoName = (TextView) findViewById(R.id.video_name_tv);
        waitProgress = (ProgressBar) findViewById(R.id.wait_pb);
        refreshButton = (ImageButton) findViewById(R.id.refresh_ibtn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPlay();
            }
        });
    }

    private void startPlay() {
        videoName.setText(R.string.live_starting);
        new LiveStreamTask(this).execute(1);
    }

    /**
     * Shows the progress bar and hides the refresh button for the retry; showCameraName and
     * showStartFailed each hide the progress bar again.
     */
    private void refreshPlay() {
        waitProgress.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        videoName.setText(R.string.live_refrsh);
        new LiveStreamTask(this).execute(2);
    }

    /**
     * Landscape fills the whole display. Portrait keeps the layout width and sets the height to
     * three quarters of the display width, e.g. 1080 wide gives 1080 * 3 / 4 = 810 high, with
     * integer division dropping any fraction. Both branches cast the params, so the surface must
     * sit in a RelativeLayout.
     */
    private void adjustSurfaceSize(SurfaceView surfaceView) {
        if (surfaceView != null) {

            if (isLandscape()) {
                WindowManager windowManager = getWindowManager();
                int width = windowManager.getDefaultDisplay().getWidth();
                int height = windowManager.getDefaultDisplay().getHeight();
                Logger.debug(TAG, "width:" + width);
                Logger.debug(TAG, "height:" + height);

                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
                layoutParam.width = width;
                layoutParam.height = height;
                surfaceView.setLayoutParams(layoutParam);
            }
            else {
                int width = getWindowManager().getDefaultDisplay().getWidth();
                int height = width * 3 / 4;
                Logger.debug(TAG, "width:" + width);
                Logger.debug(TAG, "height:" + height);

                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
                layoutParam.height = height;
                surfaceView.setLayoutParams(layoutParam);
            }

        }
    }

    @Override
    public void onEvent(int eventType, int error) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = eventType;
            message.arg1 = error;
            handler.sendMessage(message);
        }
    }

    public SurfaceHolder getHolder() {
        // Null if the views are not yet set up.
        return videoSurface == null ? null : videoSurface.getHolder();
    }

    public void refresh() {
        refreshPlay();
    }

    public void showCameraName() {
        // A missing camera leaves the text as it is but still hides the progress bar.
        if (camera != null) videoName.setText(camera.getCameraName());
        waitProgress.setVisibility(View.GONE);
    }

    public void showStartFailed() {
        waitProgress.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        videoName.setText(R.string.live_start_fail);
    }

    public LivePlayController getLiveController() {
        return liveController;
    }

    public VideoDemoController.CameraItem getCamera() {
        return camera;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.debug(TAG, "onConfigurationChanged()");
        if (isLandscape()) enterFullScreen();
        else exitFullScreen();
    }

    private void exitFullScreen() {
        // Each mode adds its own flag and clears the opposite one, so the two never conflict.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        titleLayout.setVisibility(View.VISIBLE);
        videoName.setVisibility(View.VISIBLE);
        adjustSurfaceSize(videoSurface);
    }

    private void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        titleLayout.setVisibility(View.GONE);
        videoName.setVisibility(View.GONE);
        adjustSurfaceSize(videoSurface);
    }

    private boolean isLandscape() {
        return  Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

}
