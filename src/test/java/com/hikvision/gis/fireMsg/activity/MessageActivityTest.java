/*
 * Starts MessageActivity against a FireServer on its default data, signed in as admin, checks the
 * two tabs and their titles, and waits for three fire rows. With the pager moved to the second
 * tab, an EventPost asking for a tab change and a refresh is posted on the default EventBus, and
 * the pager must be back on the first tab. After the rows reload, a long press on the first row
 * starts FireMsgBatchActivity with all three alarms, the first having id 3. tearDown destroys the
 * activity before stopping the server.
 */
package com.hikvision.gis.fireMsg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.FireServer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The standard message centre: fire and more-messages tabs, a report's EventPost brings back the fire tab, a long press opens the batch screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private FireServer server;
    private ActivityController<MessageActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void tabsPostedEventAndLongPress() throws Exception {
        server = new FireServer("admin", null);
        controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.fire_message_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("火情消息", tabs.getTabAt(0).getText());
        assertEquals("更多消息", tabs.getTabAt(1).getText());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fire_message_recyclerview);
        FireServer.await(() -> list.getAdapter().getItemCount() == 3);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.fire_message_viewpager);
        pager.setCurrentItem(1);
        EventPost report = new EventPost();
        report.setChangeTabLayout(true);
        report.setRefershFireMsg(true);
        EventBus.getDefault().post(report);
        // Checked right after the post without idling the looper, so the tab switch must happen
        // during the post itself.
        assertEquals(0, pager.getCurrentItem());

        // The post also asked for a refresh, so the three rows are awaited again before they are
        // used.
        FireServer.await(() -> list.getAdapter().getItemCount() == 3);
        // The list needs a layout before its first child exists to be long pressed.
        FireServer.layout(list);
        list.getChildAt(0).performLongClick();
        Intent batch = shadowOf(activity).getNextStartedActivity();
        assertEquals(FireMsgBatchActivity.class.getName(), batch.getComponent().getClassName());
        ArrayList<FireDescrible> alarms = batch.getParcelableArrayListExtra("fire_msg_batch_dispose");
        // The batch screen receives every loaded alarm, not only the pressed one.
        assertEquals(3, alarms.size());
        assertEquals("3", alarms.get(0).getId());
    }
}
