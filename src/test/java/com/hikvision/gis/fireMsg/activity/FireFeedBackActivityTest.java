package com.hikvision.gis.fireMsg.activity;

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
            await(form::isFinishing);
            assertEquals("火情反馈成功", ShadowToast.getTextOfLatestToast());
            List<FireFeedBackItem> items = feedback("101");
            assertEquals(1, items.size());
            assertEquals("火已扑灭", items.get(0).getContent());
        } finally {
            server.stop();
        }
    }
}
