package com.hikvision.gis.fireMsg.listener;

import android.view.View;

/**
 * 列表Item的点击事件监听器
 */
public interface ItemClickListener<T> {

    /**
     * 每一项的点击事件
     * @param parent 当前项的整体
     * @param position 当前项在列表中的位置
     * @param item 当前项的数据包装类
     */
    void onItemClick(View parent, int position, T item);
}
