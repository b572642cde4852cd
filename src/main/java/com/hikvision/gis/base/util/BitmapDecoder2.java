/*
 * Decodes a drawable resource into a bitmap within a maximum width and height, using the inherited
 * loadBitmap with a BitmapSource2 built from the context and resource id. The sample-size form
 * makes one attempt and, on a null result, retries once through the options overload with the same
 * Options object.
 */
package com.hikvision.gis.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.gis.base.util.bitmap.BitmapSource2;

public class BitmapDecoder2 extends BitmapLoader {
    public Bitmap decodeBitmap(Context context, int resource, int maxWidth, int maxHeight, int sampleSize) {
        BitmapSource2 source = new BitmapSource2(context, resource);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap result = loadBitmap(source, options, sampleSize, maxWidth, maxHeight);
        if (result == null) {
            // retry with a coarser sample size
            options.inSampleSize += 4;
            // Only one retry is made; a second null result is returned to the caller as is.
            result = decodeBitmap(options, context, resource, maxWidth, maxHeight);
        }
        return result;
    }

    public Bitmap decodeBitmap(Context context, int resource, int maxWidth, int maxHeight) {
        return decodeBitmap(context, resource, maxWidth, maxHeight, 0);
    }

    public Bitmap decodeBitmap(BitmapFactory.Options options, Context context, int resource, int maxWidth, int maxHeight) {
        return loadBitmap(new BitmapSource2(context, resource), options, maxWidth, maxHeight);
    }
}
