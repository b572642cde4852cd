/*
 * Covers the fire details screen reached from a fire list row. open signs in through TestBulletins
 * and starts a FireServer as admin with one alarm carrying the given pictures and linked cameras
 * 1002 and 1003. It then hosts FireMessageFragment, clicks its one row and builds FireActivity
 * from the intent that click started. openCameraList clicks the linked-camera bar and waits for
 * the list to appear inside the scroll view. The tests check the detail text, the time, the camera
 * rows and the live view intent, check that a second camera still appears when only one picture is
 * given, and check that a bulletin id alone leads to the reload text.
 */
package com.hikvision.gis.fireMsg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.fire.ui.FireLinkageCamareAdapter;
import com.hikvision.gis.fireMsg.FireServer;
import com.hikvision.gis.fireMsg.fragment.FireMessageFragment;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.TestBulletins;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The standard fire details opened from a fire list row: the alarm from the fire server, its linked cameras from the platform SDK. */
@RunWith(RobolectricTestRunner.class)
public class FireActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FireServer server;
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        // host is set only by open, so it stays null in the test that opens the screen from a
        // bulletin id alone.
        if (host != null) host.destroy();
        // Every test creates server, so it is stopped unconditionally.
        server.stop();
        TestBulletins.reset();
    }

    /** Opens the details of one alarm with the given pictures and linked cameras 1002 and 1003 from the fire list. */
    private FireActivity open(String pictures) throws Exception {
        TestBulletins.login(dir.getRoot(), 0);
        UserInfoStore prefs = GlobalApplication.getInstance().getDevicePrefs();
        // The session from login is kept here because the FireServer constructor overwrites it
        // with the fire server's session-admin.
        String session = prefs.getSessionId();
        server = new FireServer("admin", FireServer.data("[{\"id\":\"7\",\"logId\":\"107\",\"title\":\"仓库火情\",\"eventName\":\"烟感告警\","
                + "\"createTime\":\"2020-01-05 08:00:00\",\"platformCode\":\"P1\",\"read\":true,\"cameraIndexCode\":\"1002\",\"pictures\":" + pictures + ","
                + "\"items\":[{\"cameraIndexCode\":\"1002\"},{\"cameraIndexCode\":\"1003\"}]}]"));
        // The cameras are asked of the platform SDK with its own session.
        prefs.setSessionId(session);
        FireMessageFragment fragment = new FireMessageFragment();
        host = FireServer.host(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        // The row arrives from the server on another thread, so the main looper is run until the
        // adapter holds it.
        FireServer.await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView binds no child views until it is laid out, so without this getChildAt(0)
        // would return null.
        FireServer.layout(list);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(FireActivity.class.getName(), opened.getComponent().getClassName());

        // Building from the captured intent gives the activity exactly the extras the fire list
        // row passed.
        return Robolectric.buildActivity(FireActivity.class, opened).setup().get();
    }

    private static FireLinkageCamareAdapter openCameraList(FireActivity activity) throws Exception {
        activity.findViewById(R.id.rl_relative_camera).performClick();
        // The camera list sits in the scroll view's second child, index 1, and is added only after
        // the click, so the frame is polled until it has a child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mycustomscrollview)).getChildAt(1);
        FireServer.await(() -> frame.getChildCount() > 0);
        return (FireLinkageCamareAdapter) ((ListView) frame.getChildAt(0)).getAdapter();
    }

    @Test
    public void showsTheAlarmAndItsLinkedCameras() throws Exception {
        FireActivity activity = open("[\"p1\",\"p2\"]");
        TextView detail = activity.findViewById(R.id.tv_alert_detail);
        FireServer.await(() -> detail.getText().toString().equals("烟感告警"));
        assertEquals("2020-01-05 08:00:00", ((TextView) activity.findViewById(R.id.tv_alert_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_alert_content).getVisibility());

        FireLinkageCamareAdapter adapter = openCameraList(activity);
        // Found again by the same path, only to have a parent view for getView.
        ListView cameras = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mycustomscrollview)).getChildAt(1)).getChildAt(0);
        assertEquals(2, adapter.getCount());
        assertEquals("码头东侧", ((ResourceItem) adapter.getItem(1)).name);

        View row = adapter.getView(0, null, cameras);
        // The row is selected through onItemClick before its preview button is pressed, so that
        // camera 1002 is the one opened.
        adapter.onItemClick(cameras, row, 0, 0);
        row.findViewById(R.id.preview_btn).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1002", ((ResourceItem) live.getSerializableExtra("camera_data_info")).id);
    }

    @Test
    public void linkedCamerasBeyondThePicturesStillAppear() throws Exception {
        FireActivity activity = open("[\"p1\"]");
        TextView detail = activity.findViewById(R.id.tv_alert_detail);
        FireServer.await(() -> detail.getText().toString().equals("烟感告警"));
        FireLinkageCamareAdapter adapter = openCameraList(activity);
        assertEquals(2, adapter.getCount());
        // With one picture for two cameras, the second camera still gets a row and its picture URL
        // is an empty text.
        assertEquals("", ((ResourceItem) adapter.getItem(1)).pictureUrl);
    }

    @Test
    public void openedWithOnlyABulletinIdItOffersAReload() throws Exception {
        // Started on the default data file, with no fire list and no TestBulletins login.
        server = new FireServer("admin", null);
        Intent intent = new Intent().putExtra("bulletinId", "7");
        FireActivity activity = Robolectric.buildActivity(FireActivity.class, intent).setup().get();
        // With only a bulletin id in the intent, the check is that the reload text becomes
        // visible.
        FireServer.await(() -> activity.findViewById(R.id.reload_tv).getVisibility() == View.VISIBLE);
    }
}
