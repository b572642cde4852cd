/*
 * Exercises the fire alarm list fragment against a local FireServer holding alarms for user admin.
 * show starts the server, sets the status filter key, hosts the fragment and waits for the first
 * rows. The tests cover ten-row paging with loadMore, filtering by key, a tap that opens the
 * detail and marks the row read, and a long press that leads through the batch screen to mark all
 * read or delete all. tearDown destroys the host before stopping the server, so every test must
 * call show to set both fields.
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
import com.hikvision.gis.fireMsg.activity.FireMsgBatchActivity;
import com.hikvision.gis.fireMsgCustom.activity.FireCustomActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The fire alarm list with its status filter, paging, tap and batch read/delete, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FireMessageCustomFragmentTest {
    private FireServer server;
    private ActivityController<FragmentActivity> host;
    private FireMessageCustomFragment fragment;
    private RecyclerView list;

    /**
     * A null data file leaves the server with its default alarms. The filter key is set before the
     * fragment is hosted, because the first load happens while it is being attached.
     */
    private void show(String key, java.io.File data) throws Exception {
        server = new FireServer("admin", data);
        fragment = new FireMessageCustomFragment();
        fragment.setFilterKey(key);
        host = FireServer.host(fragment);
        list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        FireServer.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @SuppressWarnings("unchecked")
    private List<FireDescrible> rows() {
        // Reads the adapter's own item list, so the assertions see the rows the fragment holds in
        // their list order.
        return ((com.hikvision.gis.fireMsgCustom.adapter.FireMessageCustomAdapter) list.getAdapter()).getItems();
    }

    @After
    public void tearDown() {
        host.destroy();
        server.stop();
    }

    @Test
    public void listLoadsPageByPage() throws Exception {
        StringBuilder alarms = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            // Builds twelve alarms with ids 1 to 12 and log ids 101 to 112, each created one
            // minute after the previous, so id 12 is the newest.
            alarms.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"logId\":\"").append(100 + i)
                    .append("\",\"createTime\":\"2020-01-01 10:").append(10 + i).append(":00\",\"longitude\":\"120.1\",\"latitude\":\"30.2\"}");
        }
        show("-2", FireServer.data(alarms.append("]").toString()));
        // The initial load brings only the first page of ten rows.
        assertEquals(10, rows().size());
        fragment.loadMore();
        FireServer.await(() -> rows().size() == 12);
        // Rows run newest first, so once loadMore brings the last two, index 11 holds the oldest
        // alarm, id 1.
        assertEquals("1", rows().get(11).getId());
    }

    @Test
    public void statusKeyFiltersTheList() throws Exception {
        // With the default alarms, key 0 leaves a single row, id 2, whereas key -2 lists three.
        show("0", null);
        assertEquals(1, rows().size());
        assertEquals("2", rows().get(0).getId());
    }

    @Test
    public void tapMarksReadAndOpensTheDetail() throws Exception {
        show("-2", null);
        assertEquals("2", rows().get(1).getId());
        FireServer.layout(list);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(FireCustomActivity.class.getName(), detail.getComponent().getClassName());
        // The bulletin id handed on is the alarm's log id with -BsReport appended: id 2 has log id
        // 102.
        assertEquals("102-BsReport", detail.getStringExtra("bulletinId"));
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals("2", ((FireDescrible) detail.getParcelableExtra("fire_msg")).getId());
        // The local row turns read first. refresh then reloads from the server, and the row must
        // still be read with all three rows present, which shows the mark reached the server.
        FireServer.await(() -> "1".equals(rows().get(1).getIsRead()));
        fragment.refresh();
        FireServer.await(() -> rows().size() == 3 && "1".equals(rows().get(1).getIsRead()));
    }

    /** Long press opens the batch screen with the rows; what it marks or deletes shows in the list reloaded on 10002. */
    @Test
    public void batchReadAndDeleteReloadTheList() throws Exception {
        show("-2", null);
        batch(R.id.tab_fire_select_read_rl);
        // After select all and mark read, the rows checked here must come back read from the
        // reload that result 10002 triggers.
        FireServer.await(() -> "1".equals(rows().get(2).getIsRead()) && "1".equals(rows().get(1).getIsRead()));
        batch(R.id.tab_fire_select_delete_rl);
        FireServer.await(() -> rows().size() == 0);
    }

    /**
     * Long-presses the first row and builds the batch activity from the intent the fragment
     * started for a result. It selects all, applies the action, and confirms in the dialog when
     * deleting. The batch screen must finish with result 10002, which is then handed back to the
     * host so the fragment reloads.
     */
    private void batch(int action) throws Exception {
        FireServer.layout(list);
        list.getChildAt(0).performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        ActivityController<FireMsgBatchActivity> batch = Robolectric.buildActivity(FireMsgBatchActivity.class, started.intent).setup();
        batch.get().findViewById(R.id.tab_fire_select_all_rl).performClick();
        batch.get().findViewById(action).performClick();
        if (action == R.id.tab_fire_select_delete_rl) {
            ShadowDialog.getLatestDialog().findViewById(R.id.fire_message_sure_tv).performClick();
        }
        FireServer.await(() -> batch.get().isFinishing());
        assertEquals(10002, shadowOf(batch.get()).getResultCode());
        // The batch activity was built separately from the host, so its result is delivered to the
        // host explicitly.
        shadowOf(host.get()).receiveResult(started.intent, 10002, null);
        batch.destroy();
    }
}
