/*
 * Delivers a loaded list of image strings under a given key.
 */
package com.hikvision.gis.uploadFire.callback;

import java.util.List;

public interface ImageListCallback {
    void onImagesLoaded(String key, List<String> images);
}
