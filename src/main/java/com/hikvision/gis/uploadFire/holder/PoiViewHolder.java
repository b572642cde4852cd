/*
 * Holds a POI row's description text and selection icon, found once when the holder is built so
 * that binding needs no further lookups.
 */
package com.hikvision.gis.uploadFire.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;

public class PoiViewHolder extends RecyclerView.ViewHolder {

    public TextView descriptionText;
    public ImageView selectIcon;

    public PoiViewHolder(View itemView) {
        super(itemView);
        this.descriptionText = (TextView) itemView.findViewById(R.id.item_nearby_location_describle_tv);
        this.selectIcon = (ImageView) itemView.findViewById(R.id.item_nearby_location_select_iv);
    }

}
