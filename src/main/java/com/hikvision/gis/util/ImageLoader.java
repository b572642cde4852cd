package com.hikvision.gis.util;

import android.content.Context;
import android.widget.ImageView;

import com.hikvision.gis.R;

public class ImageLoader {

    /**
     * url is passed as an Object. The options built from icon_loading and
     * info_loading_image_fail_bg are applied to this one load.
     */
    public static void load(Context ctx, ImageView view, Object url) {
        com.b.a.i.g options = new com.b.a.i.g()
                .h(R.drawable.info_loading_image_fail_bg).f(R.drawable.icon_loading);
        com.b.a.c_2.c(ctx)
                .b(new com.b.a.i.g().m())
                .b(url)
                .a(options)
                .a(view);
    }
}
