/*
 * Writes a PNG through ViewPagerActivityTest.png, opens the picture preview on its path, and waits
 * until the image view shows a bitmap drawable.
 */
package com.hikvision.gis.fireMsg.activity;

import static com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.hikvision.gis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feedback picture opened from the feedback list. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPictureActivityTest {

    @Test
    public void showsThePictureItIsGiven() throws Exception {
        String path = com.hikvision.gis.fireMsgCustom.activity.ViewPagerActivityTest.png("c.png");
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreviewPictureActivity.class).putExtra("picture_path", path)).setup().get();
        ImageView picture = preview.findViewById(R.id.preview_iv);
        // The drawable may be set later than setup returns, so await keeps running the looper
        // until one appears.
        await(() -> picture.getDrawable() != null);
        // Requiring a BitmapDrawable rules out any other kind of drawable having been set.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }
}
