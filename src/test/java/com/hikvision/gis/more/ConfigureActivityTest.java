/*
 * Checks the More tab. The logout test confirms the dialog and expects the logged-in flag cleared,
 * KeepLiveService and then NotificationService stopped, LoginActivity started and the tab
 * finished. The entry test clicks each row in turn and matches the screen it starts, then opens
 * the guide from the last intent to see that it stays up.
 */
package com.hikvision.gis.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.gis.R;
import com.hikvision.gis.about.AboutActivity;
import com.hikvision.gis.account.AccountActivity;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.flow.FlowActivity;
import com.hikvision.gis.guide.GuideActivity;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.keepLive.KeepLiveService;
import com.hikvision.gis.location.LocationActivity;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.scan.CaptureActivity;
import com.hikvision.gis.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab: its entries, the guide, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {
    /**
     * The application instance is shared with the activities, so prefs set here are the ones they
     * read.
     */
    private final GlobalApplication app = GlobalApplication.getInstance();

    @Test
    public void logoutStopsPushAndReturnsToLogin() {
        // The flag is set first so that the test can see logout clear it.
        app.getDevicePrefs().setLogined(true);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.logOut).performClick();
        // Logout asks for confirmation, and the test presses the positive button of that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout work posted to the main looper runs here, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getDevicePrefs().isLogined());
        // Stopped services are dequeued in the order they were stopped: keep-alive first, then
        // push notifications.
        assertEquals(KeepLiveService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity is told through mCancelIsClick that the user logged out.
        assertTrue(login.getBooleanExtra("mCancelIsClick", false));
        assertTrue(more.isFinishing());
    }

    @Test
    public void eachEntryOpensItsScreenAndTheGuideShows() {
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        // Parallel arrays: the click target at index i must start the screen at the same index.
        int[] ids = {R.id.Config_location_layout, R.id.scan_layout, R.id.set_layout, R.id.account_layout,
                R.id.TrafficStatisticsLayout, R.id.Config_ImageManager_layout, R.id.aboutRelativeLayout,
                R.id.helpRelativeLayout};
        Class<?>[] screens = {LocationActivity.class, CaptureActivity.class, SettingActivity.class,
                AccountActivity.class, FlowActivity.class, ImagesManagerActivity.class, AboutActivity.class,
                GuideActivity.class};
        // Kept outside the loop, so after the last pass it holds the intent from the help entry.
        Intent open = null;
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            open = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            if (ids[i] == R.id.set_layout) {
                // The settings screen is started for a result; Robolectric also records it in the
                // for-result queue, where request code 2 is read.
                assertEquals(2, shadowOf(more).getNextStartedActivityForResult().requestCode);
            }
        }
        // The guide is built from the help entry's own intent and must not finish straight away.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        assertFalse(guide.isFinishing());
    }
}
