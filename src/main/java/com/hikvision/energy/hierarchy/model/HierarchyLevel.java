/*
 * Pairs the list of items shown at one hierarchy level with the adapter that creates and binds
 * their views, so the level can be shown again later.
 */
package com.hikvision.energy.hierarchy.model;

import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;

import java.util.List;

public class HierarchyLevel {
    private HierarchyAdapter adapter;
    private List items;

    public HierarchyAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(HierarchyAdapter adapter) {
        this.adapter = adapter;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
