/*
 * Finds the item's title TextView once when the holder is created, so each later bind can set its
 * text directly.
 */
package com.hikvision.energy.hierarchy.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hikvision.energy.hierarchy.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TitleViewHolder(View view) {
        super(view);
        titleText = (TextView)view.findViewById(R.id.title_tv_name);
    }
}
