package com.hikvision.gis.fireMsg.listener.action;

import android.view.View;

/**
 * 列表的各项操作监听器
 */
public interface ItemActionListener<T> {

    /**
     * @param parentView 当前项的整体
     * @param position 当前项在列表中的位置
     * @param item 当前项的数据包装类
     */
    void onItemClick(View parentView, int position, T item);

    /**
     * @param parentView 当前项的整体
     * @param position 当前项在列表中的位置
     * @param item 当前项的数据包装类
     */
    void onItemLongClick(View parentView, int position, T item);

    /**
     * @param parentView 当前项的整体
     * @param position 当前项在列表中的位置
     * @param item 当前项的数据包装类
     */
    void onItemMoreClick(View parentView, int position, T item);

    /**
     * Unlike the other callbacks this one gets no view, position or item; what it clears is left
     * to the implementer.
     */
    void reset();
}
