/*
 * Keeps bitmaps in memory keyed by URL through SoftReferences, so the garbage collector may
 * reclaim them under memory pressure. Every map access is synchronized on the map, since
 * ImageLoader reads it on the main thread and writes it from pool threads. Entries whose bitmap
 * was reclaimed are removed the next time they are looked up.
 */
package com.hikvision.gis.message.bulletin2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hikvision.gis.base.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Java soft references are intended to create... memory-sensitive caches,
 */
public class ImageMemoryCache {
    // Logger
    private static final String LOG_TAG = "ImageMemoryCache";

    // Map holding the cached bitmaps
    private HashMap<String, SoftReference<Bitmap>> softCache = null;

    public ImageMemoryCache() {
        softCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Returns null for a null or empty URL, a missing key or a reclaimed bitmap.
     */
    public Bitmap getBitmap(String url) {
        // Check if 'url' is there, if not return null
        if (softCache == null || url == null || TextUtils.isEmpty(url))
            return null;

        // Get the bitmap
        Bitmap map = null;
        SoftReference<Bitmap> bitmapReference;
        synchronized (softCache) {
            bitmapReference = softCache.get(url);
        }
        if (bitmapReference != null) {
            map = bitmapReference.get();

            if (map != null) {
                return map;
            } else {
                synchronized (softCache) {
                    softCache.remove(url);
                }
                Logger.debug(LOG_TAG, "getBitmapFromCache() mSoftBitmapCache.size:" + softCache.size());
            }
        } else {
            Logger.debug(LOG_TAG, "getBitmapFromCache() bitmapReference == null");
        }

        return null;
    }

    /**
     * A key already present keeps its old reference, even if that bitmap was reclaimed; null or
     * empty URLs and null bitmaps are ignored.
     */
    public void putBitmap(String url, Bitmap map) {
        if (softCache == null || map == null || url == null || TextUtils.isEmpty(url))
            return;

        synchronized (softCache) {
            if (!softCache.containsKey(url)) {
                softCache.put(url, new SoftReference<Bitmap>(map));
            }

            Logger.debug(LOG_TAG, "addBitmapToCache() mSoftBitmapCache.size:" + softCache.size());
        }
    }

    /**
     * Removing an absent key only logs the map size.
     */
    public void removeBitmap(String url) {
        if (softCache == null || url == null || TextUtils.isEmpty(url))
            return;

        synchronized (softCache) {
            if (softCache.containsKey(url)) {
                softCache.remove(url);
            }

            Logger.debug(LOG_TAG, "deleteBitmapFromCache mSoftBitmapCache.size:" + softCache.size());
        }
    }

    /**
     * Recycles each bitmap still held and not yet recycled before emptying the map, so those
     * bitmaps cannot be used after this call.
     */
    public void clear() {
        if (softCache == null) {
            return;
        }
        synchronized (softCache) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> itor = softCache.entrySet().iterator();
            if (itor != null) {
                while (itor.hasNext()) {
                    Bitmap bmp = itor.next().getValue().get();
                    if (bmp == null) {
                        continue;
                    }
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            softCache.clear();
        }
    }
}
