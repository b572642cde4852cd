/*
 * Shows fire alarm entries as a selectable list, with a check icon for each entry whose select
 * flag is set. A tap flips that flag on the entry object itself, redraws the list, then tells the
 * OnItemClickListener. The entries and their flags stay in the caller's list, which getDescribles
 * returns. Times are cut down to hours and minutes when the value has that shape.
 */
package com.hikvision.gis.fireMsg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;

import java.util.List;

public class FireMessageSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FireDescrible> describles;
    private OnItemClickListener listener;

    public FireMessageSelectAdapter(Context context, List<FireDescrible> describles, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.describles = describles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectHolder((SelectViewHolder) holder, position);
    }

    public SelectViewHolder createSelectHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fire_message_select, null);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取item的位置
                int position = (int) v.getTag();

                // 改变选择状态
                FireDescrible describle = describles.get(position);
                // Changes the shared entry itself, so the caller sees the new selection through
                // its own list or through getDescribles.
                describle.setSelect(!describle.isSelect());

                // 刷新
                notifyDataSetChanged();

                // The listener is called after the redraw, with the entry passed as a plain
                // Object.
                if (listener != null) {
                    listener.onClick(v, position, describle);
                }
            }
        });

        return new SelectViewHolder(itemView);
    }

    public void bindSelectHolder(SelectViewHolder holder, int position) {
        // 设置itemView的tag，用于出发点击动作找到它
        holder.itemView.setTag(position);

        // 选择表示
        FireDescrible describle = describles.get(position);
        // Both branches set the background because a recycled row may still show the other state.
        if (describle.isSelect()) {
            holder.icon.setBackgroundResource(R.drawable.fire_select);
        } else {
            holder.icon.setBackgroundResource(R.drawable.fire_message_radio);
        }

        // 设置时间
        String time = describle.getCreateTime();
        // Takes the part after the first space and cuts it at its last colon, so "x 08:30:15"
        // gives "08:30". With no space, no colon or a null time, an exception is thrown and
        // swallowed, and the raw value is shown.
        try {

            String hourMinute = time.split(" ")[1];

            // 取时分，去掉秒
            time = hourMinute.substring(0, hourMinute.lastIndexOf(":"));
        } catch (Exception e) {
        }
        holder.timeView.setText(time);

        // 设置描述
        holder.titleView.setText(describle.getTitle());
    }

    @Override
    public int getItemCount() {
        return describles == null ? 0 : describles.size();
    }

    public List<FireDescrible> getDescribles() {
        return describles;
    }

    public void setDescribles(List<FireDescrible> describles) {
        this.describles = describles;
        notifyDataSetChanged();
    }


    /**
     * Receives the clicked view, its position and the entry at that position.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position, Object o);
    }

    /**
     * FireMessage ViewHolder
     */
    public static class SelectViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once in the constructor and reused on each bind.
         */
        ImageView icon;
        TextView timeView;
        TextView titleView;

        public SelectViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.fire_message_no_read_iv);
            timeView = (TextView) itemView.findViewById(R.id.fire_message_time_tv);
            titleView = (TextView) itemView.findViewById(R.id.fire_message_message_describle_tv);
        }
    }
}
