/*
 * RecyclerView holder for one fire-message row: the unread marker, the time, description and
 * place-name texts and three feedback containers are all found once here, so the adapter binds
 * them without searching the view tree again.
 */
package com.hikvision.gis.fireMsg.i;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;

public class FireMessageViewHolder extends RecyclerView.ViewHolder {
    public View feedbackLayout;
    public View lookFeedbackLayout;
    public View feedbackRow;

    public ImageView unreadIcon;
    public TextView timeText;
    public TextView describeText;
    public TextView toponymyText;
    public FireMessageViewHolder(View itemView){
        super(itemView);
        unreadIcon = (ImageView) itemView.findViewById(R.id.fire_message_no_read_iv);
        timeText = (TextView) itemView.findViewById(R.id.fire_message_time_tv);
        describeText = (TextView) itemView.findViewById(R.id.fire_message_message_describle_tv);
        toponymyText = (TextView) itemView.findViewById(R.id.fire_message_tv_toponymy);
        // The feedback views are kept as plain View, which is enough for toggling visibility or
        // attaching click listeners.
        feedbackLayout = itemView.findViewById(R.id.fire_message_tl_feedback);
        lookFeedbackLayout = itemView.findViewById(R.id.fire_msg_tl_look_feedback);

        feedbackRow = itemView.findViewById(R.id.fire_message_rl_feedback);
    }
}
