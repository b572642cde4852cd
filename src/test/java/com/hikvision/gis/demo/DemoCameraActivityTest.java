/*
 * Drives the demo camera screen: it waits for the list to become visible, checks that the list
 * holds a single row showing the expected camera name, and clicks that row. It then checks that
 * the live screen is started with the camera as a serializable extra carrying camera id 1002 and
 * device id D002. waitFor polls up to 500 times, sleeping 10 ms and idling the main looper between
 * checks, which is about five seconds in all. It then asserts the condition, so a timeout fails
 * the test; the live screen test reuses it.
 */
package com.hikvision.gis.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.demo.live.VideoDemoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DemoCameraActivityTest {

    /** Idles the main looper until the condition holds; the screens' tasks run on background threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each sleep, so one that already holds returns at once
        // without waiting or idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheDemoRegionsCamerasAndOpensTheTappedOne() throws Exception {
        DemoCameraActivity activity = Robolectric.buildActivity(DemoCameraActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.demo_camera_lv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        assertEquals(1, list.getAdapter().getCount());
        // Asking the adapter for the row gives a bound view without laying the list out first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("滨江仓库", ((TextView) row).getText().toString());
        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoLiveActivity.class.getName(), next.getComponent().getClassName());
        VideoDemoController.CameraItem camera = (VideoDemoController.CameraItem) next.getSerializableExtra("demo_camera");
        assertEquals("1002", camera.getCameraId());
        assertEquals("D002", camera.getDeviceId());
    }
}
