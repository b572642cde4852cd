/*
 * An ImageView showing one of two drawables according to a boolean state that starts off. Each
 * change of the state or of either drawable calls refresh, so the image follows the current pair.
 */
package com.hikvision.gis.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hikvision.gis.R;

/**
 * 两态按钮: 开/关各显示一张图 (布局属性 onBg/offBg, 或 setButtonOnBg/setButtonOffBg).
 */
public class SwitchButton extends ImageView {

    private int onBg;
    private int offBg;
    private boolean on = false;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Falls back to switch_button_on and switch_button_off when the layout gives no attribute.
        // The TypedArray is recycled once both reads are done.
        onBg = a.getResourceId(R.styleable.SwitchButton_onBg, R.drawable.switch_button_on);
        offBg = a.getResourceId(R.styleable.SwitchButton_offBg, R.drawable.switch_button_off);
        a.recycle();
        // Shows the off image from construction on.
        refresh();
    }

    public void setButtonOnBg(int resId) {
        onBg = resId;
        refresh();
    }

    public void setButtonOffBg(int resId) {
        offBg = resId;
        refresh();
    }

    public void switchOn() {
        on = true;
        refresh();
    }

    public void switchOff() {
        on = false;
        refresh();
    }

    /**
     * Shows the image of the current state again.
     */
    public void refresh() {
        setImageResource(on ? onBg : offBg);
    }
}
