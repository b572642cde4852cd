/*
 * Reports which title was picked, along with the view control that owns it.
 */
package com.hikvision.energy.hierarchy.view;

/**
 * 标题栏选中监听
 */

public interface OnSelectListener {
    void onSelect(HierarchyView2 hierarchyControl,Object title);
}
