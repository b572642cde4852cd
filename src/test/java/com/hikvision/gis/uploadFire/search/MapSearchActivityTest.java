/*
 * Drives the place search screen under Robolectric end to end. The keyword goes into the search
 * box, and an enter key event starts the search. Draining the main looper lets the result reach
 * the list, and a click on the first row must set the activity result.
 */
package com.hikvision.gis.uploadFire.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The typed keyword is searched on enter and the tapped place goes back as 10001 + fire_location. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    @Test
    public void tappedPlaceIsReturned() {
        MapSearchActivity screen = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        EditText keyword = screen.findViewById(R.id.map_search_search_content_ed);
        keyword.setText("西溪");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Runs every message queued on the main looper, so any result posted back by the search
        // has reached the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.map_search_recyclerview);
        // Measures and lays out the list by hand so that its rows exist as child views. Without
        // this, getChildAt(0) has nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The keyword must give exactly one hit, so child 0 is the place whose title is checked
        // below.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();

        assertEquals(10001, shadowOf(screen).getResultCode());
        PoiItem picked = shadowOf(screen).getResultIntent().getParcelableExtra("fire_location");
        assertEquals("西溪湿地", picked.getTitle());
    }
}
