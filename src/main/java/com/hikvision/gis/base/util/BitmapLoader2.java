/*
 * Loads bitmaps identified by a context and an integer id through the inherited BitmapLoader
 * methods, wrapping each pair in a BitmapSource2.
 */
package com.hikvision.gis.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.gis.base.util.bitmap.BitmapSource2;

public class BitmapLoader2 extends BitmapLoader {

    public Bitmap loadBitmap(Context context, int id, int width, int height, int sampleSize) {
        BitmapSource2 bs = new BitmapSource2(context, id);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = loadBitmap(bs, options, sampleSize, width, height);
        if (bitmap == null) {
            // When the first load yields null, one retry is made with the same options and
            // inSampleSize raised by one.
            options.inSampleSize += 1;
            bitmap = loadBitmap(options, context, id, width, height);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(Context context, int id, int width, int height) {
        // Passes 0 as the sample size.
        return loadBitmap(context, id, width, height, 0);
    }

    public Bitmap loadBitmap(BitmapFactory.Options o, Context c, int res, int width, int height) {
        return loadBitmap(new BitmapSource2(c, res), o, width, height);
    }

}
