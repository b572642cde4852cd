/*
 * Shows a bulletin's linkage cameras as expandable rows, each with a hidden panel for preview,
 * playback, details and, when a picture URL exists, catching a picture. getView binds a recycled
 * row through a CameraViewHolder, picks its border, restores the open panel from expandedPosition
 * and lastVisibility, and enables buttons by capability value. toggleExpanded closes the
 * previously open row, toggles the tapped one and records clickedPosition. The action buttons
 * share this adapter as click listener and send the item at clickedPosition, with one of four
 * action codes, to the OnItemActionListener.
 */
package com.hikvision.gis.message.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BulletinLinkageAdapter extends BaseAdapter implements
		View.OnClickListener {
	private static final String TAG = "BulletinLinkageAdapter";
	/**
	 * These codes are passed as the first argument of onItemAction, one code for each button that
	 * onClick handles.
	 */
	public static final int DETAIL_ACTION = 1000;
	public static final int PREVIEW_ACTION = 1001;
	public static final int PLAYBACK_ACTION = 1002;
	public static final int CATCH_PIC_ACTION = 1003;
	private Context context;
	private List<ResourceItem> items;
	private LayoutInflater inflater;
	private ImageButton catchPicButton;
	private ImageButton detailButton;
	private boolean switchEnabled;
	private ImageButton playbackButton;
	private ImageButton previewButton;

	// 打开或关闭的View
	private View selectedView;
	/**
	 * Holds the visibility toggleDetail last gave a panel; getView reapplies it to the row at
	 * expandedPosition, so rebinding keeps that row open or closed.
	 */
	private int lastVisibility;
	/**
	 * Position last passed to toggleExpanded; -1 means no row has been toggled yet.
	 */
	private int expandedPosition = -1;
	/**
	 * Row whose item receives button actions. It is set only in toggleExpanded, so every handler
	 * acts on the row last toggled and reads no position from the tapped view.
	 */
	private int clickedPosition = -1;

	/**
	 * collapseAll looks these maps up by expandedKey: the holderViews entry is taken as the
	 * switch, the contentViews entry as the panel, and the expandedStates entry as its open flag.
	 */
	private Map<Integer, View> holderViews = new TreeMap<Integer, View>();
	private Map<Integer, View> contentViews = new TreeMap<Integer, View>();

	private Map<Integer, Boolean> expandedStates = new TreeMap<Integer, Boolean>();
	private int expandedKey = -1;
	private OnItemActionListener listener;
	/**
	 * getView overwrites this on every call, so it refers only to the row bound most recently.
	 */
	private CameraViewHolder holder;

	public BulletinLinkageAdapter(Context context, List<ResourceItem> items) {
		this.context = context;
		this.items = items;
		// On platform SDK level 10 or lower, every newly inflated row gets a disabled unfold
		// switch; toggleDetail still calls switchOn and switchOff on it.
		if (SystemUtils.getSdkVersion() <= 10) {
			switchEnabled = false;
		} else {
			switchEnabled = true;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// A null or empty list, or a position at or past the end, yields null; getView then sets
		// only the border and returns the row.
		if (items != null && items.size() > 0 && position < items.size()) {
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

		ResourceItem camera = (ResourceItem) getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camera_list_item, null);

			holder = new CameraViewHolder();
			holder.cameraIcon = (ImageView) convertView
					.findViewById(R.id.camera_icon_view);

			holder.cameraName = (TextView) convertView
					.findViewById(R.id.camera_name_text);

			holder.unfoldSwitch = (SwitchButton) convertView
					.findViewById(R.id.camera_unfold_btn);

			holder.hideLayout = (LinearLayout) convertView
					.findViewById(R.id.camera_hideLayout);

			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_layout);
			holder.catchPicLayout = (RelativeLayout) convertView
					.findViewById(R.id.catchPic_layout);
			holder.dividerLine = convertView
					.findViewById(R.id.DevideLine_tree);

			holder.previewText = (TextView) convertView
					.findViewById(R.id.preview_text);
			holder.playbackText = (TextView) convertView
					.findViewById(R.id.palyback_text);
			holder.detailsText = (TextView) convertView
					.findViewById(R.id.camera_details_text);
			holder.catchPicBtn = (ImageButton) convertView
					.findViewById(R.id.catchPic_btn);
			holder.previewLayout = (RelativeLayout) convertView
					.findViewById(R.id.priview_layout);
			holder.playbackLayout = (RelativeLayout) convertView
					.findViewById(R.id.playback_layout);

			holder.previewBtn = (ImageButton) convertView
					.findViewById(R.id.preview_btn);
			holder.playbackBtn = (ImageButton) convertView
					.findViewById(R.id.playback_btn);
			holder.detailsBtn = (ImageButton) convertView
					.findViewById(R.id.camera_details_btn);

			if (switchEnabled) {
				holder.unfoldSwitch.setEnabled(true);
			} else {
				holder.unfoldSwitch.setEnabled(false);
			}

			convertView.setTag(holder);
		} else {
			holder = (CameraViewHolder) convertView.getTag();
		}

		// The background is chosen on every bind from the row's current position: single, first,
		// last or middle.
		if (getCount() == 1) {
			// 只有一项，边框样式以单独项为标准
			holder.itemLayout
					.setBackgroundResource(R.drawable.camera_list_single_item_selector);
		} else if (position == 0 && getCount() != 1) {
			// For four rows, position 0 gets the first-item border, 3 gets the last-item border,
			// and 1 and 2 get the middle one.
			holder.itemLayout
					.setBackgroundResource(R.drawable.camera_list_first_item_selector);
		} else if (position == (getCount() - 1) && getCount() != 1) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.camera_list_last_item_selector);
		} else {
			holder.itemLayout
					.setBackgroundResource(R.drawable.camera_list_item_selector);
		}

		if (camera != null) {
			// 最后一项的hideLayout为View.INVISIBLE，其余项为View.GONE
			if (position == expandedPosition) {
				// The open row takes the state toggleDetail last recorded, which overrides the
				// last-row INVISIBLE rule below.
				holder.hideLayout.setVisibility(lastVisibility);
			// Applies only to rows other than expandedPosition.
			} else if (position == (getCount() - 1)) {
				// INVISIBLE still takes layout space, so the last row keeps room for the panel
				// while it is hidden; toggleDetail treats INVISIBLE as closed.
				holder.hideLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.hideLayout.setVisibility(View.GONE);
			}

			holder.unfoldSwitch.setVisibility(View.VISIBLE);

			if (camera.online) {
				holder.cameraIcon.setImageResource(R.drawable.camera_list_box_camera);
			} else {
				holder.cameraIcon
						.setImageResource(R.drawable.camera_list_box_camera_not_online);
			}

			// Catch-picture controls and their divider appear only when pictureUrl is non-empty.
			// The click listener is attached only in that case.
			if (TextUtils.isEmpty(camera.pictureUrl)) {
				holder.catchPicLayout.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.GONE);
			} else {
				holder.catchPicLayout.setVisibility(View.VISIBLE);
				holder.dividerLine.setVisibility(View.VISIBLE);
				holder.catchPicBtn.setOnClickListener(this);
			}

			holder.detailsBtn.setOnClickListener(this);
			holder.previewBtn.setOnClickListener(this);
			holder.playbackBtn.setOnClickListener(this);

			// 预览回放等
			if (camera.userCapability == null) {
				// 直接全部设置为禁用
				disableButton(holder.playbackBtn, holder.playbackText);
				// Without a capability list, preview and playback both show as disabled; the
				// details button is never disabled in this method.
				holder.playbackBtn
						.setBackgroundResource(R.drawable.camera_list_playback_btn_disable);
				disableButton(holder.previewBtn, holder.previewText);
				holder.previewBtn
						.setBackgroundResource(R.drawable.camera_list_preview_btn_disable);
			} else {
				// 预览 设置（能力值 1）
				if (!camera.userCapability.contains(1)) {
					// For userCapability [1], preview is enabled and playback disabled; for [1,
					// 2], both are enabled.
					disableButton(holder.previewBtn, holder.previewText);
					holder.previewBtn
							.setBackgroundResource(R.drawable.camera_list_preview_btn_disable);
				} else {
					holder.previewBtn.setBackgroundResource(R.drawable.camera_list_preview_btn_on_click);
					enableButton(holder.previewBtn, holder.previewText);
				}

				// 回放 设置（能力值 2）
				if (!camera.userCapability.contains(2)) {
					disableButton(holder.playbackBtn, holder.playbackText);
					holder.playbackBtn
							.setBackgroundResource(R.drawable.camera_list_playback_btn_disable);
				} else {
					enableButton(holder.playbackBtn, holder.playbackText);
					holder.playbackBtn.setBackgroundResource(R.drawable.camera_list_playback_btn_on_click);
				}
			}

			holder.cameraName.setText(camera.name);
		}
		return convertView;
	}

	/**
	 * Enabling or disabling also recolors the label, normal_text or gray_text, so label and button
	 * match; callers set the background separately.
	 */
	private void enableButton(ImageButton button, TextView textView) {
		button.setEnabled(true);
		textView.setTextColor(context.getResources().getColor(
				R.color.normal_text));
	}

	private void disableButton(ImageButton button, TextView textView) {
		button.setEnabled(false);
		textView.setTextColor(context.getResources()
				.getColor(R.color.gray_text));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.preview_btn:
			onPreviewClick();
			break;
		case R.id.playback_btn:
			onPlaybackClick();
			break;
		case R.id.camera_details_btn:
			onDetailClick();
			break;
		case R.id.catchPic_btn:
			onCatchPicClick();
			break;
		default:
			break;
		}
	}

	private void onCatchPicClick() {
		// 抓拍请求
		if (items != null && items.size() > clickedPosition
				&& items.get(clickedPosition) != null) {
			// The item is sent only when the list exists, the index is below its size and the item
			// is non-null; otherwise the tap is dropped without logging.
			if (listener != null) {
				listener.onItemAction(CATCH_PIC_ACTION,
						items.get(clickedPosition));
			}
		}

	}

	private void onPreviewClick() {
		// 预览请求
		if (items != null && items.size() > clickedPosition
				&& items.get(clickedPosition) != null) {
			if (listener != null) {
				listener.onItemAction(PREVIEW_ACTION,
						items.get(clickedPosition));
			}
		}
	}

	private void onPlaybackClick() {
		// 回放请求
		if (items != null && items.size() > clickedPosition
				&& items.get(clickedPosition) != null) {
			if (listener != null) {
				listener.onItemAction(PLAYBACK_ACTION,
						items.get(clickedPosition));
			}
		}
	}

	private void onDetailClick() {
		// 详情请求
		if (items != null && items.size() > clickedPosition && listener != null) {
			// This handler does not null-check the item; a missing list, out-of-range position or
			// absent listener is logged as an error.
			listener.onItemAction(DETAIL_ACTION, items.get(clickedPosition));
		} else {
			Logger.error(TAG, "goToCameraDetail,param error.");
			return;
		}
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null stops all action reports.
	 */
	public void setListener(OnItemActionListener l) {
		this.listener = l;
	}

	public interface OnItemActionListener {
		void onItemAction(int action, ResourceItem item);
	}

	/**
	 * Tapping the open row again closes it, because the same view is toggled a second time.
	 * Tapping another row first closes the old one, but only if its panel is VISIBLE. Example:
	 * open row 2 (lastVisibility VISIBLE), then tap row 5; row 2 goes GONE, row 5 goes VISIBLE,
	 * and expandedPosition and clickedPosition become 5.
	 */
	public void toggleExpanded(View view, int pos) {
		if ((null != selectedView) && (expandedPosition != pos)) {
			CameraViewHolder holder = (CameraViewHolder) selectedView.getTag();
			if ((null != holder) && (View.VISIBLE == holder.hideLayout.getVisibility())) {
				toggleDetail(holder);
			}
		}
		// The new row is toggled last, so afterwards lastVisibility describes the row at
		// expandedPosition.
		selectedView = view;
		expandedPosition = pos;
		CameraViewHolder viewHolder = (CameraViewHolder) view.getTag();
		if (viewHolder != null) {
			toggleDetail(viewHolder);
		}
		clickedPosition = pos;
	}

	private void toggleDetail(CameraViewHolder holder) {
		if (holder != null) {
			// INVISIBLE counts as closed, so the last row, which getView hides that way, opens on
			// the first toggle; the outcome is saved in lastVisibility for the next bind.
			int currentState = holder.hideLayout.getVisibility();
			
			switch (currentState) {
			case View.VISIBLE:
				holder.hideLayout.setVisibility(View.GONE);
				holder.unfoldSwitch.switchOff(); //收起
				lastVisibility = View.GONE;
				break;
	
			case View.INVISIBLE:
			case View.GONE:
				holder.hideLayout.setVisibility(View.VISIBLE);
				holder.unfoldSwitch.switchOn(); //展开
				lastVisibility = View.VISIBLE;
				break;
	
			default:
				break;
			}
		}
	}

	public void collapseAll() {
		if (null == holderViews || null == contentViews || null == expandedStates) {
			return;
		}
		// If expandedKey is -1 or missing from any of the three maps, nothing is collapsed and the
		// list is only refreshed. Otherwise the stored switch is turned off, its panel set GONE
		// and its flag stored as false, and then the list is refreshed.
		if (-1 == expandedKey
				|| false == holderViews.containsKey(expandedKey)
				|| false == contentViews.containsKey(expandedKey)
				|| false == expandedStates.containsKey(expandedKey)) {
			notifyDataSetChanged();
			return;
		}

		SwitchButton holderView = (SwitchButton) holderViews.get(expandedKey);
		if (null != holderView) {
			holderView.switchOff();
		}
		
		View contentView = contentViews.get(expandedKey);
		if (null != contentView) {
			contentView.setVisibility(View.GONE);
		}
		
		// The key stays in expandedStates with the value false, so the next call still finds it
		// present.
		expandedStates.remove(expandedKey);
		expandedStates.put(expandedKey, false);
		
		notifyDataSetChanged();
	}

	/**
	 * Child views of one row, found once per inflated view and kept in its tag; getView and
	 * toggleExpanded read them back from the view.
	 */
	public static final class CameraViewHolder {
		public ImageView cameraIcon = null;
		public TextView cameraName = null;
		public SwitchButton unfoldSwitch = null;
		public LinearLayout hideLayout = null;
		public RelativeLayout itemLayout = null;

		public TextView detailsText;
		public TextView previewText;
		public TextView playbackText;

		public RelativeLayout catchPicLayout;
		public ImageButton catchPicBtn;
		public RelativeLayout previewLayout;
		public RelativeLayout playbackLayout;

		public ImageButton previewBtn;
		public ImageButton detailsBtn;
		public ImageButton playbackBtn;

		public View dividerLine;

	}

}
