/*
 * Drives the alarm detail screen against a local PlatformServer, using a copied data file and an
 * admin session that TestBulletins sets up. Each test opens bulletin A3 and waits for its title to
 * show that the detail has loaded. The first test checks the downloaded picture, the read mark,
 * the expanded camera list and the live-view hand-off. The second checks that locating on the map
 * passes the camera to the tab screen through its static shared handle.
 */
package com.hikvision.gis.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.tab.TabHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm bulletin A3: its picture from the file server, its linkage cameras, live view and locate on map. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBulletinDetailActivityTest {
    /**
     * Holds the per-test copy of the platform data that the login step writes.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Started before each login and stopped after each test, so each test gets its own server.
     */
    private final PlatformServer server = new PlatformServer();
    private AlarmBulletinDetailActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // The session points at the stub server's shared port, so later requests such as the
        // picture download reach it. The data is not edited and no extra bulletins are added.
        TestBulletins.login(dir.getRoot(), "127.0.0.1:" + server.sharedPort(), data -> { }, 0);
        // The bulletinId extra picks which bulletin the screen loads.
        activity = Robolectric.buildActivity(AlarmBulletinDetailActivity.class,
                new Intent().putExtra("bulletinId", "A3")).setup().get();
        TextView title = activity.findViewById(R.id.bulletin_title_tv);
        // The title is filled in asynchronously; waiting for the known A3 title means the detail
        // has arrived before any test runs.
        TestBulletins.waitFor(() -> "滨江仓库烟感告警".equals(title.getText().toString()));
    }

    @After
    public void stop() {
        // Stopping the server and resetting the bulletin managers and the data property keeps one
        // test's state out of the next.
        server.stop();
        TestBulletins.reset();
    }

    @Test
    public void showsThePictureAndTheLinkageCamerasAndOpensLiveView() throws Exception {
        ImageView picture = activity.findViewById(R.id.bullentin_image_iv);
        // The picture counts as loaded only once the ImageView holds a decoded bitmap.
        TestBulletins.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Opening the detail marks A3 read, so the unread alarm count on the server drops to zero.
        assertEquals(0, TestBulletins.unread().getAmCount());

        // The toggle expands the linkage area, and the camera list is filled once the area is
        // visible.
        activity.findViewById(R.id.open_close_tv).performClick();
        ListView cameras = activity.findViewById(R.id.pull_refresh_scrollview);
        TestBulletins.waitFor(() -> activity.findViewById(R.id.bullent_area_ryt).getVisibility() == View.VISIBLE);
        // A3 has two linkage cameras, and position 1 is the second of them.
        assertEquals(2, cameras.getAdapter().getCount());
        assertEquals("码头东侧", ((ResourceItem) cameras.getAdapter().getItem(1)).name);

        activity.findViewById(R.id.real_play_ryt).performClick();
        // The live-view intent carries the camera as a serializable ResourceItem under
        // camera_data_info.
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1002", ((ResourceItem) live.getSerializableExtra("camera_data_info")).id);
    }

    @Test
    public void locateOnMapHandsTheCameraToTheTabScreen() throws Exception {
        // The tab screen is started before the click and finished at the end of this test.
        TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        activity.findViewById(R.id.location_content_tv).performClick();
        // The hand-off is a static field on TabHostActivity that is set from the main looper, so
        // it is polled while the looper runs.
        TestBulletins.waitFor(() -> TabHostActivity.getSharedHandle() != null);
        AppDownloader item = TabHostActivity.getSharedHandle();
        assertEquals("1002", item.cameraId);
        // Latitude is a float, so it is compared within 1e-4.
        assertEquals(30.2102f, item.latitude, 1e-4);
        // After handing off the camera, the detail screen finishes itself.
        assertTrue(activity.isFinishing());
        tabs.finish();
    }
}
