/*
 * Opens the river alarm detail with a FireServer for admin and an alarm with id "4" and logId
 * "104". It waits for the picture page to load, taps it and checks the viewer's URL list, then
 * checks the title text and the buttons shown. Feedback is the only visible action, and it opens
 * the river feedback form with the same alarm. tearDown destroys the activity and stops the
 * server.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.config.Constants;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fire.ImageDetailsActivity;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fireMsg.FireServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The river alarm detail: the alarm, its picture from the KMS path opening the viewer, and feedback as its one action. */
@RunWith(RobolectricTestRunner.class)
public class RiverCustomActivityTest {
    private FireServer server;
    private ActivityController<RiverCustomActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void riverDetailShowsTheAlarmAndOffersFeedback() throws Exception {
        server = new FireServer("admin", null);
        FireDescrible alarm = new FireDescrible();
        alarm.setId("4");
        alarm.setLogId("104");
        alarm.setFireLevel("1");
        alarm.setPlatformCode("");
        alarm.setLongitude("120.0");
        alarm.setLatitude("30.0");
        alarm.setAddressDetail("一号桥下");
        alarm.setTitle("河道漂浮物");
        // Unlike the fire detail, this intent carries no bulletinId or position extra.
        controller = Robolectric.buildActivity(RiverCustomActivity.class, new Intent().putExtra("fire_msg", alarm)).setup();
        RiverCustomActivity a = controller.get();
        View feedback = a.findViewById(R.id.fire_message_detials_custom_feedback_tv);
        ClipViewPager pictures = (ClipViewPager) a.findViewById(R.id.viewpager);
        FireServer.await(() -> {
            // Layout runs inside the poll because pager pages only attach after layout while the
            // picture loads.
            FireServer.layout(pictures);
            View page = pictures.findViewById(1);
            // Page id 1 holds the alarm's single picture; its tag becomes Constants.SUCCESS_TEXT
            // once the image has loaded.
            return page != null && Constants.SUCCESS_TEXT.equals(page.getTag());
        });
        pictures.findViewById(1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        // The river alarm has one picture, p2, so the viewer gets a one-element list built from
        // the server's loopback port and the KMS path.
        assertEquals(Arrays.asList("http://127.0.0.1:" + server.server.port() + "/kms/services/rest/dataInfoService/downloadFile?id=p2"),
                viewer.getStringArrayListExtra(Constants.IMAGE_URLS_KEY));
        assertEquals("河道漂浮物", ((TextView) a.findViewById(R.id.fire_message_details_custom_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fire_message_detials_custom_sign_tv).getVisibility());
        // Sign and handle stay hidden on a river alarm, leaving feedback as its only action.
        assertEquals(View.GONE, a.findViewById(R.id.fire_message_details_custom_handle_tv).getVisibility());
        feedback.performClick();
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(RiverFeedBackCustomActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the same parcelled alarm, identified here by logId "104".
        assertEquals("104", ((FireDescrible) form.getParcelableExtra("fire_msg")).getLogId());
    }
}
