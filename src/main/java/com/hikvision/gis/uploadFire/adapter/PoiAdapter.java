/*
 * Shows a list of map POI results in a RecyclerView and tracks a single selected item. View
 * holders are built and filled by the PoiItemDelegate, and the adapter itself is the click
 * listener of every row. It finds the clicked item through the position stored in the row's tag. A
 * click reports the item to the ItemClickListener, records it as selected and redraws all rows, so
 * only the matching row shows its select icon.
 */
package com.hikvision.gis.uploadFire.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.uploadFire.delegate.ItemDelegate;
import com.hikvision.gis.uploadFire.delegate.PoiItemDelegate;
import com.hikvision.gis.uploadFire.holder.PoiViewHolder;
import com.hikvision.gis.uploadFire.listener.ItemClickListener;

import java.util.ArrayList;

public class PoiAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<PoiItem> items;
    private ItemClickListener listener;
    /**
     * Matched with equals, so the selection persists across setItems when an equal item is in the
     * new list.
     */
    private PoiItem selectedItem;
    private ItemDelegate viewHolderFactory = new PoiItemDelegate();
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
        bindPoiViewHolder(poiViewHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent, viewType);
    }


    public PoiAdapter(Context context) {
        this.context = context;
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Only swaps the reference; callers must request a redraw themselves.
     */
    public void setItems(ArrayList<PoiItem> list) {
        items = list;
    }


    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        PoiViewHolder vh = (PoiViewHolder) viewHolderFactory.createViewHolder(context, viewType);
        vh.itemView.setOnClickListener(this);
        return vh;
    }

    public void bindPoiViewHolder(PoiViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        PoiItem item = items.get(position);
        // The view type is always 0, since getItemViewType is not overridden.
        viewHolderFactory.bindViewHolder(holder, getItemViewType(position), item);
        if (selectedItem != null && selectedItem.equals(item)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onClick(View view) {
        // With no listener set, clicks change neither the selection nor the display.
        if (listener != null) {
            int position = (Integer) view.getTag();
            PoiItem poiItem = items.get(position);
            listener.onItemClick(view, position, poiItem);
            selectedItem = poiItem;
            notifyDataSetChanged();
        }
    }

}
