package com.hikvision.gis.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.hikvision.gis.base.util.bitmap.BitmapSource2;

import java.lang.ref.SoftReference;

/**
 * Decodes bitmaps sampled down to a wanted size; null when decoding fails or memory runs out.
 */
public class BitmapLoader {

    /**
     * A sampleSize of 0 or less picks the largest power of two that keeps the image at least
     * width x height, e.g. 1600x1200 for 400x300 gives 4. The size used stays in options.
     */
    public Bitmap loadBitmap(BitmapSource2 source, BitmapFactory.Options options, int sampleSize, int width, int height) {
        if (sampleSize <= 0) {
            options.inJustDecodeBounds = true;
            source.decode(options);
            sampleSize = 1;
            while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        return loadBitmap(source, options, width, height);
    }

    /**
     * Decodes with the sample size options already holds.
     */
    public Bitmap loadBitmap(BitmapSource2 source, BitmapFactory.Options options, int width, int height) {
        options.inJustDecodeBounds = false;
        try {
            return source.decode(options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap loadBitmap(String path, int width, int height) {
        return loadBitmap(path, width, height, 0);
    }

    public Bitmap loadBitmap(String path, int width, int height, int sampleSize) {
        return loadBitmap(new BitmapSource2(path), new BitmapFactory.Options(), sampleSize, width, height);
    }

    public void recycle(SoftReference<Bitmap> reference) {
        Bitmap bitmap = reference.get();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        reference.clear();
    }

    /**
     * Recycles every cached bitmap (null slots are skipped) and empties the cache.
     */
    public void recycleAll(SparseArray<SoftReference<Bitmap>> cache) {
        for (int i = 0; i < cache.size(); i++) {
            if (cache.valueAt(i) != null) {
                recycle(cache.valueAt(i));
            }
        }
        cache.clear();
    }
}
