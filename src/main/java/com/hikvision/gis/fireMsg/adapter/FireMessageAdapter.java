/*
 * Binds a list of fire alarm entries to rows showing read state, time, title, location and
 * feedback entries. Each bound row keeps its position in the item view's tag. The click handlers
 * set up once at creation read that tag to fetch the current entry, then either open a feedback
 * screen or call the ItemActionListener. The list is shared with the caller and can be replaced,
 * appended to, updated at a position, or merged with an incoming alarm. addDescrible may be called
 * off the main thread because it posts its refresh to the main thread.
 */
package com.hikvision.gis.fireMsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.activity.FireFeedBackActivity;
import com.hikvision.gis.fireMsg.activity.LookFeedBackActivity;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsg.g.TimeUtil;
import com.hikvision.gis.fireMsg.i.FireMessageViewHolder;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.NumberUtil;

import java.util.List;

public class FireMessageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept, not copied, so changes made on either side show in both.
     * addDescribles and mergeAddress need it to be non-null.
     */
    private List<FireDescrible> describles;
    private ItemActionListener listener;

    public FireMessageAdapter(Context context, List<FireDescrible> describles, ItemActionListener listener) {
        this.context = context;
        this.describles = describles;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageHolder((FireMessageViewHolder) holder, position);
    }

    public FireMessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fire_message_layout, null);

        // Each handler below reads the position from the item tag set in bindMessageHolder, so it
        // stays right when the view is recycled for another row.
        bindItemClick(itemView);

        bindLongClick(itemView);

        bindFeedbackClick(itemView);

        bindLookFeedbackClick(itemView);

        return new FireMessageViewHolder(itemView);
    }

    /**
     * 点击查看反馈动作
     */
    private void bindLookFeedbackClick(View itemView) {

        itemView.findViewById(R.id.fire_msg_tl_look_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, LookFeedBackActivity.class);

                // The entry itself goes into the intent, so FireDescrible must be Serializable or
                // Parcelable for this putExtra call to compile.
                int position = (int) itemView.getTag();

                // 火警信息
                FireDescrible describle = describles.get(position);

                intent.putExtra("fire_msg", describle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 点击反馈动作
     */
    private void bindFeedbackClick(View itemView) {
        itemView.findViewById(R.id.fire_message_tl_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FireFeedBackActivity.class);

                int position = (int) itemView.getTag();

                // 火警信息
                FireDescrible describle = describles.get(position);

                intent.putExtra("fire_msg", describle);
                context.startActivity(intent);

            }
        });
    }

    /**
     * 长按启动删除ICON显示或者进入编辑模式动作
     */
    private void bindLongClick(View itemView) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                boolean result = false;

                if (listener != null) {
                    // 重置状态
                    listener.reset();
                    // Returning true consumes the long press so no click follows it. Without a
                    // listener the press is left unhandled.
                    result = true;
                }

                return result;
            }
        });
    }

    /**
     * 点击item
     */
    private void bindItemClick(View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 回调item点击
                if (listener != null) {
                    // 设置item的位置
                    int position = (int) itemView.getTag();

                    // 包装一个火灾信息对象给点击回调者
                    FireDescrible describle = describles.get(position);

                    // A plain click is passed on through onItemClick, together with the
                    // position and the item at that position.
                    listener.onItemClick(view,position,describle);
                }
            }
        });
    }

    public void bindMessageHolder(FireMessageViewHolder holder, int position) {

        // 设置itemView的tag，用于出发点击动作找到它
        holder.itemView.setTag(position);

        // 获取火警信息
        FireDescrible describle = describles.get(position);

        // 显示已读或未读
        updateReadState(holder, describle);

        // 显示时间
        updateTime(holder, describle);

        // 显示标题
        updateTitle(holder, describle);

        // 显示地址
        updateAddress(holder, describle);

        // 显示反馈入口
        updateFeedbackState(holder, describle);
    }

    /**
     * 更新UI显示反馈入口
     */
    private void updateFeedbackState(FireMessageViewHolder holder, FireDescrible describle) {
        // Only emptiness is tested, so any non-empty value shows the feedback entries.
        String hasFeedback = describle.getHasFeedback();

        if (!TextUtils.isEmpty(hasFeedback)) {

            holder.feedbackRow.setVisibility(View.VISIBLE);
            holder.feedbackLayout.setVisibility(View.VISIBLE);
            holder.lookFeedbackLayout.setVisibility(View.VISIBLE);
        } else {

            holder.feedbackRow.setVisibility(View.GONE);// 整个消失

            holder.feedbackLayout.setVisibility(View.INVISIBLE);//不可见，但是有占位效果
            holder.lookFeedbackLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 更新是否已读
     */
    private void updateReadState(FireMessageViewHolder holder, FireDescrible describle) {
        String isRead = describle.getIsRead();

        // Only the exact string "0" shows the unread dot; null or any other value hides it.
        int visble = "0".equals(isRead) ? View.VISIBLE : View.INVISIBLE;
        holder.unreadIcon.setVisibility(visble);
    }

    /**
     * 显示更新时间
     */
    private void updateTime(FireMessageViewHolder holder, FireDescrible describle) {

        // 时间格式化
        String createTime = describle.getCreateTime();

        createTime = TimeUtil.getMonthDayHourMinute(createTime);

        holder.timeText.setText(createTime);
    }

    private void updateTitle(FireMessageViewHolder holder, FireDescrible describle) {
        String eventSource = describle.getEventSource();

        // The title comes from getTitle only when the source equals the literal text
        // "eventSource"; otherwise the event name is shown.
        String title = "eventSource".equals(eventSource) ? describle.getTitle() : describle.getEventName();

        holder.describeText.setText(title);
    }

    /**
     * item上显示的地址信息
     */
    private void updateAddress(FireMessageViewHolder holder, FireDescrible describle) {

        // 经纬度
        String lat = describle.getLatitude();
        String lng = describle.getLongitude();

        //详细地址
        String addressDetail = describle.getAddressDetail();

        // The text is chosen first, but visibility is decided afterwards from the coordinates
        // alone. A row with an address detail but no coordinates is therefore still hidden.
        if (TextUtils.isEmpty(addressDetail)) { // 没有详细地址，只显示经纬度
            // Longitude comes first, then latitude, each passed through NumberUtil.parseRounded.
            String lnglatTxt = "东经:  " + NumberUtil.parseRounded(lng) + "  北纬:  " + NumberUtil.parseRounded(lat);

            holder.toponymyText.setText(lnglatTxt);
        } else {
            holder.toponymyText.setText(addressDetail);
        }

        // 如果经纬度都为空，隐藏地址信息
        if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)) {
            holder.toponymyText.setVisibility(View.GONE);
        } else {
            holder.toponymyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int total = 0;

        // A null list counts as zero rows.
        if (describles != null) {
            total = describles.size();
        }
        return total;
    }

    /**
     * 改变数据源
     */
    public void setDescribles(List<FireDescrible> describles) {
        this.describles = describles;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addDescribles(List<FireDescrible> describles) {
        // Appends to the current list, which must be non-null and modifiable, so the caller's list
        // sees the new items too.
        this.describles.addAll(describles);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     *
     * @param describle 更新的数据源
     * @param position  需要更新项目的位置
     */
    public void updateDescrible(FireDescrible describle, int position) {

        // Replaces the entry at an existing index, so position must lie inside the list; the whole
        // list is then redrawn.
        describles.set(position, describle);

        notifyDataSetChanged();
    }

    /**
     * 添加火警信息
     *
     * @param describle 添加的数据
     */
    public void addDescrible(FireDescrible describle) {

        // 互斥执行，保证线程安全
        synchronized (FireMessageAdapter.class) {

            // 合并经纬度相同的item
            mergeAddress(describle);
        }

        // 刷新数据
        refreshOnMainThread();

    }

    /**
     * 在主线程刷新View
     */
    private void refreshOnMainThread() {
        // Posted so the redraw happens on the main thread even when addDescrible runs elsewhere.
        // The merge before it runs under a lock on the class object, which all instances share.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 合并经纬度相同的item显示
     *
     * @param describle 监听到的数据
     */
    private void mergeAddress(FireDescrible describle) {
        // Never adds an entry. Only the first entry whose longitude and latitude strings equal the
        // incoming ones gets the new address detail, and if none matches, the list stays as it is.
        // Strings are compared exactly, so "120.1" does not match "120.10". Stored coordinates
        // must be non-null for equals to be called on them.
        int size = describles.size();

        for (int i = 0; i < size; i++) {
            FireDescrible origin = describles.get(i);

            // 如果经纬度相同，合并，只保留最新
            if (origin.getLongitude().equals(describle.getLongitude()) && origin.getLatitude().equals(describle.getLatitude())) {
                // 保留最新的地址描述详情
                origin.setAddressDetail(describle.getAddressDetail());
                break;
            }
        }
    }

    public List<FireDescrible> getDescribles() {
        return describles;
    }
}
