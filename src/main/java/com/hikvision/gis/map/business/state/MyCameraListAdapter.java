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

import java.util.List;

/**
 * Lists AppDownloader items, each showing its name and an icon chosen from its pointType and
 * cameraType.
 */
public class MyCameraListAdapter extends BaseAdapter {
	
	protected static final String TAG = "MyCameraListViewAdapter";

	private List<AppDownloader> items = null;
	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	
	public MyCameraListAdapter(Context context, List<AppDownloader> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<AppDownloader> items) {
		this.items = items;
		notifyDataSetChanged(); //刷新适配器
	}
	
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	public Object getItem(int position) {
		// Returns the item itself, while getItemId returns the position. An out-of-range position
		// throws.
		return  items != null ? items.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// items must be non-null here. getCount reports 0 for null, so no row is requested then.
		AppDownloader item = items.get(position);
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gis_hit_camera_list_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
			holder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
			convertView.setTag(holder);
		} else {
			holder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
			holder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
			holder = (ViewHolder)convertView.getTag();
		}
		// A null item leaves the recycled row's icon and name as they were.
		if (item != null) {
			holder.icon.setImageResource(getIconResource(item));
			holder.name.setText(item.name);
		}
		return convertView;
	}
	
	/**
	 * The default is the box icon. For pointType 1, cameraType 0, 1 and 2 pick box, half-ball and ball,
	 * and other values keep the default. Type 4 and unknown types also keep the default. Type -1
	 * shows the regional icon only when both deviceId and name are null.
	 */
	private int getIconResource(AppDownloader info){
		int icon = R.drawable.gis_list_icon_box;
		int type = info.pointType;
		int ptzType = info.cameraType;
		if (type == 1) {//摄像机设备图标
			switch (ptzType) {
			case 0:
				icon = R.drawable.gis_list_icon_box;
				break;
			case 1:
				icon = R.drawable.gis_list_icon_harfball;
				break;
			case 2:
				icon = R.drawable.gis_list_icon_ball;
				break;
			default:
				break;
			}
		} else if (type == 2) {//报警输入设备图标
			icon = R.drawable.gis_list_icon_alarm_in;
		} else if (type == 3) {//报警输出设备图标
			icon = R.drawable.gis_list_icon_alarm_out;
		} else if (type == 4) {//保持默认图标
		} else if (type == 5) {//电话
			icon = R.drawable.gis_list_icon_phone;
        } else if (type == 6) {//车辆
            icon = R.drawable.gis_list_icon_car;
		} else if (type == -1) {
			if(info.deviceId == null && info.name == null){
				icon = R.drawable.gis_regional;
			}
		}
		return icon;
	}
	
	public static final class ViewHolder {
		public ImageView icon = null; //图标
		public TextView name = null; //名称
	}
	
	public interface OnActionListener { 
		void onAction(int cmd, Bundle data, List<Integer> selections, boolean cancel);
	}
}
