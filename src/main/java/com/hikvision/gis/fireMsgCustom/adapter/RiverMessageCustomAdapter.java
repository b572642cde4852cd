/*
 * Lists fire alarm messages with two row layouts: items whose handle status is 1 get a layout with
 * feedback, handle-over and navigation buttons plus a distance line, and every other status gets a
 * simpler layout. getItemViewType decides each item's status and writes it back onto the item, and
 * onBindViewHolder uses that stored value to cast the holder, so the type check has to run before
 * binding. Click listeners are attached once when a view is created and find their row through the
 * position tag set at bind time. The current location is requested once on construction, and each
 * fix posts a full redraw to the main thread.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.core.GaodeMapManager;
import com.hikvision.energy.gaodeMap.location.LocationListener;
import com.hikvision.gis.R;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsg.g.TimeUtil;
import com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivity;
import com.hikvision.gis.fireMsgCustom.activity.FireHandleCustomActivity;
import com.hikvision.gis.route.helper.AlarmNavigator;
import com.hikvision.gis.util.FireDescribleComparator;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.NumberUtil;

import java.util.Collections;
import java.util.List;

public class RiverMessageCustomAdapter extends RecyclerView.Adapter {
    /**
     * These codes line up with the values getItemViewType returns: 1 for rows to handle, 2 for
     * rows with a non-zero status, -1 for rows with no fire level, and 0 as default.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HANDLE = 1;
    public static final int TYPE_HANDLED = 2;
    public static final int TYPE_UNKNOWN = -1;

    private Context context;
    /**
     * Held by reference and changed in place by appendMessages, updateMessage and updateAddress;
     * getItemCount treats null as empty, but those methods need a non-null list.
     */
    private List<FireMessageResult.FireDescrible> messages;
    /**
     * Null until the first location fix; distance text is written only after it is set.
     */
    private LatLng location;
    private ItemActionListener listener;

    public RiverMessageCustomAdapter(Context context, List<FireMessageResult.FireDescrible> messages, ItemActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        GaodeMapManager.getInstance().requestLocation(context.getApplicationContext(), new LocationListener() {
            @Override
            public void onLocationSuccess(Releasable releasable, AMapLocation aMapLocation) {
                // Only the latest fix is kept. Rows already on screen are redrawn with the new
                // distance.
                location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                refresh();
            }

            // A failed fix is ignored and location keeps its last value, which is null if no fix
            // has arrived yet.
            @Override
            public void onLocationError(Releasable releasable) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the handle layout and its extra buttons; every other type, including 0,
        // 2 and -1, shares the simpler layout with just tap and long-press handling.
        if (viewType == TYPE_HANDLE) {
            View view = View.inflate(context, R.layout.item_river_message_handle, null);
            bindFeedbackClick(view);
            bindHandleOverClick(view);
            bindItemClick(view);
            bindLongClick(view);
            bindNavigationClick(view);
            return new HandleViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_fire_message_handlelse, null);
            bindItemClick(view);
            bindLongClick(view);
            return new HandlelseViewHolder(view);
        }
    }

    private void bindFeedbackClick(final View convertView) {
        View btnFeedBack = convertView.findViewById(R.id.fire_message_custom_feedback_tv);

        btnFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read at click time from the tag set in onBindViewHolder, so a
                // recycled view opens the message it currently shows.
                int index =(Integer)convertView.getTag();

                Intent intent = new Intent();
                // The item is sent as a Parcelable extra, so the cast fails at click time unless
                // FireDescrible implements Parcelable.
                intent.putExtra("fire_msg", (Parcelable) messages.get(index));
                intent.setClass(context, FireFeedBackCustomActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void bindHandleOverClick(final View convertView) {
        View btnHandleOver = convertView.findViewById(R.id.fire_message_custom_handleover_tv);
        btnHandleOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index =(Integer)convertView.getTag();

                Intent intent = new Intent();
                intent.setClass(context, FireHandleCustomActivity.class);
                intent.putExtra("fire_msg", (Parcelable) messages.get(index));
                // Besides the message, the row index is passed under "position".
                intent.putExtra("position", index);
                context.startActivity(intent);
            }
        });
    }

    private void bindNavigationClick(final View convertView) {
        View btnNavigate = convertView.findViewById(R.id.fire_message_custom_navigation_ll);
        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index =(Integer)convertView.getTag();

                // Coordinates are stored as strings and parsed here, longitude first; a
                // non-numeric value throws NumberFormatException on tap.
                AlarmNavigator.openAlarmLocation(context, Double.parseDouble(messages.get(index).getLongitude()), Double.parseDouble(messages.get(index).getLatitude()));
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FireMessageResult.FireDescrible item = messages.get(position);

        String eventTime = TimeUtil.getMonthDayHourMinute(item.getCreateTime());
        String eventName = item.getEventName();
        String eventLat = item.getLatitude();
        String eventLng = item.getLongitude();
        String eventAddress = item.getAddressDetail();
        String eventRead = item.getIsRead();

        // Status 1 matches the TYPE_HANDLE holder made in onCreateViewHolder, so the cast holds
        // only while the status stored during the type check is unchanged.
        if (item.getHandleStatus() == 1) {
            HandleViewHolder handleViewHolder = (HandleViewHolder) holder;
            handleViewHolder.tvStatus.setBackgroundResource(R.drawable.shape_fire_message_item_status_bacg_gray);
            handleViewHolder.tvTime.setText(eventTime);
            // The tag is the row index that every click listener reads.
            handleViewHolder.itemView.setTag(position);
            handleViewHolder.tvLocation.setText(eventName);
            // Without a street address the title falls back to rounded longitude and latitude,
            // labelled as east longitude and north latitude.
            if (TextUtils.isEmpty(eventAddress)) {
                handleViewHolder.tvTitle.setText("东经:  " + NumberUtil.parseRounded(eventLng) + "  北纬:  " + NumberUtil.parseRounded(eventLat));
            } else {
                handleViewHolder.tvTitle.setText(eventAddress);
            }
            // The unread dot shows only when isRead is exactly "0"; any other value, null
            // included, hides it.
            handleViewHolder.vRead.setVisibility("0".equals(eventRead) ? View.VISIBLE : View.INVISIBLE);
            // The last row drops its divider so the list does not end with a line.
            if (position == messages.size() - 1) {
                handleViewHolder.vDivider.setVisibility(View.INVISIBLE);
            } else {
                handleViewHolder.vDivider.setVisibility(View.VISIBLE);
            }
            if (location != null) {
                // The distance is recalculated on every bind against the latest fix and shown with
                // a km suffix.
                String distance = GaodeMapManager.getInstance().toCoordinateString(Double.parseDouble(eventLng), Double.parseDouble(eventLat), location);
                handleViewHolder.tvDistance.setText("离我大约" + distance + "km");
            }
        } else {
            HandlelseViewHolder handlelseViewHolder = (HandlelseViewHolder) holder;
            // Rows in the simpler layout never show a status label.
            handlelseViewHolder.tvStatus.setVisibility(View.GONE);
            handlelseViewHolder.tvTime.setText(eventTime);
            handlelseViewHolder.tvLocation.setText(eventName);
            handlelseViewHolder.itemView.setTag(position);
            if (TextUtils.isEmpty(eventAddress)) {
                handlelseViewHolder.tvTitle.setText("东经:  " + NumberUtil.parseRounded(eventLng) + "  北纬:  " + NumberUtil.parseRounded(eventLat));
            } else {
                handlelseViewHolder.tvTitle.setText(eventAddress);
            }
            handlelseViewHolder.vRead.setVisibility("0".equals(eventRead) ? View.VISIBLE : View.INVISIBLE);
            if (position == messages.size() - 1) {
                handlelseViewHolder.vDivider.setVisibility(View.INVISIBLE);
            } else {
                handlelseViewHolder.vDivider.setVisibility(View.VISIBLE);
            }
        }
    }


    private void bindLongClick(View itemView) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without a listener the long press is not consumed, so default handling still
                // applies; otherwise the listener is reset and the press is consumed.
                if (listener == null) {
                    return false;
                }
                listener.reset();
                return true;
            }
        });
    }

    private void bindItemClick(final View convertView) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap is reported through onItemClick with the row index and its item.
                if (listener == null) {
                    return;
                }
                int index = (int) convertView.getTag();
                FireMessageResult.FireDescrible describle = messages.get(index);
                listener.onItemClick(view, index, describle);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        FireMessageResult.FireDescrible describle = messages.get(position);
        int status = 0;
        // A non-numeric status throws here. With status "0", an empty fire level forces handle
        // status -1 and otherwise the item's own handle status is used; any other status forces 2.
        // For example, status "0" with level "" gives -1 and the simple layout, and status "1"
        // gives 2. The item itself is changed by this call.
        if (Integer.parseInt(describle.getStatus()) == 0) {
            if (TextUtils.isEmpty(describle.getFireLevel()) || "".equals(describle.getFireLevel())) {
                describle.setHandleStatus(String.valueOf(-1));
            }
            status = describle.getHandleStatus();
        } else {
            describle.setHandleStatus(String.valueOf(2));
            status = 2;
        }
        return status;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show after
     * the next notify.
     */
    public void setMessages(List<FireMessageResult.FireDescrible> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void appendMessages(List<FireMessageResult.FireDescrible> messages) {
        // Appends into the current list in place, so that list has to be non-null and modifiable.
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void updateMessage(FireMessageResult.FireDescrible item, int index) {
        // An item with handle status 1 moves to the top: for index 4 it is removed there and
        // inserted at 0, so old rows 0 to 3 shift down by one. Other statuses replace the item
        // where it stands.
        if (item.getHandleStatus() == 1) {
            messages.remove(index);
            messages.add(0, item);
        } else {
            messages.set(index, item);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it affect what the adapter shows.
     */
    public List<FireMessageResult.FireDescrible> getMessages() {
        return messages;
    }

    /**
     * Copies the address onto a matching existing row and then posts a redraw; the message itself
     * is never inserted into the list.
     */
    public void addMessage(final FireMessageResult.FireDescrible fireMessage) {
        // The address copy runs on the main thread, where the list is otherwise read and changed.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The lock is the class object, so it is shared by every instance of this adapter.
                synchronized (RiverMessageCustomAdapter.class) {
                    updateAddress(fireMessage);
                }
            }
        });
        refresh();
    }

    private void refresh() {
        // Posting lets the location callback and addMessage ask for a redraw from any thread,
        // since RecyclerView must be notified on the main thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private void sortMessages() {
        Collections.sort(messages, new FireDescribleComparator());
    }

    private void updateAddress(FireMessageResult.FireDescrible current) {
        int size = this.messages.size();
        for (int i = 0; i < size; i++) {
            FireMessageResult.FireDescrible origin = this.messages.get(i);
            // Coordinates are compared as exact strings, so "30.1" and "30.10" do not match; only
            // the first matching row gets the address.
            if (origin.getLongitude().equals(current.getLongitude()) && origin.getLatitude().equals(current.getLatitude())) {
                origin.setAddressDetail(current.getAddressDetail());
                break;
            }
        }
    }


    /**
     * Holds the handle layout's views; ButterKnife.bind fills the annotated fields in the
     * constructor.
     */
    class HandleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fire_message_custom_handleover_read_v)
        View vRead;
        @BindView(R.id.fire_message_custom_status_tv)
        TextView tvStatus;
        @BindView(R.id.fire_message_custom_title_tv)
        TextView tvTitle;
        @BindView(R.id.fire_message_custom_time_tv)
        TextView tvTime;
        @BindView(R.id.fire_message_custom_locate_tv)
        TextView tvLocation;
        @BindView(R.id.fire_message_custom_distance_tv)
        TextView tvDistance;
        @BindView(R.id.fire_message_custom_feedback_tv)
        TextView tvFeedBack;
        @BindView(R.id.fire_message_custom_handleover_tv)
        TextView tvHandleOver;
        @BindView(R.id.fire_message_custom_handleover_divider_v)
        View vDivider;
        @BindView(R.id.fire_message_custom_navigation_ll)
        LinearLayout llNavigation;

        public HandleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the simpler layout's views, filled the same way, with no distance, feedback,
     * handle-over or navigation fields.
     */
    class HandlelseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fire_message_custom_handlelse_read_v)
        View vRead;
        @BindView(R.id.fire_message_custom_status_handlelse_tv)
        TextView tvStatus;
        @BindView(R.id.fire_message_custom_title_handlelse_tv)
        TextView tvTitle;
        @BindView(R.id.fire_message_custom_time_handlelse_tv)
        TextView tvTime;
        @BindView(R.id.fire_message_custom_locate_handlelse_tv)
        TextView tvLocation;
        @BindView(R.id.fire_message_custom_divider_handlelse_v)
        View vDivider;

        public HandlelseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
