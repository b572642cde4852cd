/*
 * Handles a signed alarm with FireHandleCustomActivity against the logged-in PlatformServer. The
 * reasons the server supplies appear as radio buttons; the test picks one, fills in content and
 * fire size, and commits. It then checks both the list notification posted on EventBus and the
 * record the server keeps for logId "103". The server comes from
 * FireFeedBackCustomActivityTest.serveLoggedIn and is stopped after the test.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.alarm;
import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.await;
import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.remote.AlarmDetailApi;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.stub.server.PlatformServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Handling a signed alarm against the platform server on loopback: reasons from the server, alarmHandle, result to the list. */
@RunWith(RobolectricTestRunner.class)
public class FireHandleCustomActivityTest {
    private PlatformServer server;
    /**
     * toList stays null unless a "notifymessagelist" event arrives, so the asserts on it fail if
     * the handle result never reached the list.
     */
    private MessageEvent toList;

    @After
    public void stop() {
        server.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("notifymessagelist".equals(event.getMessage())) toList = event;
    }

    @Test
    public void handlingWithAReasonMarksTheAlarmHandledOnTheServer() throws Exception {
        server = FireFeedBackCustomActivityTest.serveLoggedIn((GlobalApplication) RuntimeEnvironment.getApplication());
        // Registered before the activity is built, so an event posted during or after setup is
        // still caught.
        EventBus.getDefault().register(this);
        FireHandleCustomActivity form = Robolectric.buildActivity(FireHandleCustomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FireHandleCustomActivity.class).putExtra("fire_msg", alarm("103")).putExtra("position", 4)).setup().get();
        RadioGroup reasons = form.findViewById(R.id.fire_message_custom_handle_reason_rge);
        // Reasons are loaded from the server; three radio buttons means the answer has been
        // applied.
        await(() -> reasons.getChildCount() == 3);
        assertEquals("烧荒", ((RadioButton) reasons.getChildAt(0)).getText().toString());

        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        ((EditText) form.findViewById(R.id.fire_message_custom_handle_content_et)).setText("已扑灭");
        ((EditText) form.findViewById(R.id.fire_message_custom_handle_firesize_et)).setText("20");
        form.findViewById(R.id.fire_message_custom_handle_commit_tv).performClick();
        idle();
        // The form finishes only after alarmHandle succeeds; idling first lets the click's queued
        // work start.
        await(form::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals(4, toList.getPosition());
        // Handle status 2 is what the list receives for a handled alarm, and position 4 is the one
        // passed in the intent.
        assertEquals(2, toList.getFireDescrible().getHandleStatus());

        // The record is read back straight from the server; blockingFirst waits for the first
        // emitted detail.
        FireAlarmDetail detail = (FireAlarmDetail) new AlarmDetailApi().queryAlarms("103", "", "", "session-admin").blockingFirst();
        CameraDetailInfo row = detail.getRow().get(0);
        assertEquals(2, row.getHandleStatus());
        // Child 1 was checked, so the stored reason must be the second reason's text, not the
        // first one checked above.
        assertEquals("秸秆", row.getFireReason());
        assertEquals("20", row.getFireArea());
        assertEquals("已扑灭", row.getHandleContent());
    }
}
