/*
 * Loads one image from any model Glide accepts into an ImageView, with a listener that marks
 * failures on the view. On failure the view's background is set to a fixed failure drawable. On
 * success the drawable passes through handleResource, which does nothing. Both callbacks return
 * false, so Glide still performs its normal handling of the result on the view.
 */
package com.hikvision.gis.fireMsg.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hikvision.gis.R;

/**
 * Description: 用于加载消息处理过程中的图片
 */

public class FireImageLoader {

    public void loadImage(Context context, Object object, final ImageView imageView) {
        //通过Glide加载单张图片
        Glide.with(context)
                .load(object)
                .listener(new RequestListener() {

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource, boolean isFirstResource) {
                        // The cast holds because Glide.with(context).load(...) builds a Drawable
                        // request.
                        return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        imageView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
                        // Returning false lets Glide go on to notify the target of the failure as
                        // usual.
                        return false;
                    }

                    public boolean handleResource(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide place the loaded drawable into the view;
                        // returning true would stop that.
                        return false;
                    }
                }).into(imageView);
    }

}
