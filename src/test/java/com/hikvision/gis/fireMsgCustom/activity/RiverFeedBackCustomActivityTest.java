/*
 * Drives the river feedback form end to end. The shared helper serveLoggedIn starts a logged-in
 * local server, and the form is launched with the alarm for log id 104. The test picks the arrive
 * option, types the text and presses commit, then waits until the activity finishes. It checks the
 * success toast and reads the stored feedback for 104 back from the server. The server is stopped
 * in finally, so a failed assertion does not leave it running for later tests.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult.FireFeedBackItem;
import com.hikvision.gis.stub.server.PlatformServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** River alarm feedback: the typed text and the 到达 choice reach submitFeedback, then the form closes. */
@RunWith(RobolectricTestRunner.class)
public class RiverFeedBackCustomActivityTest {
    @Test
    public void arrivedFeedbackReachesTheServerAndClosesTheForm() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        PlatformServer server = serveLoggedIn(app);
        try {
            RiverFeedBackCustomActivity form = Robolectric.buildActivity(RiverFeedBackCustomActivity.class,
                    new Intent(app, RiverFeedBackCustomActivity.class).putExtra("fire_msg", alarm("104"))).setup().get();
            form.findViewById(R.id.fire_message_custom_feedback_arrive_rb).performClick();
            ((EditText) form.findViewById(R.id.fire_message_custom_feedback_content_et)).setText("已到达河道现场");
            form.findViewById(R.id.fire_message_custom_feedback_commit_tv).performClick();
            // The submission's outcome comes later than the click, so await polls until the form
            // begins to finish before anything is asserted.
            await(form::isFinishing);
            assertEquals("火情反馈成功", ShadowToast.getTextOfLatestToast());
            List<FireFeedBackItem> items = feedback("104");
            assertEquals(1, items.size());
            assertEquals("已到达河道现场", items.get(0).getContent());
            // The arrive choice is stored as fireMessage "1", so this checks that the radio
            // choice, not only the text, reached the server.
            assertEquals("1", items.get(0).getFireMessage());
        } finally {
            server.stop();
        }
    }
}
