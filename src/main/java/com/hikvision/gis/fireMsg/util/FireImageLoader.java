package com.hikvision.gis.fireMsg.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.b.a.d.b.p;
import com.b.a.i.a.n;
import com.b.a.i.f_2;
import com.hikvision.gis.R;

/**
 * Description: 用于加载消息处理过程中的图片
 */

public class FireImageLoader {

    public void loadImage(Context context, Object object, final ImageView imageView) {
        //通过Glide加载单张图片
        com.b.a.c_2.c(context)
                .b(object)
                .a(new f_2() {

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   n target, com.b.a.d.a_2 dataSource, boolean isFirstResource) {
                        // The cast assumes the loaded resource is a Drawable, otherwise
                        // ClassCastException.
                        return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable p e, Object model, n target, boolean isFirstResource) {
                        // On failure the only change is the fallback background, which stays on
                        // the view.
                        imageView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
                        // false, so the failure is not reported as handled here.
                        return false;
                    }

                    public boolean handleResource(Drawable resource, Object model, n<Drawable> target, com.b.a.d.a_2 dataSource, boolean isFirstResource) {
                        // Always returns false, so a ready resource gets no special handling here.
                        return false;
                    }
                }).a(imageView);
    }

}
