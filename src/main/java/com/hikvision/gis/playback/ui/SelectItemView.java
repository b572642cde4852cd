/*
 * Builds a row of a text label and an image, both vertically centered, that switches between a
 * normal and a selected color and drawable. The XML constructor first copies styled attributes
 * into the fields. initView then builds the two children from those fields, so it must run after
 * they are set. select and deselect later swap the look and record the state.
 */
package com.hikvision.gis.playback.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.gis.R;

public class SelectItemView extends LinearLayout {
    private String text = "";
    private int normalColor = Color.WHITE;
    /**
     * Stays 0 for the one-argument constructor; the XML path falls back to 20 px instead.
     */
    private int textSize = 0;
    private int leftMargin = 0;
    private int topMargin = 0;
    private int selectedColor = 0;
    private Drawable normalDrawable = null;
    private Drawable selectedDrawable = null;
    private boolean selected = false;

    private String tag = this.getClass().getSimpleName();

    private TextView textView = null;
    private ImageView imageView = null;

    public SelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray ta = context
                    .obtainStyledAttributes(attrs, R.styleable.SelectItemView);

            if (ta == null)
                return;

            // Attributes are read by literal index into the styleable array, so each index must
            // match the order of the declared attributes.
            text = ta.getString(0);
            Log.e(tag, "mSelectItemTxt: " + text);
            normalColor = ta.getColor(1,
                    Color.WHITE);
            // Read as pixels, which is why initView applies it with COMPLEX_UNIT_PX and does not
            // scale it a second time.
            textSize = ta.getDimensionPixelSize(
                    3, 20);
            leftMargin = ta.getDimensionPixelSize(
                    5, 0);
            topMargin = ta.getDimensionPixelSize(
                    6, 0);
            selectedColor = ta.getColor(
                    2, Color.BLUE);
            normalDrawable = ta
                    .getDrawable(8);
            selectedDrawable = ta
                    .getDrawable(9);
            selected = ta.getBoolean(
                    14, false);

            if (ta != null)
                ta.recycle();
        } catch (Exception e) {
            // Any exception keeps the defaults for every field not yet read, and construction
            // still goes on to initView.
            e.printStackTrace();
        }

        initView(context);
    }

    private void initView(Context context) {
        this.textView = new TextView(context);
        this.textView.setText(text);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams textParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = leftMargin;
        textParams.topMargin = topMargin;
        // With weights 2 and 3, spare row width is split 2:3. For example, 500 px of spare width
        // gives the text 200 px on top of its 100 px base and gives the image 300 px.
        textParams.width = 100;
        textParams.weight = 2;
        addView(this.textView, textParams);

        this.imageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = 0;
        imageParams.weight = 3;
        addView(imageView, imageParams);

        // This runs before layout, so both sizes log as 0.
        Log.e(tag, "Height: " + getHeight() + "Width: " + getWidth());

        // When selected without a selected drawable, the image is not set.
        if (selected) {
            if (selectedDrawable != null) {
                this.imageView.setImageDrawable(selectedDrawable);
            }
            this.textView.setTextColor(selectedColor);
        } else {
            if (normalDrawable != null) {
                this.imageView.setImageDrawable(normalDrawable);
            }
            this.textView.setTextColor(normalColor);
        }
    }

    /**
     * Passes selectedDrawable even when it is null, which clears the image, unlike the null check
     * in initView. The guard only skips the change if the children do not exist.
     */
    public void select() {
        if (imageView != null && textView != null) {
            this.imageView.setImageDrawable(selectedDrawable);
            this.textView.setTextColor(selectedColor);
            selected = true;
        }
    }

    /**
     * Mirrors select with the normal drawable and color, and clears the image when normalDrawable
     * is null.
     */
    public void deselect() {
        if (imageView != null && textView != null) {
            this.imageView.setImageDrawable(normalDrawable);
            this.textView.setTextColor(normalColor);
            selected = false;
        }
    }

}
