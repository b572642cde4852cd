/*
 * Runs LoadingActivity against a PlatformServer started for each test and checks which screen it
 * opens for each stored login state: first start, stored auto-login session, valid or outdated
 * stored password, or nothing stored. setUp starts the server and stores its address as the server
 * IP, and tearDown stops it. next reuses LoginActivityTest's polling to wait for the started
 * intent and then pops it.
 */
package com.hikvision.gis.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.guide.GuideActivity;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.tab.TabHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher: first start, stored session, stored password (valid or not), nothing stored. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server.
     */
    private final PlatformServer server = new PlatformServer();
    private UserInfoStore prefs;

    @Before
    public void setUp() throws Exception {
        server.start();
        prefs = GlobalApplication.getInstance().getDevicePrefs();
        prefs.setServerIp(server.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the activity starts next, waiting for the login worker and the version request. */
    static Intent next(final Activity activity) throws InterruptedException {
        // Peeks so the wait does not consume the intent; the get below removes it.
        LoginActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideAndTheGuideOpensLogin() throws Exception {
        Intent guide = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        activity.findViewById(R.id.guide_exit_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Leaving the guide clears the first-start flag.
        assertFalse(prefs.isFirstStart());
    }

    @Test
    public void storedSessionLogsInByItselfAndOpensTheTabs() throws Exception {
        prefs.setFirstStart(false);
        prefs.setLogined(true);
        prefs.setUsername("admin");
        // The password is empty and an auto-login session id is set, so the automatic login can
        // only use the session.
        prefs.setPassword("");
        prefs.setAutoLoginSessionId("auto-admin-0001");

        Intent tabs = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(tabs.getBooleanExtra("supportPush", false));
    }

    @Test
    public void storedPasswordLogsInByItselfAndOpensTheTabs() throws Exception {
        prefs.setFirstStart(false);
        prefs.setLogined(true);
        prefs.setUsername("admin");
        prefs.setPassword("Admin12345");

        Intent tabs = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
        // A password login stores the auto-login session id, the same value the session test sets
        // by hand.
        assertEquals("auto-admin-0001", prefs.getAutoLoginSessionId());
    }

    @Test
    public void storedPasswordNoLongerValidOpensLoginWithTheReasonAndIsForgotten() throws Exception {
        prefs.setFirstStart(false);
        prefs.setLogined(true);
        prefs.setUsername("admin");
        prefs.setPassword("Changed12345");

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(activity.getString(R.string.login_user_password_error), ShadowToast.getTextOfLatestToast());
        // The rejected password is cleared to an empty string only later, hence the wait.
        LoginActivityTest.waitFor(() -> "".equals(prefs.getPassword()));
    }

    @Test
    public void nothingStoredOpensLogin() throws Exception {
        prefs.setFirstStart(false);
        Intent login = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
