/*
 * A plain ListView subclass with the two constructors that code and layout inflation need; it adds
 * no behaviour.
 */
package com.hikvision.gis.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 公告列表 (布局中使用的 ListView).
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
