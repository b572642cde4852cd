/*
 * Decodes a bitmap from an image file path or a drawable resource, depending on the constructor
 * used, applying the caller's BitmapFactory.Options.
 */
package com.hikvision.gis.base.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Where BitmapLoader decodes from: a drawable resource or an image file.
 */
public class BitmapSource2 {

    private Context context;
    private int resId;
    private String path;

    public BitmapSource2(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public BitmapSource2(String path) {
        this.path = path;
    }

    public Bitmap decode(BitmapFactory.Options options) {
        // A non-null path takes precedence; otherwise the context and resId set by the resource
        // constructor are used.
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
