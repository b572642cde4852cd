/*
 * Subclasses ScrollView with only the three standard constructors, each passed straight to the
 * superclass, and overrides nothing, so it behaves as a plain ScrollView.
 */
package com.hikvision.gis.fireMsgCustom.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
