/*
 * Generic click callback passing the clicked view, its position and the item.
 */
package com.hikvision.gis.e.listener;

import android.view.View;

/**
 * 描述:item点击事件
 * <p/>
 */
public interface ItemClickListener<O> {
    void onItemClick(View view, int position, O o);
}
