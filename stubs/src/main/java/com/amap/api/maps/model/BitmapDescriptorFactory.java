package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Gaode's BitmapDescriptorFactory. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    /** The map's own pin. */
    public static BitmapDescriptor defaultMarker() {
        // The descriptor holds no image, where Gaode's holds its built-in pin.
        return new BitmapDescriptor(null, 0);
    }
}
