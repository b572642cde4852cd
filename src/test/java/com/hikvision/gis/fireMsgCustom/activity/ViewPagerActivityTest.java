/*
 * Checks the picture preview for feedback media. It is started with an array of three paths, one
 * of them empty, and a start index. The pager must keep only the non-empty paths and open on the
 * requested page. It must decode both pictures into their ImageViews and move back to the first
 * page when asked. png writes small real PNG files into the cache folder so decoding has something
 * to load.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.await;
import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.hikvision.gis.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The large-picture preview of feedback media: empty paths are dropped, it opens at the index and pages. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    @Test
    public void showsTheGivenPicturesAndPagesBetweenThem() throws Exception {
        String[] datas = {png("a.png"), "", png("b.png")};
        ViewPagerActivity preview = Robolectric.buildActivity(ViewPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ViewPagerActivity.class).putExtra("datas", datas).putExtra("index", 1)).setup().get();
        ViewPager pager = preview.findViewById(R.id.dialog_viewpager);
        // Three paths go in, but the empty middle one is dropped, so the adapter counts 2 and
        // index 1 now points at b.png.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pictures load after setup, so await polls until both pages exist and each one's
        // ImageView holds a drawable.
        await(() -> pager.getChildCount() == 2 && shown(pager, 0) && shown(pager, 1));

        pager.setCurrentItem(0);
        idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * A page counts as shown once its ImageView has a drawable, which means the file was decoded.
     */
    private static boolean shown(ViewPager pager, int child) {
        return ((ImageView) pager.getChildAt(child).findViewById(R.id.pic_dialog_viewpager_iv)).getDrawable() != null;
    }

    /**
     * Public so other tests can reuse it. It writes a 4x4 ARGB bitmap as PNG under the given name
     * and returns that file's path.
     */
    public static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
