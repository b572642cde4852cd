/*
 * Hosts BulletinMgtFragment in a FragmentActivity whose parent is a plain Activity, after
 * TestBulletins signs in over a temporary folder. It waits for four bulletins below the list's
 * header views, checks their order, then clicks the third and expects AlarmBulletinDetailActivity
 * with that bulletin's id. A pushed alarm whose title is a text, a reporter and a number separated
 * by '#' is inserted into BulletinManager and found by typing a search term. Clicking it opens
 * FireAlarmDetailActivity with its id and the reporter taken from the title's second part.
 */
package com.hikvision.gis.fireMsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.fire.FireAlarmDetailActivity;
import com.hikvision.gis.message.AlarmBulletinDetailActivity;
import com.hikvision.gis.message.TestBulletins;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.Bulletin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other messages: the platform's bulletins fill the list and an alarm row opens its detail; a pushed fire alarm, found by a search, the fire alarm detail. */
@RunWith(RobolectricTestRunner.class)
public class BulletinMgtFragmentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        TestBulletins.reset();
    }

    @Test
    public void fillsFromThePlatformAndTheAlarmRowOpensItsDetail() throws Exception {
        TestBulletins.login(dir.getRoot(), 0);
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment's activity is given a parent, as when it is shown inside a tab host;
        // started activities are still read from host.
        shadowOf(host).setParent(tabs);
        BulletinMgtFragment fragment = new BulletinMgtFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // The pull-to-refresh list adds header rows, so every adapter position below is offset by
        // this count.
        int headers = list.getHeaderViewsCount();
        TestBulletins.waitFor(() -> list.getAdapter().getCount() - headers == 4);
        StringBuilder ids = new StringBuilder();
        // Positions headers through headers + 3 hold the four bulletins in list order.
        for (int i = headers; i < headers + 4; i++) {
            ids.append(((Bulletin) list.getAdapter().getItem(i)).getId()).append(' ');
        }
        assertEquals("S1 P1 A3 A2 ", ids.toString());

        // headers + 2 is the third bulletin, A3.
        list.performItemClick(null, headers + 2, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmBulletinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A3", detail.getStringExtra("bulletinId"));

        Bulletin pushed = new Bulletin();
        pushed.setId("F1");
        pushed.setType("AM");
        pushed.setTitle("支队大楼门口温感告警#值班员#1");
        // Inserted straight into the manager rather than fetched from the platform.
        BulletinManager.getInstance().insertBulletin(pushed);
        ((EditText) fragment.getView().findViewById(R.id.search_content_et)).setText("温感");
        // The filter runs after the text changes; a child past the headers shows that a match is
        // listed, and the click below takes the first one.
        TestBulletins.waitFor(() -> list.getChildCount() > headers);
        list.performItemClick(null, headers, 0);
        detail = shadowOf(host).getNextStartedActivity();
        assertEquals(FireAlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F1", detail.getStringExtra("bulletinId"));
        assertEquals("值班员", detail.getStringExtra("reporter"));
    }
}
