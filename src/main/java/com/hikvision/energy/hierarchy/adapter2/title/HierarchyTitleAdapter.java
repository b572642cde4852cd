/*
 * Supplies the title row views for a hierarchy: each string is bound into a TitleViewHolder with a
 * fixed grey text colour, and a default title stands in when the string is empty.
 */
package com.hikvision.energy.hierarchy.adapter2.title;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.energy.hierarchy.R;
import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.viewholder.TitleViewHolder;

/**
 * title adapter for hierarchy
 */

public class HierarchyTitleAdapter extends HierarchyAdapter<TitleViewHolder ,String> {

    /**
     * Shown in place of a null or empty title string.
     */
    public static final String defaultTitle = "\u8bf7\u9009\u62e9";
    @Override
    public int getItemViewType(int position, String str) {
        return getItemType(position,str);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
        return createViewHolder(context,viewType);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder viewHolder, int position, String object) {
        bindTitle(viewHolder,position,object);
    }

    public TitleViewHolder createViewHolder(Context context,int type){
        // With a null parent, the layout parameters declared on the item's root view in XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.hierarchy_item_title,null);
        TitleViewHolder viewHolder = new TitleViewHolder(view);
        return viewHolder;
    }

    public void bindTitle(TitleViewHolder holder,int pos,String str){
        // The colour is set on every bind, so a recycled holder is reset even if other code
        // changed its colour.
        holder.titleText.setTextColor(Color.rgb(102,102,102));
        // Both null and "" fall back to defaultTitle.
        holder.titleText.setText(TextUtils.isEmpty(str) ? defaultTitle : str);
    }

    /**
     * Every title uses view type 0, so all rows share one holder layout.
     */
    public int getItemType(int position,String object){
        return 0;
    }
}
