/*
 * Shows a checkable list of search type names, where each row's check box icon follows a parallel
 * list of Boolean flags. names and selected are matched by position, so selected needs at least as
 * many entries as names. onItemClick flips one flag and redraws, and getSelectedTypes turns the
 * set flags into a comma-separated string of type codes. Both lists are the caller's own objects,
 * so toggles are visible to the caller.
 */
package com.hikvision.gis.map.business.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	
	private static final String TAG = "GisSearchListAdapter";
	
	private Context context = null;
	private List<String> names = null;
	/**
	 * The constructor replaces this empty list with the caller's list, which toggleItem then
	 * writes to.
	 */
	private List<Boolean> selected = new ArrayList<Boolean>();
	
	public SearchListAdapter(Context context, List<String> names, List<Boolean> selected) {
		this.context = context;
		this.names = names;
		this.selected = selected;
	}
	
	@Override
	public int getCount() {
		return names != null ? names.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// For a position past the end of names, the view is returned unchanged, which is null when
		// no view was reused.
		if (names != null && names.size() > position) {
			String str = names.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gis_search_list_item, null);
				// Uses the same position rule as the other lists: single, first, last or middle
				// selector. With 2 names, position 0 gets the first selector and position 1 the
				// last.
				if (names.size() == 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
				} else {
					if (position == 0 && names.size() != 1) {
						convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
					} else if (position == names.size() - 1 && names.size() != 1) {
						convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
					} else {
						convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
					}
				}
				holder.icon = (ImageView) convertView.findViewById(R.id.gis_search_list_icon);
				holder.name = (TextView) convertView.findViewById(R.id.gis_search_list_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.gis_search_list_btn);
				// The check icon is tagged with its position on every bind. In the reuse branch,
				// the holder taken from the tag still points at these same child views.
				holder.checkIcon.setTag(position);
				convertView.setTag(holder);
			} else {
				if (names.size() == 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
				} else {
					if (position == 0 && names.size() != 1) {
						convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
					} else if (position == names.size() - 1 && names.size() != 1) {
						convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
					} else {
						convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
					}
				}
				holder.icon = (ImageView) convertView.findViewById(R.id.gis_search_list_icon);
				holder.name = (TextView) convertView.findViewById(R.id.gis_search_list_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.gis_search_list_btn);
				holder.checkIcon.setTag(position);
				holder = (ViewHolder)convertView.getTag();
			}

			holder.name.setText(names.get(position));
			// the check icon follows the row's selected state, also on a recycled view
			holder.checkIcon.setImageResource(selected.get(position) ? R.drawable.gis_list_box_full : R.drawable.gis_list_box_empty);
			if (str != null) {
				// The icon is picked by comparing the name, ignoring case, with the camera, phone
				// and car string resources. Any other name keeps the icon the view already has.
				if (str.equalsIgnoreCase(context.getString(R.string.gis_search_type_camera))) {
					holder.icon.setImageResource(R.drawable.gis_list_qiangji);
				} else if (str.equalsIgnoreCase(context.getString(R.string.gis_search_type_phone))) {
					holder.icon.setImageResource(R.drawable.gis_list_phone);
				} else if (str.equalsIgnoreCase(context.getString(R.string.gis_search_type_car))) {
					holder.icon.setImageResource(R.drawable.gis_list_car);
				}
			}
		}
		return convertView;
	}

	/**
	 * Receives row clicks and passes the same position to toggleItem.
	 */
	public void onItemClick(int p) {
		toggleItem(p);
	}
	
	/**
	 * A position not below the size of selected is ignored, and nothing is redrawn.
	 */
	private void toggleItem(int p) {
		// The selection changes by position and the rows are drawn again from it, since a recycled
		// row view may show another position by now.
		if (p < selected.size()) {
			if (selected.get(p)) {
				selected.set(p, false);
			} else {
				selected.set(p, true);
			}
			notifyDataSetChanged();
		}
	}
	
	public static final class ViewHolder {
		public ImageView icon = null;
		public TextView name = null;
		public ImageView checkIcon = null;
	}
	
	/**
	 * Maps each set flag by its index, 0 to 1, 1 to 5 and 2 to 6, and joins the codes with commas.
	 * For example, flags true, false, true give "1,6,", which is trimmed to "1,6". With nothing
	 * selected, the result is the empty string and nothing is logged.
	 */
	public String getSelectedTypes() {
		StringBuffer buffer = new StringBuffer();
		int type = 0;
		for (int i = 0; i < selected.size(); ++i) {
			if (selected.get(i)) {
				if (i == 0) {//camera
					type = 1;
				} else if (i == 1) {//phone
					type = 5;
				} else if (i == 2) {//car
					type = 6;
				}
				buffer.append(type).append(",");
			}
		}
		String str = buffer.toString();
		String resultStr = "";
		if (str.length() > 0) {
			// Cuts off the trailing comma left by the last append.
			resultStr = str.substring(0, str.length() - 1);
			Logger.error(TAG, resultStr);
		}
		return resultStr;
	}
}
