/*
 * Lists cameras and opens a live view for the one tapped. On create it builds the adapter, wires
 * the list and buttons, then starts a background task that logs in, fetches the camera list and
 * hands it to the adapter. While loading, a progress bar and text are shown; on failure a reload
 * text appears, and tapping it starts a fresh task. Tapping a camera passes it to DemoLiveActivity
 * in the intent.
 */
package com.hikvision.gis.demo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.demo.camera.CameraAdapter;
import com.hikvision.gis.demo.live.VideoDemoController;

import java.util.LinkedList;

/**
 * offer a sample to simulate user to play live vodeo.
 */
public class DemoCameraActivity extends BaseActivity implements CameraAdapter.CameraClickListener {
    public final static String TAG = "VideoDemoActivity";


    private ListView cameraList;

    private CameraAdapter cameraAdapter;

    private ProgressBar loadingProgress;
    private TextView loadingText;
    private TextView reloadText;

    private ImageButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);

        // The adapter comes first because initViews attaches it to the list, and the load runs
        // last because its task touches the views found there.
        initAdapter();
        initViews();
        loadCameras();
    }

    private void loadCameras(){
        // A new task each time, since an AsyncTask instance can execute only once; the reload text
        // relies on this.
        new LoadCamerasTask(this).execute();
    }

    private void initAdapter(){
        cameraAdapter = new CameraAdapter(this);
    }

    private void initViews(){
        cameraList = (ListView) findViewById(R.id.demo_camera_lv);
        cameraList.setAdapter(cameraAdapter);

        loadingProgress = (ProgressBar)findViewById(R.id.loading_pb);
        loadingText = (TextView)findViewById(R.id.loading_tv);
        reloadText = (TextView)findViewById(R.id.reload_tv);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCameras();
            }
        });

        backButton = (ImageButton)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(final VideoDemoController.CameraItem demoCamera,final int position) {
        if (demoCamera == null) {
            Logger.error(DemoCameraActivity.TAG, "onClickListener demoCamera == null");
        } else {
            Intent intent = new Intent(DemoCameraActivity.this,DemoLiveActivity.class);
            Logger.debug(DemoCameraActivity.TAG, "onClickListener demoCamera Id:" + demoCamera.getCameraId());
            Logger.debug(DemoCameraActivity.TAG, "onClickListener demoCamera name:" + demoCamera.getCameraName());
            Logger.debug(DemoCameraActivity.TAG, "onClickListener demoCamera deviceId:" + demoCamera.getDeviceId());
            intent.putExtra("demo_camera", demoCamera);
            startActivity(intent);
        }
    }

    /**
     * Inner, not static, so its callbacks reach the activity's views and adapter directly.
     */
    public class LoadCamerasTask extends AsyncTask<Void, Void, Boolean> {
        private LinkedList<VideoDemoController.CameraItem> cameras;
        private VideoDemoController controller;

        public LoadCamerasTask(Context context) {
            // With no context, cameras and controller stay null and doInBackground returns false
            // at once.
            if (context == null) return;

            cameras = new LinkedList<VideoDemoController.CameraItem>();
            controller = VideoDemoController.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            reloadText.setVisibility(View.GONE);
            cameraList.setVisibility(View.GONE);
        }

        /**
         * Runs off the UI thread: login, then fetch into cameras; the first failing step ends it
         * with false and the rest are skipped.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (controller == null) {
                Logger.error(TAG, "doInBackground, videoDemoCtrl == null");
                return false;
            }

            if (!controller.login()) {
                Logger.error(TAG, "doInBackground, loginDemoPlatform fail");
                return false;
            }

            if (!controller.fetchCameraList(cameras)) {
                Logger.error(TAG, "doInBackground, loginDemoPlatform fail");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * Runs on the UI thread through onPostExecute. Success shows the list and failure the
         * reload text; either way the loading views are hidden and the adapter gets whatever
         * cameras holds.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);

            if (result) cameraList.setVisibility(View.VISIBLE);
            else reloadText.setVisibility(View.VISIBLE);

            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);

            cameraAdapter.setCameras(cameras);
        }

    }
}
