/*
 * Starts in-app navigation from a fixed origin at 30.26, 120.15 to the destination in the latitude
 * and longitude extras. It then uses the selector menu's change item to switch between driving and
 * walking. chooseChange reads the item's label before tapping it, so the label names the mode
 * being switched to. idle() runs the main looper after start and after each switch so that the
 * screen texts are current.
 */
package com.hikvision.gis.route.navigations.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.gis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** In-app navigation on the Gaode navigation stand-in: drive first, the menu switches to walking and back. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {

    @Test
    public void switchesBetweenDriveAndWalk() {
        // about 2.2 km north
        ActivityController<NaviActivity> controller = start(30.28, 120.15);
        NaviActivity navi = controller.get();
        // The first route is a drive, with its distance shown in 公里 and its time labelled 驾车.
        assertTrue(text(navi, R.id.navi_fragment_distance).endsWith("公里"));
        assertTrue(text(navi, R.id.navi_fragment_time).startsWith("驾车"));

        assertEquals("切换步行", chooseChange(navi));
        assertTrue(text(navi, R.id.navi_fragment_time).startsWith("步行"));

        assertEquals("切换驾车", chooseChange(navi));
        assertTrue(text(navi, R.id.navi_fragment_time).startsWith("驾车"));
        controller.destroy();
    }

    @Test
    public void refusesToWalkBeyondOneHundredKilometres() {
        // about 156 km to the north-east
        ActivityController<NaviActivity> controller = start(31.2, 121.4);
        NaviActivity navi = controller.get();
        // At this distance the switch is refused with a toast, and the time still reads 驾车.
        chooseChange(navi);
        assertEquals("步行距离过长，建议采用其他方式出行", ShadowToast.getTextOfLatestToast());
        assertTrue(text(navi, R.id.navi_fragment_time).startsWith("驾车"));
        controller.destroy();
    }

    @Test
    public void walkingWithoutADestinationKeepsTheScreen() {
        ActivityController<NaviActivity> controller = start(0, 0);
        // Only the label is asserted, so the test passes as long as the tap and destroy run
        // without throwing.
        assertEquals("切换步行", chooseChange(controller.get()));
        controller.destroy();
    }

    private static ActivityController<NaviActivity> start(double latitude, double longitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
                .putExtra("latitude", latitude).putExtra("longitude", longitude)
                .putExtra("slatitude", 30.26).putExtra("slongitude", 120.15);
        // setup() creates, starts and resumes the activity. Idling afterwards runs the work it
        // posted on the main looper.
        ActivityController<NaviActivity> controller = Robolectric.buildActivity(NaviActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Opens the menu and taps its change item; gives the item's text. */
    private static String chooseChange(NaviActivity navi) {
        navi.findViewById(R.id.navigation_selector).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View change = menu.getContentView().findViewById(R.id.navigation_change);
        String label = ((TextView) change).getText().toString();
        change.performClick();
        idle();
        return label;
    }

    private static String text(NaviActivity navi, int id) {
        return ((TextView) navi.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
