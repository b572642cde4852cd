/*
 * Checks that the state preferences' stored date starts as today and that the traffic counters and
 * date survive a restart done through UserInfoStoreTest.restart. It also checks that the track
 * preferences keep a stored screen density across a restart.
 */
package com.hikvision.gis.base.config;

import static org.junit.Assert.assertEquals;

import com.hikvision.gis.base.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatePreferencesTest {

    @Test
    public void countersStartOnTodayAndKeepTheirTotalsAcrossRestart() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        StatePreferences flow = app.getStatePrefs();
        Calendar now = Calendar.getInstance();
        // The counters stamp days with Calendar.MONTH as it is and compare the stored date with it.
        String today = String.format(Locale.ENGLISH, "%04d%02d%02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertEquals(today, flow.getDate());

        flow.setDayFlow(flow.getDayFlow() + 1000L);
        flow.setMonthFlow(flow.getMonthFlow() + 1000L);
        // Starting from zero in a fresh app, the day total is 1000 before the restart and 1500
        // after adding 500, even though the stored date is no longer today.
        flow.setDate("20000101");
        // restart gives a new application that reads the stored values back.
        StatePreferences reread = UserInfoStoreTest.restart(app).getStatePrefs();
        reread.setDayFlow(reread.getDayFlow() + 500L);
        assertEquals(1500L, reread.getDayFlow());
        assertEquals(1000L, reread.getMonthFlow());
        assertEquals("20000101", reread.getDate());
    }

    @Test
    public void theScreenDensityStoredAtLoginIsReadBackAfterRestart() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        app.getTrackPrefs().setScreenDensity(2.0f);
        // A delta of 0 means the density read back must equal 2.0 exactly.
        assertEquals(2.0f, UserInfoStoreTest.restart(app).getTrackPrefs().getScreenDensity(), 0f);
    }
}
