/*
 * RecyclerView holder for one entry in the feedback list, resolving its provider, time and content
 * texts, its audio container and its picture views once from the item view.
 */
package com.hikvision.gis.fireMsg.i;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;

public class LookFeedbackViewHolder extends RecyclerView.ViewHolder {
    public View audioLayout;
    public TextView providerText;
    public TextView timeText;
    public TextView contentText;
    public ImageView picture1;
    public ImageView picture2;
    public ImageView picture3;

    public LookFeedbackViewHolder(View itemView){
        super(itemView);
        providerText = (TextView) itemView.findViewById(R.id.look_feedback_tv_provider);
        timeText = (TextView) itemView.findViewById(R.id.look_feedback_tv_time);
        contentText = (TextView) itemView.findViewById(R.id.look_feedback_tv_content);
        audioLayout = itemView.findViewById(R.id.look_feedback_rl_audio);
        // Pictures have three fixed slots addressed by field, not by index, so binding code fills
        // or hides each one by name.
        picture1 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_1_iv);
        picture2 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_2_iv);
        picture3 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_3_iv);
    }
}
