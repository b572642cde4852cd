/*
 * Exercises the fire alarm detail screen for bulletin A3, with TestBulletins signing in over a
 * temporary folder and the first bulletin's content rewritten to a text followed by '#' and a
 * coordinate pair. The first test fills the bulletin cache through MsgNetControl and
 * BulletinManager before starting the screen, then waits for the detail text. It opens the
 * linked-camera list, selects its first row and presses that row's preview button to check that
 * live view starts with camera 1002. The second test skips the cache fill and still expects the
 * same detail text. TestBulletins.reset runs after every test.
 */
package com.hikvision.gis.fire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fire.ui.FireLinkageCamareAdapter;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.TestBulletins;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin.MsgNetControl;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The standard alarm details of A3 from the platform stand-in, and its linked cameras opening live view. */
@RunWith(RobolectricTestRunner.class)
public class FireAlarmDetailActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        TestBulletins.reset();
    }

    @Test
    public void showsTheAlarmAndItsLinkedCameras() throws Exception {
        // A fire alarm's content carries its position after '#'.
        TestBulletins.login(dir.getRoot(), data -> data.getAsJsonArray("bulletins").get(0).getAsJsonObject()
                .addProperty("content", "滨江仓库二层烟感探测器告警#120.2105,30.2102"), 0);
        // The list screen caches the bulletins the detail reads its title from.
        List<Bulletin> bulletins = new ArrayList<>();
        // The session id is the one login stored, so the fetch runs as the signed-in user; the
        // fetched list is then handed to the manager so the detail can look A3 up in the cache.
        new MsgNetControl().fetchMessages("127.0.0.1", GlobalApplication.getInstance().getDevicePrefs().getSessionId(), bulletins);
        BulletinManager.getInstance().setBulletinList(bulletins);
        FireAlarmDetailActivity activity = Robolectric.buildActivity(FireAlarmDetailActivity.class,
                new Intent().putExtra("bulletinId", "A3")).setup().get();
        TextView detail = activity.findViewById(R.id.tv_alert_detail);
        // The expected text is only the part before '#', so the screen must strip the coordinates
        // appended above.
        TestBulletins.waitFor(() -> detail.getText().toString().equals("滨江仓库二层烟感探测器告警"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_alert_content).getVisibility());

        activity.findViewById(R.id.rl_relative_camera).performClick();
        // A one-element array lets the lambda store the found list, since a lambda cannot assign a
        // captured local variable.
        ListView[] cameras = new ListView[1];
        // The list may appear in the scroll view only some time after the click, so the tree is
        // searched again on each poll until a ListView turns up.
        TestBulletins.waitFor(() -> (cameras[0] = find(activity.findViewById(R.id.mycustomscrollview))) != null);
        FireLinkageCamareAdapter adapter = (FireLinkageCamareAdapter) cameras[0].getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("码头东侧", ((ResourceItem) adapter.getItem(1)).name);

        View row = adapter.getView(0, null, cameras[0]);
        // onItemClick is called directly to select the row before its preview button is pressed;
        // the live view check depends on this order.
        adapter.onItemClick(cameras[0], row, 0, 0);
        row.findViewById(R.id.preview_btn).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1002", ((ResourceItem) live.getSerializableExtra("camera_data_info")).id);
    }

    @Test
    public void anAlarmMissingFromTheCacheStillShowsItsDetail() throws Exception {
        TestBulletins.login(dir.getRoot(), data -> data.getAsJsonArray("bulletins").get(0).getAsJsonObject()
                .addProperty("content", "滨江仓库二层烟感探测器告警#120.2105,30.2102"), 0);
        FireAlarmDetailActivity activity = Robolectric.buildActivity(FireAlarmDetailActivity.class,
                new Intent().putExtra("bulletinId", "A3")).setup().get();
        TextView detail = activity.findViewById(R.id.tv_alert_detail);
        TestBulletins.waitFor(() -> detail.getText().toString().equals("滨江仓库二层烟感探测器告警"));
    }

    /**
     * Depth-first search that returns the first ListView met, the given view included, or null
     * when the tree holds none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
