// Small working replacement for xutils' BitmapDisplayConfig (not served on Maven Central): the
// display settings BitmapUtils hands to its load callbacks.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
