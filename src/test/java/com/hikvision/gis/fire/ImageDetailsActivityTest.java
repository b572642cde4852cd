/*
 * Starts a PlatformServer on loopback and opens the picture viewer with two download URLs, for ids
 * p1 and p2, at position 1. It checks that the pager holds two pages and that the page text reads
 * 2/2. It waits until both TouchImageView pages report a successful load, then pages back to the
 * first picture and expects 1/2. The server is stopped in a finally block, so a failing assertion
 * does not leave it running.
 */
package com.hikvision.gis.fire;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.await;
import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.fire.ui.TouchImageView;
import com.hikvision.gis.stub.server.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture viewer of the alarm details, on pictures the platform server serves on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {

    @Test
    public void showsTheGivenPicturesAndPagesBetweenThem() throws Exception {
        PlatformServer server = new PlatformServer();
        server.start();
        try {
            String kms = "http://" + server.address() + "/kms/services/rest/dataInfoService/downloadFile?id=";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
                    .putStringArrayListExtra("imageUrls", new ArrayList<>(Arrays.asList(kms + "p1", kms + "p2")))
                    .putExtra("image_position", 1);
            ImageDetailsActivity viewer = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
            ViewPager pager = viewer.findViewById(R.id.view_pager);
            TextView page = viewer.findViewById(R.id.page_text);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("2/2", page.getText().toString());

            // The child count is checked first so the loaded casts never reach for a page that is
            // not there yet.
            await(() -> pager.getChildCount() == 2 && loaded(pager, 0) && loaded(pager, 1));
            // A bitmap one pixel wide is expected, so the drawable must have been decoded from the
            // bytes the server returned.
            assertEquals(1, ((BitmapDrawable) ((TouchImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());

            pager.setCurrentItem(0);
            // The main looper is idled so any posted update to the page text runs before the
            // check.
            idle();
            assertEquals("1/2", page.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the success flag that TouchImageView keeps for its last load.
     */
    private static boolean loaded(ViewPager pager, int child) {
        return ((TouchImageView) pager.getChildAt(child)).loadImageSuccess;
    }
}
