package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Gaode's BitmapDescriptor: holds the bitmap or the drawable resource it was made from. */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
