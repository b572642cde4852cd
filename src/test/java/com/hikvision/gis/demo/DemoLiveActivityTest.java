/*
 * Starts the demo live screen with a camera passed in the intent extra, then calls surfaceCreated
 * by hand on each callback registered with the fake surface holder. It checks that the title shows
 * the starting text first and the camera name once the stream state is Streamed. A refresh click
 * shows the refresh text and returns to Streamed. Pausing, stopping and destroying the activity
 * drives the controller to Stoped.
 */
package com.hikvision.gis.demo;

import static com.hikvision.gis.demo.DemoCameraActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.demo.live.VideoDemoController;
import com.hikvision.gis.demo.live2.StreamState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemoLiveActivityTest {

    @Test
    public void playsTheCameraAndRefreshRestartsTheStream() throws Exception {
        VideoDemoController.CameraItem camera = new VideoDemoController.CameraItem();
        camera.setCameraId("1002");
        camera.setCameraName("滨江仓库");
        camera.setDeviceId("D002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoLiveActivity.class)
                .putExtra("demo_camera", camera);
        ActivityController<DemoLiveActivity> controller = Robolectric.buildActivity(DemoLiveActivity.class, intent).setup();
        final DemoLiveActivity activity = controller.get();
        final TextView name = (TextView) activity.findViewById(R.id.video_name_tv);

        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.video_sv);
        // The test environment gives the SurfaceView no real surface, so every registered callback
        // is told of one here to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Checked right after the callback, before the looper is idled, so this sees the text set
        // at once, before the stream comes up.
        assertEquals(activity.getString(R.string.live_starting), name.getText().toString());
        waitFor(() -> "滨江仓库".equals(name.getText().toString()));
        assertEquals(StreamState.Streamed, activity.getLiveController().getState());

        activity.findViewById(R.id.refresh_ibtn).performClick();
        assertEquals(activity.getString(R.string.live_refrsh), name.getText().toString());
        waitFor(() -> "滨江仓库".equals(name.getText().toString()));
        assertEquals(StreamState.Streamed, activity.getLiveController().getState());

        controller.pause().stop().destroy();
        // The state is polled rather than read once, because the controller may reach Stoped only
        // after destroy returns.
        waitFor(() -> activity.getLiveController().getState() == StreamState.Stoped);
    }
}
