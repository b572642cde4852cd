/*
 * Loads an image into an ImageView with Glide, center-cropped, showing a loading icon until it
 * arrives and a failure background if loading fails; url goes straight to Glide's load, so any
 * model type Glide accepts works.
 */
package com.hikvision.gis.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.gis.R;

public class ImageLoader {

    public static void load(Context ctx, ImageView view, Object url) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.info_loading_image_fail_bg).placeholder(R.drawable.icon_loading);
        Glide.with(ctx)
                .applyDefaultRequestOptions(new RequestOptions().centerCrop())
                .load(url)
                .apply(options)
                .into(view);
    }
}
