/*
 * Drives the feedback form against a server started by serveLoggedIn, with the alarm built by
 * alarm("101") as its extra. The first test types a text, presses finish and waits until the form
 * is finishing. It then checks the success toast and that feedback("101") returns exactly one item
 * holding the typed text. The second test returns a small file from the first picker slot, cancels
 * a second picker and checks that the picture list still holds two items. Both stop the server in
 * a finally block.
 */
package com.hikvision.gis.fireMsg.activity;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.FireServer;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult.FireFeedBackItem;
import com.hikvision.gis.stub.server.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The standard feedback form (the list row's 反馈): the typed text reaches submitFeedback, then the form closes. */
@RunWith(RobolectricTestRunner.class)
public class FireFeedBackActivityTest {
    @Test
    public void typedFeedbackReachesTheServerAndClosesTheForm() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        PlatformServer server = serveLoggedIn(app);
        try {
            FireFeedBackActivity form = Robolectric.buildActivity(FireFeedBackActivity.class,
                    new Intent(app, FireFeedBackActivity.class).putExtra("fire_msg", alarm("101"))).setup().get();
            ((EditText) form.findViewById(R.id.fire_feedback_ed_content)).setText("火已扑灭");
            form.findViewById(R.id.fire_feedback_tv_finish).performClick();
            // The submission is answered on a server thread, so the looper is run until the form
            // finishes rather than checked straight away.
            await(form::isFinishing);
            assertEquals("火情反馈成功", ShadowToast.getTextOfLatestToast());
            // Reading back what the server holds for alarm 101 shows that the text reached it, not
            // only that the form closed.
            List<FireFeedBackItem> items = feedback("101");
            assertEquals(1, items.size());
            assertEquals("火已扑灭", items.get(0).getContent());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelledPickerKeepsThePickedPicture() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        PlatformServer server = serveLoggedIn(app);
        try {
            FireFeedBackActivity form = Robolectric.buildActivity(FireFeedBackActivity.class,
                    new Intent(app, FireFeedBackActivity.class).putExtra("fire_msg", alarm("101"))).setup().get();
            File jpeg = new File(app.getCacheDir(), "p.jpg");
            Files.write(jpeg.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            RecyclerView pics = form.findViewById(R.id.feedback_recyclerview_upload);
            // Idling lets the upload list bind its first slot so getChildAt(0) is not null.
            idle();
            pics.getChildAt(0).findViewById(R.id.feedback_item_iv_audio).performClick();
            // receiveResult hands the file back to the intent the slot click started, as a picker
            // returning a picture would.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
            // Laid out again so the item added after the first pick is bound as child 1.
            FireServer.layout(pics);
            pics.getChildAt(1).findViewById(R.id.feedback_item_iv_audio).performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            // Two items must remain after the cancelled result, so the picture picked earlier is
            // still listed.
            assertEquals(2, pics.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
