/*
 * Tests the river alarm fragment, hosted against a local FireServer. Of the default alarms only
 * the river one may be listed, and tapping it must start the river detail with its alarm and
 * bulletin id. A pushed bulletin must reload the list only when its title holds '#'. After a
 * failed first load, the reload button must fetch the list once the server is back. push
 * reproduces the push path by storing a bulletin and sending the notification broadcast.
 */
package com.hikvision.gis.fireMsgCustom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.FireServer;
import com.hikvision.gis.fireMsgCustom.activity.RiverCustomActivity;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The river alarm list holds the river alarms alone; a tap opens the river detail; a pushed '#' alarm reloads it. */
@RunWith(RobolectricTestRunner.class)
public class RiverMessageFragmentTest {
    private FireServer server;
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        host.destroy();
        server.stop();
    }

    @Test
    public void riverListOpensTheRiverDetail() throws Exception {
        server = new FireServer("admin", null);
        RiverMessageFragment fragment = new RiverMessageFragment();
        host = FireServer.host(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        FireServer.await(() -> list.getAdapter().getItemCount() > 0);
        // Only one default alarm is a river alarm (id 4, log id 104), so the list has exactly one
        // row.
        assertEquals(1, list.getAdapter().getItemCount());
        FireServer.layout(list);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RiverCustomActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", ((FireDescrible) detail.getParcelableExtra("fire_msg")).getId());
        assertEquals("104-BsReport", detail.getStringExtra("bulletinId"));
    }

    @Test
    public void riverListReloadsOnAPushedRiverAlarm() throws Exception {
        server = new FireServer("admin", null);
        RiverMessageFragment fragment = new RiverMessageFragment();
        host = FireServer.host(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        FireServer.await(() -> list.getAdapter().getItemCount() > 0);
        // The port is kept so the server can come back at the address the app already uses, now
        // serving a second river alarm with id 9 and log id 109.
        int port = server.server.port();
        server.stop();
        server.server.start(FireServer.data("[{\"id\":\"4\",\"logId\":\"104\",\"river\":true},"
                + "{\"id\":\"9\",\"logId\":\"109\",\"title\":\"河道垃圾\",\"createTime\":\"2020-01-05 09:00:00\",\"river\":true}]"), port, 0);
        // a fire alarm pushed without '#' leaves the river list as it is
        push("river-push-1", "仓库_烟火告警");
        // Two awaits around a half-second sleep give any reload this push might start time to
        // finish, so the unchanged count below means something.
        FireServer.await(() -> true);
        Thread.sleep(500);
        FireServer.await(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
        // This title contains '#', so the fragment reloads, and the restarted server now returns
        // both river alarms.
        push("river-push-2", "河道垃圾#109");
        FireServer.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void reloadAfterAFailedFirstLoadFetchesTheList() throws Exception {
        server = new FireServer("admin", null);
        int port = server.server.port();
        // The server is stopped before the fragment is hosted, so the first load fails and the
        // toast checked below appears.
        server.stop();
        RiverMessageFragment fragment = new RiverMessageFragment();
        host = FireServer.host(fragment);
        FireServer.await(() -> "暂无新消息".equals(ShadowToast.getTextOfLatestToast()));
        // The server restarts on the same port with its default data before the reload area is
        // tapped.
        server.server.start(new java.io.File(PlatformServer.DEFAULT_DATA), port, 0);
        fragment.getView().findViewById(R.id.reload_rl).performClick();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        FireServer.await(() -> list.getAdapter().getItemCount() == 1);
    }

    /** What androidpn.Notifier does with a pushed alarm: stores the bulletin and announces it. */
    private void push(String id, String title) {
        Bulletin b = new Bulletin();
        b.setId(id);
        b.setTitle(title);
        BulletinManager.getInstance().insertBulletin(b);
        // The broadcast carries only the bulletin id, which is why the bulletin is inserted into
        // BulletinManager before it is sent.
        host.get().sendBroadcast(new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW").putExtra("bulletinId", id));
    }
}
