// Small working replacement for xutils' BitmapLoadFrom (not served on Maven Central): where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
