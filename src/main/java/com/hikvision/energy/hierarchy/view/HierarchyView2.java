package com.hikvision.energy.hierarchy.view;

import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;

import java.util.List;

/**
 * View side of the hierarchy: title text, current items, and restoring a level from a crumb.
 */
public interface HierarchyView2 {
    void showTitle(String title);

    /**
     * 展示当前层级的 item
     * @param items 子项
     * @param adapter 对应的子项adapter
     */
    void showContent(List items, HierarchyAdapter adapter);

    /**
     * 当选中标题框时
     */
    void changeTitleData();

}
