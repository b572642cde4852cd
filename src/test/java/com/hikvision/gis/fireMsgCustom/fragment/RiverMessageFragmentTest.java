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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The river alarm list holds the river alarms alone; a tap opens the river detail. */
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
        assertEquals(1, list.getAdapter().getItemCount());
        FireServer.layout(list);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RiverCustomActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", ((FireDescrible) detail.getParcelableExtra("fire_msg")).getId());
        assertEquals("104-BsReport", detail.getStringExtra("bulletinId"));
    }
}
