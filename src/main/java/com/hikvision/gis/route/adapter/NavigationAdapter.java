/*
 * Shows a list of strings in a RecyclerView, one navi_map_item row per entry, and reports row
 * clicks to an optional listener. onBindViewHolder writes the row's position into the item view's
 * tag. The click listener, attached once per holder in onCreateViewHolder, reads that tag to fetch
 * the matching string.
 */
package com.hikvision.gis.route.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.gis.R;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ItemViewHolder> {

    private List<String> items;
    private ItemClickListener listener;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.navi_map_item, null, false);
        final ItemViewHolder holder = new ItemViewHolder(layout);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag holds the position from the latest bind; for example, a row bound at
                    // position 3 reports index 3 and items.get(3).
                    int pos = (int) v.getTag();
                    listener.onItemClick(v, pos, items.get(pos));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.nameText.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can show before setItems is called.
        return items == null ? 0 : items.size();
    }

    /**
     * Only swaps the reference; no change notification is sent here.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<D> {
       void onItemClick(View v, int pos, D data);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.ny_safeproduction_inspection_map_tv);
        }
    }
}
