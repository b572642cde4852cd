/*
 * RecyclerView holder for one feedback item; it finds the audio, delete and type icons once at
 * construction, so binding code reuses them instead of searching the view tree.
 */
package com.hikvision.gis.fireMsg.i;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.gis.R;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {
    public ImageView audioIcon;
    public ImageView deleteIcon;
    public ImageView typeIcon;
    public FeedbackViewHolder(View itemView) {
        super(itemView);
        audioIcon = (ImageView) itemView.findViewById(R.id.feedback_item_iv_audio);
        deleteIcon = (ImageView) itemView.findViewById(R.id.feedback_item_iv_delete);
        typeIcon = (ImageView) itemView.findViewById(R.id.feedback_item_iv_type);
    }
}
