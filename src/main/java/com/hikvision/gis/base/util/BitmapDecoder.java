/*
 * Prepares BitmapFactory options for reduced-size decoding of image files: a bounds-only pass
 * fills in the image dimensions, then inJustDecodeBounds is cleared and a subsample factor and the
 * ARGB_4444 config are set before the real decode.
 */
package com.hikvision.gis.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapDecoder {

    public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, opt);

        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sampleSize;
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = null;
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            // With inJustDecodeBounds set, this pass only fills outHeight and outWidth.
            BitmapFactory.decodeFile(path, opt);
            int height = opt.outHeight;
            int width = opt.outWidth;
            opt.inJustDecodeBounds = false;
            // The larger integer ratio wins, e.g. a 4000×3000 image with reqHeight 800 and
            // reqWidth 1000 gives max(5, 3) = 5; a zero reqHeight or reqWidth throws
            // ArithmeticException out of this method.
            opt.inSampleSize = Math.max(height/reqHeight,width/reqWidth);
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            try {
                // Exceptions and OutOfMemoryError are printed and leave bitmap null, as does a
                // missing file.
                bitmap = BitmapFactory.decodeFile(path, opt);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
