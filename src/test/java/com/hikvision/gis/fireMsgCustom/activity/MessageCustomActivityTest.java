/*
 * Opens the custom message centre with a FireServer for a given user and counts the tabs once they
 * appear. A user with river detection ("admin") gets three tabs with the river tab first, and
 * "guest" gets two. tearDown destroys the activity and stops the server after each test.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.FireServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The custom message centre asks the server whether the user has river detection: three tabs or two. */
@RunWith(RobolectricTestRunner.class)
public class MessageCustomActivityTest {
    private FireServer server;
    private ActivityController<MessageCustomActivity> controller;

    private TabLayout open(String user) throws Exception {
        server = new FireServer(user, null);
        controller = Robolectric.buildActivity(MessageCustomActivity.class).setup();
        TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.fire_message_tablayout);
        // Tabs are added only after the server answers, so a count above zero means the answer has
        // been applied.
        FireServer.await(() -> tabs.getTabCount() > 0);
        return tabs;
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void riverUserGetsThreeTabs() throws Exception {
        TabLayout tabs = open("admin");
        assertEquals(3, tabs.getTabCount());
        // With river detection the river tab comes first and the straw-burning tab second.
        assertEquals("河道监控", tabs.getTabAt(0).getText());
        assertEquals("秸秆禁烧", tabs.getTabAt(1).getText());
    }

    @Test
    public void otherUserGetsTwoTabs() throws Exception {
        TabLayout tabs = open("guest");
        assertEquals(2, tabs.getTabCount());
        // Without river detection the first tab is the fire message tab.
        assertEquals("火情消息", tabs.getTabAt(0).getText());
    }
}
