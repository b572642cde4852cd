/*
 * Checks the platform bulletin list against data with 11 extra platform bulletins. Opening the
 * screen shows the first ten, marks every platform bulletin read on the server and in
 * BulletinManager, and pages by pull-up until a no-more toast appears.
 */
package com.hikvision.gis.message;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.hikvision.gis.R;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.BulletinDetail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Platform bulletins: the list marks them read and pages on pull-up until there are no more. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBulletinActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        TestBulletins.reset();
    }

    @Test
    public void listsReadsAndPagesToTheEnd() throws Exception {
        // 11 extra platform bulletins are created, P101 to P111.
        TestBulletins.login(dir.getRoot(), 11, "PM");
        // The total unread count is taken before the screen opens so that the drop can be
        // measured.
        int unread = TestBulletins.unread().getTotalCount();
        PlatformBulletinActivity activity = Robolectric.buildActivity(PlatformBulletinActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bullentin_lv);
        TestBulletins.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("平台升级通知", ((BulletinDetail) list.getAdapter().getItem(0)).getTitle());
        assertEquals(0, TestBulletins.unread().getPmCount());
        // The total falls by 12, which is the whole platform unread count, because the platform
        // count becomes zero.
        assertEquals(unread - 12, TestBulletins.unread().getTotalCount());
        // The local copy of P1 is also flagged as checked, not only the server count.
        assertEquals(true, BulletinManager.getInstance().findBulletinById("P1").isChecked());

        // The second page brings two more rows, for 12 in all.
        activity.onPullUpToRefresh(null);
        TestBulletins.waitFor(() -> list.getAdapter().getCount() == 12);
        // A third pull-up finds nothing more, shows the no-more toast and leaves the list at 12.
        activity.onPullUpToRefresh(null);
        TestBulletins.waitFor(() -> activity.getString(R.string.more_bullentin_no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
    }
}
