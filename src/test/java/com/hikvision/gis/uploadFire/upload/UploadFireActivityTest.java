/*
 * Runs the fire report screen under Robolectric in two ways: on its own, and through the tab
 * host's upload tab. Both tests wait for the location lookup to fill the address label before they
 * press upload. The second test also logs in to a local platform server and subscribes this test
 * object to EventBus. After a successful report it checks the toast, the EventPost that was posted
 * and the tab the host switched to. The finally block tears everything down, so no subscriber or
 * server leaks into later tests.
 */
package com.hikvision.gis.uploadFire.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.tab.TabHostActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** On the report screen: the located address, the empty-description prompt, the report from its tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadFireActivityTest {
    /**
     * Set by onEvent on whatever thread posts it; the second test polls it through await.
     */
    private EventPost posted;

    @Subscribe
    public void onEvent(EventPost event) {
        posted = event;
    }

    @Test
    public void showsTheLocatedAddressAndPromptsAnEmptyDescription() throws Exception {
        UploadFireActivity screen = Robolectric.buildActivity(UploadFireActivity.class).setup().get();
        TextView address = screen.findViewById(R.id.upload_fire_location_describle_tv);
        // The address arrives asynchronously from location, so the test polls until the label is
        // non-empty rather than reading it right away.
        FireFeedBackCustomActivityTest.await(() -> address.length() > 0);
        assertEquals("浙江省杭州市西湖区北山街", address.getText().toString());
        // The description is still empty, so upload must stop at a toast instead of sending
        // anything.
        screen.findViewById(R.id.upload_fire_uploadTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("火情描述信息为空，请输入火情描述信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportFromItsTabPostsTheEventPostAndShowsTheMessageTab() throws Exception {
        // The same helper the feedback tests use; the returned server is stopped in finally.
        PlatformServer server = FireFeedBackCustomActivityTest.serveLoggedIn((GlobalApplication) RuntimeEnvironment.getApplication());
        // Registers so onEvent sees the EventPost the report sends; it is unregistered in finally
        // so later tests' posts don't reach this object.
        EventBus.getDefault().register(this);
        ActivityController<TabHostActivity> tabs = Robolectric.buildActivity(TabHostActivity.class,
                new Intent().putExtra("supportPush", true)).setup();
        try {
            // Takes the intent the upload tab uses for its content and starts the screen with it,
            // so the screen gets the extras a tab launch gives.
            Intent tab = shadowOf(shadowOf(tabs.get().getTabHost()).getSpecByTag(TabHostActivity.TAB_UPLOAD)).getContentAsIntent();
            UploadFireActivity screen = Robolectric.buildActivity(UploadFireActivity.class, tab).setup().get();
            FireFeedBackCustomActivityTest.await(() -> ((TextView) screen.findViewById(R.id.upload_fire_location_describle_tv)).length() > 0);
            ((EditText) screen.findViewById(R.id.upload_fire_content_ed)).setText("山林起火");
            screen.findViewById(R.id.upload_fire_uploadTv).performClick();
            // The report completes asynchronously; waiting on the posted event means the toast and
            // tab switch below have had their chance to happen.
            FireFeedBackCustomActivityTest.await(() -> posted != null);
            assertEquals("上报火情成功", ShadowToast.getTextOfLatestToast());
            // Both flags must be set: one asks the host to change tab and the other to refresh the
            // fire messages.
            assertTrue(posted.isChangeTabLayout() && posted.isRefershFireMsg());
            assertEquals(TabHostActivity.TAB_MESSAGE, tabs.get().getTabHost().getCurrentTabTag());
        } finally {
            tabs.destroy();
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }
}
