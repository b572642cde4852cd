/*
 * Shows AppDownloader rows, each with a name, an address, a camera icon, a live button and a
 * details button. getView binds each row and tags both buttons with its position. The adapter
 * itself is the click listener, and onClick turns a button's id and tag into a call to
 * ItemActionListener.onAction, with command 0 for live and 1 for details. setItemActionListener
 * must be called before any button is clicked, since onLive and onDetails call the listener
 * directly. setItems swaps the list and redraws.
 */
package com.hikvision.gis.map.business.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;

import java.util.List;

/**
 * 带实况和详情按钮的摄像机列表适配器。
 * 
 */
public class GisListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * This field is public and held by reference, so callers may read or replace it directly.
	 * After a direct change, the rows redraw only on the next notifyDataSetChanged.
	 */
	public List<AppDownloader> items = null;
	private LayoutInflater inflater = null;
	private ItemActionListener listener = null;
	
	public GisListAdapter(Context context, List<AppDownloader> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the new list by reference and asks the list view to redraw every row.
	 */
	public void setItems(List<AppDownloader> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppDownloader item = items.get(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gis_camera_list_item, null);
			// New and recycled rows both use the gis_camera_list selectors. Lone, first, last and
			// middle rows each differ.
			if (items.size() == 1) {
				convertView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);
			} else {
				if (position == 0 && items.size() != 1) {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);
				} else if (position == items.size() - 1 && items.size() != 1) {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
				}
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.gis_list_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.gis_list_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.gis_list_item_address);
			holder.liveButton = (ImageButton) convertView.findViewById(R.id.gisListLiveBtn);
			holder.detailsButton = (ImageButton) convertView.findViewById(R.id.gisListDetailsBtn);
			
			// The button's tag carries the row position that onClick passes on.
			holder.liveButton.setOnClickListener(this);
			holder.liveButton.setTag(position);
			holder.detailsButton.setOnClickListener(this);
			holder.detailsButton.setTag(position);
			if (item != null) {
				holder.address.setText(item.address);
				holder.name.setText(item.name);
			}
			convertView.setTag(holder);
		} else {
			if (items.size() == 1) {
				convertView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);
			} else {
				if (position == 0 && items.size() != 1) {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);
				} else if (position == items.size() - 1 && items.size() != 1) {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
				}
			}
			holder = (ViewHolder) convertView.getTag();
			holder.icon = (ImageView) convertView.findViewById(R.id.gis_list_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.gis_list_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.gis_list_item_address);
			holder.liveButton = (ImageButton) convertView.findViewById(R.id.gisListLiveBtn);
			holder.detailsButton = (ImageButton) convertView.findViewById(R.id.gisListDetailsBtn);
			// Listeners and position tags are set again, so a click on a reused row reports the
			// position it shows now, not the one it showed before.
			holder.liveButton.setOnClickListener(this);
			holder.liveButton.setTag(position);
			holder.detailsButton.setOnClickListener(this);
			holder.detailsButton.setTag(position);

			if (item != null) {
				holder.address.setText(item.address);
				holder.name.setText(item.name);
			}
		}
		// The online flag gives the same icon either way. cameraType -1, 0 and 3 give the box
		// icon, and 1 and 2 the ball icon. Any other value leaves whatever icon the view last
		// showed.
		if (item != null) {
			switch (item.cameraType) {
			case -1:
				if (item.online) {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				}
				break;
			case 0:
				if (item.online) {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				}
				break;
			case 1:
				if (item.online) {
					holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				} else {
					holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				}
				break;
			case 2:
				if (item.online) {
					holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				} else {
					holder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				}
				break;
			case 3:
				if (item.online) {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					holder.icon.setImageResource(R.drawable.camera_list_box_camera);
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view's id and unboxes the Integer tag into the row position.
		// For example, a live click on row 4 gives onAction(0, 4, "").
		switch (v.getId()) {
		case R.id.gisListLiveBtn:
			onLive((Integer)v.getTag());
			break;
		case R.id.gisListDetailsBtn:
			onDetails((Integer)v.getTag());
			break;
		default:
			break;
		}
	}
	
	private void onLive(int position) {
		// The third argument is an empty string here and in onDetails.
		listener.onAction(0, position, "");
	}
	
	private void onDetails(int position) {
		listener.onAction(1, position, "");
	}
	
	public void setItemActionListener(ItemActionListener l) {
		this.listener = l;
	}

	/**
	 * As sent by onLive and onDetails, cmd 0 means live and 1 means details, and position is the
	 * row index taken from the button tag.
	 */
	public interface ItemActionListener {
		void onAction(int cmd, int position, String Content);
	}
	
	/**
	 * The fields are private but still readable by the enclosing adapter, because a nested class
	 * shares access with its outer class.
	 */
	public static final class ViewHolder {
		private ImageView icon = null; // 图标
		private TextView name = null;
		private TextView address = null;
		private ImageButton liveButton = null;
		private ImageButton detailsButton = null;
	}
}
