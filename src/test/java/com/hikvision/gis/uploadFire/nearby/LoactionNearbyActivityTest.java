/*
 * Opens the nearby-location screen, waits until its list has loaded, picks the single place and
 * checks the result handed back. The list is measured and laid out by hand at 480 by 800 so the
 * RecyclerView creates child views that can be clicked. The returned coordinates are compared with
 * a tolerance of 1e-6.
 */
package com.hikvision.gis.uploadFire.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.R;
import com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The place around the fix (断桥残雪) is listed; tapped, it centres the map and goes back as 10001 + fire_location. */
@RunWith(RobolectricTestRunner.class)
public class LoactionNearbyActivityTest {

    @Test
    public void listsPlacesAroundAndReturnsThePicked() throws Exception {
        LoactionNearbyActivity screen = Robolectric.buildActivity(LoactionNearbyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fire_location_nearby);
        // The adapter fills from another thread, so the test waits for its first item before
        // idling and laying out.
        FireFeedBackCustomActivityTest.await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the row only picks it; the confirm view then sets the result and finishes.
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.fire_location_sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10001, shadowOf(screen).getResultCode());
        LatLng picked = shadowOf(screen).getResultIntent().getParcelableExtra("fire_location");
        assertEquals(30.2588, picked.latitude, 1e-6);
        assertEquals(120.1515, picked.longitude, 1e-6);
    }
}
