/*
 * Shows fire-alarm records in a RecyclerView with two row layouts: records whose handle status is
 * TYPE_HANDLE get a row with distance, feedback, hand-over and navigation actions, and all others
 * get a compact status row. getItemViewType first normalises each record's handle status from its
 * status and fire level. onBindViewHolder then picks the holder type from that same handle status,
 * so the two must agree. Each bound row stores its position as the item view's tag, and the click
 * listeners, attached once per created view, read it at click time to find the record. A location
 * fix requested at construction and address updates posted through MainThreadPoster both refresh
 * the list on the main thread.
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

public class FireMessageCustomAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied: addItems, updateItem and updateAddress change the list the
     * caller passed in, and getItems returns that same list.
     */
    private List<FireMessageResult.FireDescrible> items;

    /**
     * Serves both as a view type and as a handle status value; getItemViewType returns the handle
     * status, so a record whose handle status is 1 gets the handle layout.
     */
    public static final int TYPE_HANDLE = 1;//带反馈和处置按钮的条目
    public static final int STATUS_UNHANDLED = -1;//未处理
    public static final int STATUS_PENDING = 0;//待签收报警
    public static final int STATUS_HANDLED = 2;//已处理报警

    private Context context;
    /**
     * Null until the location fix arrives; distance text is only written once it is set.
     */
    private LatLng currentLocation;
    private ItemActionListener listener;

    public FireMessageCustomAdapter(Context context, List<FireMessageResult.FireDescrible> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Row distances depend on this fix. Until it arrives, or if it fails, currentLocation
        // stays null and no distance is shown. Its arrival refreshes rows already bound.
        GaodeMapManager.getInstance().requestLocation(context.getApplicationContext(), new LocationListener() {
            @Override
            public void onLocationSuccess(Releasable releasable, AMapLocation aMapLocation) {
                currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                notifyAdapterChanged();
            }

            @Override
            public void onLocationError(Releasable releasable) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is the handle status returned by getItemViewType, so TYPE_HANDLE selects the
        // full layout and any other value (pending, unhandled, handled) selects the compact one.
        // Listeners are attached here once per view, not on every bind.
        if (viewType == TYPE_HANDLE) {
            View view = View.inflate(context, R.layout.item_fire_message_handle, null);
            setFeedbackClickListener(view);
            setHandleOverClickListener(view);
            setItemClickListener(view);
            setLongClickListener(view);
            setNavigationClickListener(view);
            return new HandleViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_fire_message_handlelse, null);
            setItemClickListener(view);
            setLongClickListener(view);
            return new HandlelseViewHolder(view);
        }

    }

    private void setFeedbackClickListener(final View itemView) {
        itemView.findViewById(R.id.fire_message_custom_feedback_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the row's current position, set in onBindViewHolder, so a recycled
                // view opens the record it now shows.
                int position = (Integer) itemView.getTag();
                Intent intent = new Intent();
                intent.putExtra("fire_msg", (Parcelable) items.get(position));
                intent.setClass(context, FireFeedBackCustomActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void setHandleOverClickListener(final View itemView) {
        itemView.findViewById(R.id.fire_message_custom_handleover_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) itemView.getTag();
                Intent intentRep = new Intent();
                intentRep.setClass(context, FireHandleCustomActivity.class);
                intentRep.putExtra("fire_msg", (Parcelable) items.get(position));
                intentRep.putExtra("position", position);
                context.startActivity(intentRep);
            }
        });
    }

    private void setNavigationClickListener(final View itemView) {
        itemView.findViewById(R.id.fire_message_custom_navigation_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) itemView.getTag();
                // Longitude is passed before latitude, and both are parsed from the record's
                // strings at click time.
                AlarmNavigator.openFireLocation(context, Double.parseDouble(items.get(position).getLongitude()), Double.parseDouble(items.get(position).getLatitude()));
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FireMessageResult.FireDescrible fireMessage = items.get(position);
        String recordTime = TimeUtil.getMonthDayHourMinute(fireMessage.getCreateTime());
        String eventName = fireMessage.getEventName();
        String latitude = fireMessage.getLatitude();
        String longitude = fireMessage.getLongitude();
        String addressDetail = fireMessage.getAddressDetail();
        String isReadstr = fireMessage.getIsRead();
        // The casts below hold because getItemViewType has already written this record's handle
        // status, the same value that chose the holder. For example, status "0", a fire level set
        // and handle status 1 give view type 1 and a HandleViewHolder here.
        if (fireMessage.getHandleStatus() == FireMessageCustomAdapter.TYPE_HANDLE) {

            HandleViewHolder holder1 = (HandleViewHolder) holder;

            // Handle rows always use the gray status background and set no status text here.
            holder1.tvStatus.setBackgroundResource(R.drawable.shape_fire_message_item_status_bacg_gray);
            holder1.tvTime.setText(recordTime);
            // Stored for the click listeners, which read it back as an Integer.
            holder1.itemView.setTag(position);
            if (TextUtils.isEmpty(fireMessage.getType())) {
                holder1.tvLocation.setText(eventName);
            } else {
                // A type of "NotInJurisdiction" appends the out-of-jurisdiction suffix to the
                // event name; an empty or any other type shows the name alone.
                if (fireMessage.getType().equals("NotInJurisdiction")) {
                    holder1.tvLocation.setText(eventName + "(不在辖区)");
                } else {
                    holder1.tvLocation.setText(eventName);
                }
            }
            if (TextUtils.isEmpty(addressDetail)) {
                // With no address, the title falls back to longitude and latitude rounded by
                // NumberUtil.parseRounded.
                holder1.tvTitle.setText("东经:  " + NumberUtil.parseRounded(longitude) + "  北纬:  " + NumberUtil.parseRounded(latitude));
            } else {
                holder1.tvTitle.setText(addressDetail);
            }
            // The unread marker shows only when isRead is exactly "0"; any other value, including
            // null, hides it while keeping its space.
            holder1.vRead.setVisibility("0".equals(isReadstr) ? View.VISIBLE : View.INVISIBLE);

            // The last row hides its divider; with 5 items, only position 4 does.
            if (position == items.size() - 1) {
                holder1.vDivider.setVisibility(View.INVISIBLE);
            } else {
                holder1.vDivider.setVisibility(View.VISIBLE);
            }

            if (null != currentLocation) {
                // The record's coordinates are parsed from strings and passed, longitude first,
                // together with the current fix to get the distance text, shown as about that many
                // km from the user.
                String coordinate = GaodeMapManager.getInstance().toCoordinateString(Double.parseDouble(longitude), Double.parseDouble(latitude),currentLocation);
                holder1.tvDistance.setText("离我大约" + coordinate + "km");
            }
        } else {

            HandlelseViewHolder holder1 = (HandlelseViewHolder) holder;

            // Compact rows colour the status by handle status: 0 gives orange 待签收, -1 gives gray
            // 未处理, and any other value, such as 2 for records getItemViewType marked handled,
            // gives green 已处置.
            if (fireMessage.getHandleStatus() == STATUS_PENDING) {
                holder1.tvStatus.setBackgroundResource(R.drawable.shape_fire_message_item_status_bacg_orange);
                holder1.tvStatus.setText("待签收");
            } else if (fireMessage.getHandleStatus() == STATUS_UNHANDLED) {
                holder1.tvStatus.setText("未处理");
                holder1.tvStatus.setBackgroundResource(R.drawable.shape_fire_message_item_status_bacg_gray);
            }else {
                holder1.tvStatus.setBackgroundResource(R.drawable.shape_fire_message_item_status_bacg_green);
                holder1.tvStatus.setText("已处置");
            }
            holder1.tvTime.setText(recordTime);
            if (TextUtils.isEmpty(fireMessage.getType())) {
                holder1.tvLocation.setText(eventName);
            } else {
                if (fireMessage.getType().equals("NotInJurisdiction")) {
                    holder1.tvLocation.setText(eventName + "(不在辖区)");
                } else {
                    holder1.tvLocation.setText(eventName);
                }
            }
            holder1.itemView.setTag(position);

            if (TextUtils.isEmpty(addressDetail)) {
                holder1.tvTitle.setText("东经:  " + NumberUtil.parseRounded(longitude) + "  北纬:  " + NumberUtil.parseRounded(latitude));
            } else {
                holder1.tvTitle.setText(addressDetail);
            }
            holder1.vRead.setVisibility("0".equals(isReadstr) ? View.VISIBLE : View.INVISIBLE);

            if (position == items.size() - 1) {
                holder1.vDivider.setVisibility(View.INVISIBLE);
            } else {
                holder1.vDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setLongClickListener(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With a listener, a long click calls reset and consumes the event; without one it
                // returns false, so the event is not consumed.
                if (listener != null) {
                    listener.reset();
                    return true;
                }
                return false;
            }
        });
    }

    private void setItemClickListener(final View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain click is forwarded through onItemClick with the tag's position and
                // its item.
                if (listener != null) {
                    int position = (Integer) itemView.getTag();
                    FireMessageResult.FireDescrible fireDescrible = items.get(position);
                    listener.onItemClick(view, position, fireDescrible);
                }
            }
        });
    }

    /**
     * Reads a record's status to choose its view type and writes the result back as its handle
     * status. Status 0 keeps the stored handle status unless the fire level is empty, which forces
     * -1; any other status forces 2. Example: status "0" with an empty level and handle status 1
     * becomes -1 and a compact 未处理 row, while status "1" becomes 2.
     */
    @Override
    public int getItemViewType(int position) {
        FireMessageResult.FireDescrible item = items.get(position);
        int handleStatus;

        if (Integer.parseInt(item.getStatus()) == STATUS_PENDING) {//待签收
            if (TextUtils.isEmpty(item.getFireLevel()) || "".equals(item.getFireLevel())){//等级为空，标记为未处理
                item.setHandleStatus(String.valueOf(STATUS_UNHANDLED));
            }
            handleStatus = item.getHandleStatus();
        } else {//标记为已处理
            item.setHandleStatus(String.valueOf(STATUS_HANDLED));
            handleStatus = STATUS_HANDLED;
        }

        return handleStatus;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    public void setItems(List<FireMessageResult.FireDescrible> items) {
        // A null list is accepted here and shows as empty through getItemCount.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<FireMessageResult.FireDescrible> items) {
        // Appends to the current list, so setItems or the constructor must have supplied a
        // non-null list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateItem(FireMessageResult.FireDescrible item, int position) {
        // A record whose handle status is TYPE_HANDLE moves to the front: at position 3 it is
        // removed and reinserted at 0, shifting rows 0 to 2 down by one. Any other record replaces
        // the entry in place. Either way the whole list is redrawn.
        if (item.getHandleStatus() == TYPE_HANDLE){//放置到最前端
            items.remove(position);
            items.add(0,item);
        }else{
            items.set(position, item);
        }
        notifyDataSetChanged();
    }

    public List<FireMessageResult.FireDescrible> getItems() {
        return items;
    }

    /**
     * Does not insert the item. It copies the item's address onto the first existing entry with
     * the same coordinates; with no match, nothing changes. The update and refresh are posted to
     * the main thread, so callers may be on other threads.
     */
    public void addItem(final FireMessageResult.FireDescrible item) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Locks on the adapter class, which is shared by all adapter instances, around the
                // address scan.
                synchronized (FireMessageCustomAdapter.class) {
                    updateAddress(item);
                }
            }
        });
        // This refresh is a separate post from the address update above.
        notifyAdapterChanged();
    }

    private void notifyAdapterChanged() {
        // Posts the refresh to the main thread, so this method may be called from any thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private void sortItems() {
        Collections.sort(items, new FireDescribleComparator());
    }

    private void updateAddress(FireMessageResult.FireDescrible item) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FireMessageResult.FireDescrible describle = items.get(i);
            // Coordinates are compared as exact strings, so "120.1" does not match "120.10". Only
            // the first match is updated, and the scan stops there.
            if (describle.getLongitude().equals(item.getLongitude())
                    && describle.getLatitude().equals(item.getLatitude())) {
                describle.setAddressDetail(item.getAddressDetail());
                return;
            }
        }
    }

    /**
     * Full row for TYPE_HANDLE records; ButterKnife.bind in the constructor fills every annotated
     * field from itemView.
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
     * Compact row for every other handle status; it has no distance or action views.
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
