package com.hikvision.energy.hierarchy.view;

import android.view.View;

/**
 * 标题 事件: item点击和 clear 事件
 */

public interface TitleItemListener {
    /**
     * item is the title text at that position. onClear is reported separately.
     */
    void onItemClick(View view,int position,String item);
    void onClear();
}
