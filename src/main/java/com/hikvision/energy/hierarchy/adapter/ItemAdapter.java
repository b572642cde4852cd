/*
 * A RecyclerView adapter for content items that leaves view creation and binding to a
 * HierarchyAdapter factory. Each bound view is tagged with its position, and one click handler,
 * the adapter itself, reads the tag to look up the clicked item and passes it to the
 * OnItemClickListener.
 */
package com.hikvision.energy.hierarchy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.view.OnItemClickListener;

import java.util.List;

public class ItemAdapter<D> extends RecyclerView.Adapter implements View.OnClickListener {
  private List<D> items;
  /**
   * Has to be set through setViewFactory before the RecyclerView creates holders; setViewFactory
   * ignores null, so once set it can be replaced but not cleared.
   */
  @NonNull private HierarchyAdapter viewFactory;
  private OnItemClickListener itemClickListener;

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    RecyclerView.ViewHolder holder = viewFactory.onCreateViewHolder(context, viewType);
    holder.itemView.setOnClickListener(this);
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The tag is refreshed on every bind, so a recycled view always reports the position it now
    // shows.
    holder.itemView.setTag(position);
    D itemData = items.get(position);
    viewFactory.onBindViewHolder(holder, position, itemData);
  }

  @Override public int getItemCount() {
    // A null list shows as empty.
    return items == null ? 0 : items.size();
  }

  public void setItems(List<D> items) {
    // The list is kept as given and the whole list is redrawn.
    this.items = items;
    notifyDataSetChanged();
  }

  public void setViewFactory(HierarchyAdapter viewFactory) {
    if (viewFactory != null) {
      this.viewFactory = viewFactory;
    }
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override public void onClick(View v) {
    if (itemClickListener != null) {
      // The tag is the Integer stored in onBindViewHolder and is unboxed here.
      int position = (int) v.getTag();
      D dataWithinPosition = items.get(position);
      itemClickListener.onItemClick(v, position, dataWithinPosition);
    }
  }
}
