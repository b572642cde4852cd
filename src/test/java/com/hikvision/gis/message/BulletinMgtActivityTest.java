/*
 * Checks the combined bulletin list. With 12 extra alarms it shows one system bulletin, one
 * platform bulletin and alarms newest first, marks the unread rows, and adds the rest of the
 * alarms on pull-up.
 */
package com.hikvision.gis.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.message.bulletin2.Bulletin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bulletin list: the first system and platform bulletin and the alarms, unread ones marked, more alarms on pull-up. */
@RunWith(RobolectricTestRunner.class)
public class BulletinMgtActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        TestBulletins.reset();
    }

    @Test
    public void listsEachTypeWithItsUnreadMarkAndLoadsMoreAlarms() throws Exception {
        // 12 extra alarms are created, A101 to A112; each one is a minute older than the one
        // before it.
        TestBulletins.login(dir.getRoot(), 12, "AM");
        BulletinMgtActivity activity = Robolectric.buildActivity(BulletinMgtActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // Header rows shift adapter positions, so every index and count below is offset by this
        // amount.
        int headers = list.getHeaderViewsCount();
        // The first load holds ten bulletin rows.
        TestBulletins.waitFor(() -> list.getAdapter().getCount() - headers == 10);
        StringBuilder ids = new StringBuilder();
        StringBuilder unread = new StringBuilder();
        for (int i = headers; i < headers + 4; i++) {
            ids.append(((Bulletin) list.getAdapter().getItem(i)).getId()).append(' ');
            View row = list.getAdapter().getView(i, null, list);
            // The unread marker on each row is read from a freshly bound view, giving 1 when
            // visible and 0 otherwise.
            unread.append(row.findViewById(R.id.unread_count_iv).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        assertEquals("S1 P1 A3 A2 ", ids.toString());
        // S1, P1 and A3 are unread and A2 is read, so the marks read 1110.
        assertEquals("1110", unread.toString());

        // A pull-up loads the next page: 16 minus 10 gives six more rows, and the last one is
        // A112, the oldest extra alarm.
        activity.onPullUpToRefresh(null);
        TestBulletins.waitFor(() -> list.getAdapter().getCount() - headers == 16);
        assertEquals("A112", ((Bulletin) list.getAdapter().getItem(headers + 15)).getId());
    }
}
