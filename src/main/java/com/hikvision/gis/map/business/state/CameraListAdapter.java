/*
 * Shows ResourceItem rows in a list view, one row per entry of the list given to the constructor.
 * getView inflates or reuses a row, picks its background from the row's position in the list, and
 * then sets the icon, the arrow and the name from the item's dataType, type and online flag. The
 * list is held by reference, so a caller that changes it calls refresh to redraw. The fields item
 * and holder are shared by all getView calls and keep the values of the last row drawn.
 */
package com.hikvision.gis.map.business.state;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import java.util.List;

/**
 * 包含控制单元、分域及摄像机列表的适配器
 * 
 */
public class CameraListAdapter extends BaseAdapter {

	protected static final String TAG = "MyCameraListViewAdapter";

	/**
	 * This is the caller's list itself, not a copy. getCount reports 0 while it is null, but
	 * getView reads it without a check.
	 */
	private List<ResourceItem> items = null;
	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	private ResourceItem item = null;

	public CameraListAdapter(Context context, List<ResourceItem> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ResourceItem at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		item = items.get(position);
		// Both branches fill a new holder from the view ids. In the reuse branch that holder is
		// then replaced by the one stored in the tag, which was filled from the same child views
		// when the row was inflated.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.gis_guide_camera_list_item, null);

			// The background depends only on position and list size. One item gets the single
			// selector; otherwise position 0 gets the first selector, the last index the last
			// selector and the rest the middle one. For example, with 3 items, positions 0, 1 and
			// 2 get first, middle and last.
			if (items.size() == 1) {
				convertView
						.setBackgroundResource(R.drawable.camera_list_single_item_selector);
			} else {
				if (position == 0 && items.size() != 1) {
					convertView
							.setBackgroundResource(R.drawable.camera_list_first_item_selector);
				} else if (position == items.size() - 1 && items.size() != 1) {
					convertView
							.setBackgroundResource(R.drawable.camera_list_last_item_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.camera_list_item_selector);
				}
			}
			holder.icon = (ImageView) convertView
					.findViewById(R.id.camera_icon_view);
			holder.name = (TextView) convertView
					.findViewById(R.id.camera_name_text);
			holder.nextTip = (ImageView) convertView
					.findViewById(R.id.camera_list_next_tip_view);
			holder.nextTip.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// A reused view may have stood at another position, so its background is chosen again
			// by the same rule.
			if (items.size() == 1) {
				convertView
						.setBackgroundResource(R.drawable.camera_list_single_item_selector);
			} else {
				if (position == 0 && items.size() != 1) {
					convertView
							.setBackgroundResource(R.drawable.camera_list_first_item_selector);
				} else if (position == items.size() - 1 && items.size() != 1) {
					convertView
							.setBackgroundResource(R.drawable.camera_list_last_item_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.camera_list_item_selector);
				}
			}
			holder.icon = (ImageView) convertView
					.findViewById(R.id.camera_icon_view);
			holder.name = (TextView) convertView
					.findViewById(R.id.camera_name_text);
			holder.nextTip = (ImageView) convertView
					.findViewById(R.id.camera_list_next_tip_view);
			// Hiding the arrow here clears it from any earlier row; only dataType 1 and 2 show it
			// again below.
			holder.nextTip.setVisibility(View.GONE);
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item keeps the icon and name the row was inflated with or last showed; only the
		// background and the hidden arrow change.
		if (item != null) {
			switch (item.dataType) {
			case 1: //目录资源
				holder.icon.setImageResource(R.drawable.camera_list_cotrol_unit);
				holder.nextTip.setVisibility(View.VISIBLE);
				break;
			case 2: //分域资源
				holder.icon.setImageResource(R.drawable.camera_list_region);
				holder.nextTip.setVisibility(View.VISIBLE);
				break;
			case 3: //摄像机
				holder.nextTip.setVisibility(View.GONE);
				// type 1 and 2 use the ball icon. 0, 3, -1 and any other value use the box
				// icon. In both cases online picks the normal or the offline variant.
				switch (item.type) {
				case 3:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				case 2:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
					}
					break;
				case 1:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
					}
					break;
				case 0:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				case -1:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				default:
					if (item.online) {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						holder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				}
				break;
			// Any dataType other than 1, 2 or 3 keeps the icon the view already has and the hidden
			// arrow, and only sets the name.
			default:
				break;
			}
			holder.name.setText(item.name);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row view's tag when the row is first
	 * inflated.
	 */
	public static final class ViewHolder {
		public ImageView icon = null; // 图标
		public TextView name = null; // 名称
		public ImageView nextTip = null; // 下一级提示图标
	}

	public interface OnSelectListener {
		void onSelect(int cmd, Bundle data, List<Integer> selections,
				boolean cancel);
	}
}
