package com.hikvision.gis.message.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.DateFormatUtils;
import com.hikvision.gis.message.bulletin2.Bulletin;

import java.util.ArrayList;
import java.util.List;

/**
 * When there is more than one item, the first is PM and the header is not expanded, a cutting-line
 * row is inserted at position 1.
 */
public class BulletinNewListAdapter extends BaseAdapter {

	public static final int TYPE_CUTTING_LINE = 1;
	public static final int TYPE_ITEM = 2;
	private List<Bulletin> items = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	public boolean showCuttingLine = false;
	public boolean headerExpanded = false;

	/**
	 * A null context leaves items, inflater and context null, and getCount then fails on
	 * items.size(). A non-null context is required.
	 */
	public BulletinNewListAdapter(Context context) {
		if (context != null) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			items = new ArrayList<Bulletin>();
		}
	}

	/**
	 * A null list is replaced by an empty one so getCount can always call size().
	 */
	public void setItems(List<Bulletin> items) {
		this.items = items;
		if (null == this.items) {
			this.items = new ArrayList<Bulletin>();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// getCount also sets showCuttingLine, which getView reads, so it must run after any change
		// to items or headerExpanded. Example: 4 items, first PM, collapsed gives 5 rows. Row 1 is
		// the line and rows 2 to 4 show items 1 to 3. The first item's type must not be null.
		if (items.size() > 1
				&& items.get(0).getType().equalsIgnoreCase("PM")) {
			if (headerExpanded) {
				showCuttingLine = false;
				count = items.size();
			} else {
				showCuttingLine = true;
				count = items.size() + 1;
			}
		} else {
			showCuttingLine = false;
			count = items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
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
		if (!showCuttingLine) {
			NewListViewHolder holder = null;
			// Only RelativeLayout views are reused, and they are expected to carry a
			// NewListViewHolder tag. Any other view is replaced by a fresh inflate.
			if (null != convertView && convertView instanceof RelativeLayout) {
				holder = (NewListViewHolder) convertView.getTag();
			} else {
				holder = new NewListViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_bullentin_newlist, null);

				holder.gradeTv = (TextView) convertView
						.findViewById(R.id.tv_alert_grade);
				holder.typeDescribeTv = (TextView) convertView
						.findViewById(R.id.bullentin_type_describe_tv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.bulletin_content_tv);
				holder.timeTv = (TextView) convertView
						.findViewById(R.id.bullent_time_tv);
				holder.unreadCountIv = (TextView) convertView
						.findViewById(R.id.unread_count_iv);

				convertView.setTag(holder);
			}

			bindItem(position, holder);
		} else {
			// The cutting line is inflated fresh each time and has no holder.
			if (position == 1) {
				convertView = inflater.inflate(
						R.layout.item_message_cutting_line, null);
			} else {
				// Skips the cutting line: row 3 binds item 2, and row 0 stays item 0.
				if (position > 1) {
					position -= 1;
				}

				NewListViewHolder holder = null;
				if (null != convertView && convertView instanceof RelativeLayout) {
					holder = (NewListViewHolder) convertView.getTag();
				} else {
					holder = new NewListViewHolder();
					convertView = inflater.inflate(
							R.layout.adapter_bullentin_newlist, null);

					holder.gradeTv = (TextView) convertView
							.findViewById(R.id.tv_alert_grade);
					holder.typeDescribeTv = (TextView) convertView
							.findViewById(R.id.bullentin_type_describe_tv);
					holder.contentTv = (TextView) convertView
							.findViewById(R.id.bulletin_content_tv);
					holder.timeTv = (TextView) convertView
							.findViewById(R.id.bullent_time_tv);
					holder.unreadCountIv = (TextView) convertView
							.findViewById(R.id.unread_count_iv);

					convertView.setTag(holder);
				}

				bindItem(position, holder);
			}

		}

		return convertView;
	}

	private void bindItem(int position, NewListViewHolder holder) {

		Bulletin item = (Bulletin) getItem(position);

		if (item != null) {
			if ("PM".equalsIgnoreCase(item.getType())) {
			} else if ("SM".equalsIgnoreCase(item.getType())) {
			} else if("AM".equalsIgnoreCase(item.getType())){
			}

			// A null or empty title leaves the row's views as the recycled row last had them.
			if (null != item.getTitle() && !item.getTitle().equals("")) {
				String title = item.getTitle();
				// A title with '#' is split as content#label#grade, with an optional time.
				// Example: "abc#L#2#123#x" gives content abc, label L and grade 2. Because it has
				// exactly five parts, the time comes from 123; any other count uses createTime.
				if (title.contains("#")) {
					// Any exception, such as fewer than three parts or a non-numeric grade or
					// time, is swallowed. Views set before it keep their new values and the rest
					// keep recycled ones.
					try {
						String[] sItem = title.split("#");
						holder.contentTv.setText((CharSequence) sItem[0]);
						holder.typeDescribeTv.setText("火情报警");
						item.label = sItem[1];
						// Grades 1 to 3 store the grade in item.position. -1 shows the unconfirmed
						// style. Any other value leaves gradeTv unchanged.
						int grade = Integer.valueOf(sItem[2]);// 报警级别
						if (grade == 1) {
							item.position = 1;
							holder.gradeTv.setText("一级");
							holder.gradeTv
									.setBackgroundResource(R.drawable.alert_grade_first_background);
							holder.gradeTv.setTextColor(Color
									.parseColor("#FFFFFF"));
						} else if (grade == 2) {
							item.position = 2;
							holder.gradeTv.setText("二级");
							holder.gradeTv
									.setBackgroundResource(R.drawable.alert_grade_second_background);
							holder.gradeTv.setTextColor(Color
									.parseColor("#FFFFFF"));
						} else if (grade == 3) {
							item.position = 3;
							holder.gradeTv.setText("三级");
							holder.gradeTv
									.setBackgroundResource(R.drawable.alert_grade_third_background);
							holder.gradeTv.setTextColor(Color
									.parseColor("#FFFFFF"));
						} else if (grade == -1) {
							holder.gradeTv.setText("未确认");
							holder.gradeTv
									.setBackgroundResource(R.drawable.alert_grade_unconfirmed);
							holder.gradeTv.setTextColor(Color
									.parseColor("#666666"));
						}
						// The grade badge is hidden after being styled, so its text and colour are
						// not visible while this line stays.
						holder.gradeTv.setVisibility(View.INVISIBLE);
						// A fire alarm row (content#label#grade) opens the fire alarm detail.
						item.selected = true;
						if (sItem.length == 5) {
							String strTime = DateFormatUtils.formatListTime(
									Long.parseLong(sItem[3]), context);
							holder.timeTv.setText(strTime);
						} else {
							String strTime = DateFormatUtils.formatListTime(
									item.getCreateTime(), context);
							holder.timeTv.setText(strTime);
						}
					} catch (Exception e) {

					}

				} else {// 未包含标识：PM、SM
					bindPlainItem(holder, item, title);
				}

				// The unread marker shows only for unchecked items.
				if (item.isChecked()) {
					holder.unreadCountIv.setVisibility(View.INVISIBLE);
				} else {
					holder.unreadCountIv.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Rows without '#' show typeDescribe as the heading, the whole title as content and the time
	 * from createTime, with the grade badge hidden.
	 */
	private void bindPlainItem(NewListViewHolder holder, Bulletin item,
			String title) {
		holder.typeDescribeTv.setText(item.getTypeDescribe());

		holder.contentTv.setText((CharSequence) title);
		holder.gradeTv.setVisibility(View.INVISIBLE);
		String strTime = DateFormatUtils.formatListTime(item.getCreateTime(), context);
		holder.timeTv.setText(strTime);

	}

	public static class NewListViewHolder {
		public TextView typeDescribeTv;
		public TextView contentTv;
		public TextView gradeTv;
		public TextView timeTv;
		public TextView unreadCountIv;
	}

}
