/*
 * Shows sign-in entries (user name, telephone and formatted sign time) in a RecyclerView row
 * layout. setSigns replaces the whole list but does not refresh the view, so callers must notify
 * the adapter after it. formatTime is a static helper that rewrites a time string in the
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CameraDetailInfo.LinkageCamera> signList;

    public SignAdapter(Context context) {
        this.context = context;
        this.signList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_fire_message_details_custom_sign, null);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SignViewHolder h = (SignViewHolder) holder;

        // 得到签到信息
        CameraDetailInfo.LinkageCamera data = signList.get(position);

        // 更新视图
        h.nameView.setText(data.getSignUsername() == null ? "" : data.getSignUsername());
        // As with the name above, a null telephone shows as empty text rather than "null".
        h.phoneView.setText(data.getSignTel() == null ? "" : data.getSignTel());
        h.signTimeView.setText(formatTime(data.getSignTime()));
    }

    // 为适配器添加数据
    public void setSigns(List<CameraDetailInfo.LinkageCamera> signs) {
        // Clears first so the list is replaced, unlike FeedbackAdapter.setItems, which appends.
        signList.clear();
        signList.addAll(signs);
    }

    @Override
    public int getItemCount() {
        return signList == null ? 0 : signList.size();
    }

    class SignViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView signTimeView;

        public SignViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_sign_name);
            phoneView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_sign_phone);
            signTimeView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_sign_time);
        }
    }

    // ======================================================= 数据处理部分

    public static String formatTime(String time) {
        // A new formatter is made on each call, so this static helper shares no mutable formatter
        // state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ParsePosition overload of parse returns null on failure instead of throwing
        // ParseException.
        ParsePosition pos = new ParsePosition(0);
        // Parsing stops after the seconds, so trailing text such as a fractional part is dropped
        // from the output. A null input shows as empty text and an unparsable one is shown as is.
        if (time == null) {
            return "";
        }
        Date strtodate = format.parse(time, pos);
        // Formatting again with the same pattern normalizes the text, so single-digit fields come
        // back zero-padded.
        return strtodate == null ? time : format.format(strtodate);
    }
}
