/*
 * Keeps the content of each hierarchy level and hands it to the title and item adapters.
 * showContent stores the new level, then points the item adapter at its factory and items.
 * changeTitleData later restores a stored level when a title is selected. The levels map, keyed by
 * the title navigator's selected index, is the state these calls share.
 */
package com.hikvision.energy.hierarchy.presenter;

import android.util.Log;

import com.hikvision.energy.hierarchy.adapter.ItemAdapter;
import com.hikvision.energy.hierarchy.adapter.TitleAdapter;
import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.model.HierarchyLevel;
import com.hikvision.energy.hierarchy.view.HierarchyView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前显示view presenter负责维护相同层级
 */

public class HierarchyPresenter implements HierarchyView2 {
    
    private TitleAdapter navigator;

    private ItemAdapter renderer;

    /**
     * Level number to stored items and adapter; one entry per saved level.
     */
    private Map<Integer, HierarchyLevel> levels = new HashMap<>();

    public HierarchyPresenter(TitleAdapter navigator,ItemAdapter renderer){
        this.navigator = navigator;
        this.renderer = renderer;
    }

    @Override
    public void showTitle(String title) {
        navigator.setCurrentTitle(title);
    }

    @Override
    public void showContent(List items,HierarchyAdapter hierarchyAdapter) {
       // Saving first records the level under the index that is selected before addDefaultTitle
       // runs.
       saveContentView(items,hierarchyAdapter);
       renderer.setViewFactory(hierarchyAdapter);
       renderer.setItems((List<Object>)items);
        navigator.addDefaultTitle();
    }

    /**
     *选中crumb时需要重新设置 adapter item
     */
    @Override
    public void changeTitleData(){
        int index = navigator.getSelectedIndex();
        // A level must already be stored under the selected index, since its items and adapter are
        // read without a check.
        HierarchyLevel hierarchyLevel = levels.get(index);
        Log.e("aaa", "changeTitleData: "+ levels.size()+":"+navigator.getSelectedIndex());
       Log.e("aaa", "changeTitleData: "+hierarchyLevel.getItems().size());
       renderer.setViewFactory(hierarchyLevel.getAdapter());
       renderer.setItems((List<Object>)hierarchyLevel.getItems());
    }

    public void saveContentView(List items,HierarchyAdapter hierarchyAdapter){
        int index = navigator.getSelectedIndex();
        HierarchyLevel hierarchyLevel = new HierarchyLevel();
        hierarchyLevel.setItems(items);
        hierarchyLevel.setAdapter(hierarchyAdapter);
        Log.e("aaa", "saveContentView: "+index+":"+items.size());
        // Only the very first save goes to key 0; after that the level is stored one past the
        // selection, so with index 2 selected it goes under key 3, replacing any level already
        // there.
        if(index == 0 && levels.size() == 0) {
            levels.put(index,hierarchyLevel);
        }else{
            index++;
            levels.put(index,hierarchyLevel);
        }

    }
}
