/*
 * ImageView that shows one of two drawables: the selected one read from the first attribute of the
 * liveScreenChangeImage styleable, or the fixed fullscreen_point resource as the unselected image.
 */
package com.hikvision.gis.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hikvision.gis.R;

/**
 * 可在选中图片与默认图片之间切换的标记点ImageView
 */
public class LiveMarkImageView extends ImageView {
    private Drawable defaultDrawable = null;
    private Drawable selectedDrawable = null;

    public LiveMarkImageView(Context context) {
        super(context);

    }

    /**
     * Only this XML constructor loads the two drawables; the other constructors leave both null.
     */
    public LiveMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Any exception while reading attributes or resources is logged and swallowed, which
            // can leave either drawable null.
            TypedArray image_drawable = context.obtainStyledAttributes(attrs, R.styleable.liveScreenChangeImage);
            if (image_drawable != null) {
                selectedDrawable = image_drawable.getDrawable(0);
                image_drawable.recycle();
            }
            defaultDrawable = context.getResources().getDrawable(R.drawable.fullscreen_point);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveMarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing unless both drawables were loaded, so views built by the other constructors
     * keep whatever image they already show.
     */
    public void setSelectState(boolean isSelect) {
        if (selectedDrawable != null && defaultDrawable != null) {
            if (isSelect) {
                setImageDrawable(selectedDrawable);
            } else {
                setImageDrawable(defaultDrawable);
            }
        }
    }
}
