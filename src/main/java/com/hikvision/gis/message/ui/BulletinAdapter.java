/*
 * Supplies ListView rows for a caller-supplied list of BulletinDetail. getView inflates a row
 * once, caches its child views in a ViewHolder stored as the view's tag, and reuses them when a
 * view is recycled. bindView then fills in the icon, relative time, title, content and a prefixed
 * absolute time for that position. setItems keeps the list reference, so after changing the list
 * callers need notifyDataSetChanged.
 */
package com.hikvision.gis.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.DateFormatUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.BulletinDetail;

import java.util.List;

public class BulletinAdapter extends BaseAdapter {

	private static final String TAG = "BullentinAdapter";
	private LayoutInflater inflater = null;
	private Context context = null;
	private List<BulletinDetail> items = null;

	/**
	 * With a null context, inflater and context both stay null, yet getView and bindView use them,
	 * so a non-null context is required.
	 */
	public BulletinAdapter(Context context) {
		if (context != null) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}
	}

	public void setItems(List<BulletinDetail> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list is logged as an error and reported as zero rows, the same as an empty list.
		if (items == null) {
			Logger.error(TAG, "getCount mItemDataList == null");
		} else if (items.isEmpty()) {
			count = 0;
		} else {
			count = items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// A null or empty list, or any position outside 0 to size-1, returns null, and bindView
		// then draws nothing for that row.
		if ((null == items) || items.isEmpty() || (position < 0)
				|| (position >= items.size())) {
			result = null;
		} else {
			result = items.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_bulletin_list_item,
					null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.bulletin_icon_iv);
			holder.timeTitle = (TextView) convertView
					.findViewById(R.id.time_title_tv);
			holder.title = (TextView) convertView
					.findViewById(R.id.bulletin_title_tv);
			holder.timeContent = (TextView) convertView
					.findViewById(R.id.bulletin_time_content_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.bulletin_content_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindView(position, holder);

		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {

		BulletinDetail item = (BulletinDetail) getItem(position);

		if (item != null) {
			// Type matching ignores case, so "pm" and "PM" both get the platform icon; any type
			// other than PM or SM sets no icon here.
			if (item.getType().equalsIgnoreCase("PM")) {
				holder.icon.setImageResource(R.drawable.platform_bullentin_icon);
			} else if(item.getType().equalsIgnoreCase("SM")){
				holder.icon.setImageResource(R.drawable.system_bullentin_icon);
			}

			String titleText = DateFormatUtils.formatListTime(
					item.getCreateTime(), context);
			holder.timeTitle.setText(titleText);
			holder.title.setText(item.getTitle());
			holder.content.setText(item.getContent());
			// The detail line is the time_header string followed by the formatted creation time,
			// while the title line above uses the list-style relative format.
			String strTime = DateFormatUtils.format(item.getCreateTime());
			String tmpt = context.getString(R.string.time_header);
			strTime = tmpt + strTime;
			holder.timeContent.setText(strTime);
		}
	}

	public static class ViewHolder {
		public ImageView icon;
		public TextView timeTitle;
		public TextView title;
		public TextView timeContent;
		public TextView content;
	}

}
