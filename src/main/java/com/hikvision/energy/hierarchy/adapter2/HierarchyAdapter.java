package com.hikvision.energy.hierarchy.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 需要泛型来 确保类型一致
 * @param <T> view holder class
 * @param <E> object class
 */

public abstract class HierarchyAdapter<T extends RecyclerView.ViewHolder,E>{
    /**
     * Given a Context and view type rather than a parent ViewGroup.
     */
    public abstract T onCreateViewHolder(Context context, int viewType);
    public abstract void onBindViewHolder(T viewHolder, int position, E object);
    /**
     * One view type by default. Override this together with onCreateViewHolder when rows differ.
     */
    public int getItemViewType(int position,E object){
        return 0;
    }
}
