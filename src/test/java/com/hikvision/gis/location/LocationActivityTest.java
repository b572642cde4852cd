/*
 * Opens LocationActivity under Robolectric and checks the map's starting centre, the coordinate
 * form and the marker placed by a locate. The locate button becomes enabled only once all six
 * degree, minute and second fields are filled. A second test checks how a pasted seconds value is
 * trimmed.
 */
package com.hikvision.gis.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hikvision.gis.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coordinate locator on the Gaode stand-ins (located at 30.2609,120.1466 by amap-stand-in.txt). */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void movesToTheTypedCoordinatesAndShowsTheirAddress() {
        LocationActivity locator = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Drains work the activity posted during setup so the map is centred before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = ((MapView) locator.findViewById(R.id.map_view)).getMap();
        assertEquals(new LatLng(30.2609, 120.1466), map.getCameraPosition().target);
        assertEquals(View.VISIBLE, locator.findViewById(R.id.fire_location_layout_iv_icon).getVisibility());

        // 120°9'5.4" E, 30°15'31.68" N
        View locate = locator.findViewById(R.id.location_tv_promptly_location);
        type(locator, R.id.location_ed_longitude_limit, "120");
        type(locator, R.id.location_ed_longitude_minute, "9");
        type(locator, R.id.location_ed_longitude_second, "5.4");
        type(locator, R.id.location_ed_latitude_limit, "30");
        type(locator, R.id.location_ed_latitude_minute, "15");
        // Five of the six fields are filled, so locate is still disabled.
        assertFalse(locate.isEnabled());
        type(locator, R.id.location_ed_latitude_second, "31.68");
        assertTrue(locate.isEnabled());

        locate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Locating leaves exactly one marker on screen, titled with the address found for the
        // point.
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("浙江省杭州市西湖区断桥残雪", markers.get(0).getTitle());
        // Decimal degrees: 30 + 15/60 + 31.68/3600 = 30.2588 and 120 + 9/60 + 5.4/3600 = 120.1515,
        // compared within 1e-4.
        assertEquals(30.2588, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(120.1515, map.getCameraPosition().target.longitude, 1e-4);
        // The centre icon shown at start is hidden once a marker is placed.
        assertEquals(View.INVISIBLE, locator.findViewById(R.id.fire_location_layout_iv_icon).getVisibility());
    }

    @Test
    public void aPastedSecondKeepsThreeIntegerDigitsAndFourDecimals() {
        LocationActivity locator = Robolectric.buildActivity(LocationActivity.class).setup().get();
        type(locator, R.id.location_ed_longitude_second, "12345.678901");
        // From 12345.678901, the integer part keeps its first three digits and the fraction its
        // first four, giving 123.6789.
        assertEquals("123.6789", ((TextView) locator.findViewById(R.id.location_ed_longitude_second)).getText().toString());
    }

    private static void type(LocationActivity locator, int id, String text) {
        ((TextView) locator.findViewById(id)).setText(text);
    }
}
