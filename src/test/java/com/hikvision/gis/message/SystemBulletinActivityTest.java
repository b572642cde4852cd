/*
 * Checks the system bulletin list with 11 extra system bulletins. It covers first-page loading,
 * marking them read, a pushed bulletin being added through the notification broadcast, and pull-up
 * paging. It also checks that an unknown session shows the reload view and a toast carrying the
 * error code.
 */
package com.hikvision.gis.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.message.bulletin2.BulletinDetail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** System bulletins: the list marks them read, pages on pull-up and takes in a pushed one. */
@RunWith(RobolectricTestRunner.class)
public class SystemBulletinActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        TestBulletins.reset();
    }

    /**
     * Title of the BulletinDetail at adapter position i.
     */
    private static String title(ListView list, int i) {
        return ((BulletinDetail) list.getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void listsReadsPagesAndTakesInAPushedBulletin() throws Exception {
        // 11 extra system bulletins are created, S101 to S111; S101 is the newest of them.
        TestBulletins.login(dir.getRoot(), 11, "SM");
        int unread = TestBulletins.unread().getTotalCount();
        SystemBulletinActivity activity = Robolectric.buildActivity(SystemBulletinActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bullentin_lv);
        TestBulletins.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("密码即将过期", title(list, 0));
        assertEquals(0, TestBulletins.unread().getSmCount());
        // Opening the list clears every system unread, which accounts for a drop of 12 in the
        // total.
        assertEquals(unread - 12, TestBulletins.unread().getTotalCount());

        // The push broadcast names S110, the tenth extra bulletin, and the screen fetches it and
        // appends it as row 10.
        activity.sendBroadcast(new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW").putExtra("bulletinId", "S110"));
        TestBulletins.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("SM 公告 10", title(list, 10));

        // After the push, the pull-up brings the count only to 12, with S111 last, so S110 is not
        // listed twice.
        activity.onPullUpToRefresh(null);
        TestBulletins.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("SM 公告 11", title(list, 11));
    }

    @Test
    public void anEndedSessionShowsReloadWithTheCode() throws Exception {
        // The login uses the default data with no extra bulletins.
        TestBulletins.login(dir.getRoot(), 0);
        // Replacing the session id with one the server never issued makes the list request fail.
        GlobalApplication.getInstance().getDevicePrefs().setSessionId("ended");
        SystemBulletinActivity activity = Robolectric.buildActivity(SystemBulletinActivity.class).setup().get();
        View reload = activity.findViewById(R.id.reload_tv);
        TestBulletins.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // The failure toast puts the server's error code, 162, in parentheses after the message.
        assertEquals("获取系统消息失败(162)", ShadowToast.getTextOfLatestToast());
    }
}
