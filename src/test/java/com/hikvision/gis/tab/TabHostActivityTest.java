/*
 * Builds TabHostActivity with the extras login passes and checks its tabs through ShadowTabHost
 * specs, since Robolectric starts no tab screens. The token set on GlobalApplication before
 * building decides which activity the message tab opens. open keeps the controller in host so
 * tearDown can destroy it and reset the token to empty. The second test drives the host through
 * the notification-show broadcast together with the static unread count, pending map item and
 * shared handle on TabHostActivity.
 */
package com.hikvision.gis.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.activity.MessageActivity;
import com.hikvision.gis.fireMsgCustom.activity.MessageCustomActivity;
import com.hikvision.gis.industry.MyAppActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.message.BulletinMgtActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

/** The main screen: its tabs as login hands them over, the message badge and the locate broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {
    /**
     * The last built host; each open replaces it.
     */
    private ActivityController<TabHostActivity> host;

    @After
    public void tearDown() {
        host.destroy();
        GlobalApplication.getInstance().setToken("");
    }

    private ShadowTabHost open(String appVersion) {
        // The value goes into the application token, read as the platform's app version when the
        // tabs are built; isWebAppDefaultSel makes the app tab the selected one.
        GlobalApplication.getInstance().setToken(appVersion);
        host = Robolectric.buildActivity(TabHostActivity.class, new Intent()
                .putExtra("supportPush", true).putExtra("isWebAppDefaultSel", true)).setup();
        return shadowOf(host.get().getTabHost());
    }

    /**
     * Class name of the activity a tab's content Intent would start.
     */
    private static String screen(ShadowTabHost tabs, String tag) {
        return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void messageTabFollowsThePlatformsAppVersion() {
        // An empty version gives the bulletin screen on the message tab, while 3_1 gives the
        // custom message screen.
        ShadowTabHost tabs = open("");
        assertEquals(TabHostActivity.TAB_APP, host.get().getTabHost().getCurrentTabTag());
        assertEquals(MyAppActivity.class.getName(), screen(tabs, TabHostActivity.TAB_APP));
        assertEquals(BulletinMgtActivity.class.getName(), screen(tabs, TabHostActivity.TAB_MESSAGE));
        // Each host is destroyed before reopening, because open overwrites the field and tearDown
        // destroys only the last one.
        host.destroy();
        assertEquals(MessageCustomActivity.class.getName(), screen(open("3_1"), TabHostActivity.TAB_MESSAGE));
        host.destroy();
        // An app newer than the update_version this build declares (3_1) gets the standard message centre.
        assertEquals(MessageActivity.class.getName(), screen(open("3_2"), TabHostActivity.TAB_MESSAGE));
    }

    @Test
    public void pushesCountOnTheBadgeAndALocatedAlarmOpensTheMap() {
        // The unread count is static, so it is reset to 0 and the badge then shows exactly the 2
        // broadcast here.
        TabHostActivity.setUnreadCount(0);
        ShadowTabHost tabs = open("");
        TabHost.TabSpec message = tabs.getSpecByTag(TabHostActivity.TAB_MESSAGE);
        TextView badge = shadowOf(message).getIndicatorAsView().findViewById(R.id.tab_badge);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")
                .putExtra("notification_new_bltn_num", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badge.getText().toString());

        AppDownloader camera = new AppDownloader();
        // The item is set before the broadcast; the location flag switches to the map tab, and
        // getSharedHandle then returns this same object.
        TabHostActivity.setPendingMapItem(camera);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")
                .putExtra("notification_location_gis", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabHostActivity.TAB_MAP, host.get().getTabHost().getCurrentTabTag());
        assertSame(camera, TabHostActivity.getSharedHandle());
    }
}
