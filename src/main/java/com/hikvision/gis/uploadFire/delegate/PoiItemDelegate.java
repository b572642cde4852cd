/*
 * Turns PoiItem search results into list rows: a single view type, a row inflated from
 * item_nearby_layout, and the POI title written into the row's text view.
 */
package com.hikvision.gis.uploadFire.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.R;
import com.hikvision.gis.uploadFire.holder.PoiViewHolder;

public class PoiItemDelegate implements ItemDelegate<PoiViewHolder, PoiItem> {

    @Override
    public int getItemType(PoiItem data, int position) {
        // Every row reports type 0, so all rows share one kind of holder.
        return 0;
    }

    @Override
    public PoiViewHolder createViewHolder(Context context, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_nearby_layout, null);
        return new PoiViewHolder(rowView);
    }

    @Override
    public void bindViewHolder(PoiViewHolder viewHolder, int position, PoiItem data) {
        // Only the title is bound; selectIcon is never changed here.
        String title = data.getTitle();
        viewHolder.descriptionText.setText(title);
    }

}
