/*
 * Checks the traffic screen against counters kept in StatePreferences. setUp stores byte counts
 * for this session, the day, the month and all history. The screen must show each one with a unit
 * and surrounding spaces, and the clear button must zero all four. A stored date from another day
 * or month must make that period show zero when the screen opens.
 */
package com.hikvision.gis.flow;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.StatePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Traffic: the counters as kept, zeroed by the clear button, and day and month starting again. */
@RunWith(RobolectricTestRunner.class)
public class FlowActivityTest {
    private final StatePreferences flow = GlobalApplication.getInstance().getStatePrefs();

    @Before
    public void setUp() {
        flow.setThisTimeFlow(512000L);
        flow.setDayFlow(2048000L);
        flow.setMonthFlow(3072000L);
        // As the assertions show, 512,000 bytes read 512.00KB, 2,048,000 read 2.00MB, 3,072,000
        // read 3.00MB and this product reads 2.00GB.
        flow.setHistoryFlow(2048L * 1024 * 1000);
    }

    private static String text(FlowActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountersAndClearsThem() {
        FlowActivity a = Robolectric.buildActivity(FlowActivity.class).setup().get();
        assertEquals(" 512.00KB ", text(a, R.id.flow_time_txt));
        assertEquals(" 2.00MB ", text(a, R.id.flow_day_txt));
        assertEquals(" 3.00MB ", text(a, R.id.flow_month_txt));
        assertEquals(" 2.00GB ", text(a, R.id.flow_history_txt));

        a.findViewById(R.id.clearFlowBtn).performClick();
        assertEquals(" 0.00KB ", text(a, R.id.flow_history_txt));
        assertEquals(0L, flow.getThisTimeFlow() + flow.getDayFlow() + flow.getMonthFlow() + flow.getHistoryFlow());
    }

    @Test
    public void anotherDayOrMonthShowsZero() {
        String today = flow.getDate();
        // Keeps the year and month of the stored yyyyMMdd date but sets the day to 01 or 02,
        // whichever differs from today's, so only the day counter shows zero.
        flow.setDate(today.substring(0, 6) + (today.endsWith("01") ? "02" : "01"));
        FlowActivity a = Robolectric.buildActivity(FlowActivity.class).setup().get();
        assertEquals(" 0.00KB ", text(a, R.id.flow_day_txt));
        assertEquals(" 3.00MB ", text(a, R.id.flow_month_txt));

        // A date in another year and month resets the shown month counter as well, while history
        // is kept.
        flow.setDate("19990101");
        a = Robolectric.buildActivity(FlowActivity.class).setup().get();
        assertEquals(" 0.00KB ", text(a, R.id.flow_month_txt));
        assertEquals(" 2.00GB ", text(a, R.id.flow_history_txt));
        // Only the display reset: the stored day counter still holds its original 2,048,000.
        assertEquals(2048000L, flow.getDayFlow());
    }
}
