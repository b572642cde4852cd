package com.hikvision.gis.base.ui;

import android.content.Context;

/**
 * Text items of a wheel: getItemsCount items, each shown as getItem(index).
 */
public abstract class BaseWheelTextAdapter {

    protected Context context;

    protected BaseWheelTextAdapter(Context context) {
        this.context = context;
        init();
    }

    public abstract CharSequence getItem(int index);

    public abstract int getItemsCount();

    /**
     * Called once from the constructor, before the subclass sets its own fields.
     */
    protected void init() {
    }
}
