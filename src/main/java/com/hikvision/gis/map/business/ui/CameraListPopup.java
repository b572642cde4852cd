/*
 * Shows the given points in a focusable ListView popup. Tapping a row closes the popup and, if a
 * handler was set, sends that point as obj of message 568.
 */
package com.hikvision.gis.map.business.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.MyCameraListAdapter;

import java.util.List;

/**
 * 地图上重叠点位的列表弹窗，点击一项后把该点位以消息568交给处理器
 */
public class CameraListPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	public static final int MSG_CAMERA_SELECTED = 568;

	private MyCameraListAdapter adapter = null;
	private Handler handler = null;

	public CameraListPopup(Context context, List<AppDownloader> items) {
		super(context);
		ListView listView = new ListView(context);
		adapter = new MyCameraListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Hands the new list to the existing adapter instead of building a new popup.
	 */
	public void setItems(List<AppDownloader> items) {
		adapter.setData(items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read before dismiss, and the popup closes even when no handler is set, in
		// which case the selection is dropped.
		AppDownloader item = (AppDownloader) adapter.getItem(position);
		dismiss();
		if (handler != null) {
			Message.obtain(handler, MSG_CAMERA_SELECTED, item).sendToTarget();
		}
	}
}
