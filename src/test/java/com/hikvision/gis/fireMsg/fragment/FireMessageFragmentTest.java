/*
 * Drives the standard fire message fragment inside a host activity against a FireServer for user
 * admin, and checks where the first row's two buttons lead. The server is created before the
 * fragment is hosted, and the test waits for the list to hold three rows before touching it. Each
 * click's started intent is checked for its target screen and for the alarm it carries under
 * "fire_msg". tearDown destroys the host and stops the server, so the test method must set both
 * fields.
 */
package com.hikvision.gis.fireMsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.FireServer;
import com.hikvision.gis.fireMsg.activity.FireFeedBackActivity;
import com.hikvision.gis.fireMsg.activity.LookFeedBackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The standard fire list: its rows' feedback and look-feedback buttons open their screens with the alarm. */
@RunWith(RobolectricTestRunner.class)
public class FireMessageFragmentTest {
    private FireServer server;
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        host.destroy();
        server.stop();
    }

    @Test
    public void feedbackButtonsOpenTheirScreens() throws Exception {
        server = new FireServer("admin", null);
        FireMessageFragment fragment = new FireMessageFragment();
        host = FireServer.host(fragment);
        // getView() must already be non-null here, so FireServer.host has to return only after the
        // fragment's view exists.
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fire_message_recyclerview);
        // Rows arrive asynchronously; polling until the adapter reports three rows keeps the later
        // child lookups from racing the load.
        FireServer.await(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView only creates child views on layout; without this, getChildAt(0) below would
        // return null.
        FireServer.layout(list);
        View row = list.getChildAt(0);
        row.findViewById(R.id.fire_message_tl_feedback).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call below yields
        // the look-feedback intent, not this one again.
        Intent feedback = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(FireFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The first row's alarm has id "3", and both screens must receive that same parcelled
        // alarm.
        assertEquals("3", ((FireDescrible) feedback.getParcelableExtra("fire_msg")).getId());
        row.findViewById(R.id.fire_msg_tl_look_feedback).performClick();
        Intent look = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(LookFeedBackActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("3", ((FireDescrible) look.getParcelableExtra("fire_msg")).getId());
    }
}
