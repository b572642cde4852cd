/*
 * List adapter for linked cameras, where each row has a hidden panel of preview, playback, detail
 * and snapshot buttons. Construction merges rows that share deviceId + id. Item clicks are
 * throttled through mCSleep and open the clicked row's panel while closing the one that was open
 * before. The `position` field records the open row so that getView can restore panels on recycled
 * views. Button clicks pass through onClick to the callback with a GO_TO_* code and the item at
 * currentPosition, the last clicked row. Buttons therefore act on the row clicked most recently
 * (item 0 before any click), and they reach the outside only after setCallback.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.ThrottleGate;
import com.hikvision.gis.resourcelist.model.ResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报警联动列表类
 * 
 */
public class FireLinkageCamareAdapter extends BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read only by the error log in goToCameraDetail.
	 */
	private static final String TAG = "BulletinLinkageAdapter";

	/**
	 * 跳转到预览界面
	 */
	public static final int GO_TO_LIVE = 1001;

	/**
	 * 跳转到回放列表界面
	 */
	public static final int GO_TO_PLAYBACK = 1002;

	/**
	 * 监控点详情界面
	 */
	public static final int GO_TO_CAMERA_DETAIL = 1000;

	/**
	 * 抓图详情界面
	 */
	public static final int GO_TO_CATCHPIC = 1003;

	/**
	 * Context
	 */
	private Context mContext = null;

	/**
	 * 资源列表
	 */
	private List<ResourceItem> linkageCameraList;

	/**
	 * 列表容器
	 */
	private LayoutInflater mListContainer;

	/**
	 * Created once per inflated row and stored as that row view's tag; both getView and
	 * handleOnItemClick read it back from the tag.
	 */
	public static final class ViewHolder {

		// 监控点图标
		public ImageView icon = null;

		// 监控点名字
		public TextView name = null;

		// 展开按钮
		public SwitchButton unfoldBtn = null;

		// 隐藏布局
		public LinearLayout hideLayout = null;

		// item布局
		public RelativeLayout mItemLayout = null;

		// 预览布局
		public RelativeLayout mPreviewLayout;

		// 预览按钮
		public ImageButton mPreviewButton;

		// 预览文本
		public TextView mPreviewTv;

		// 回放布局
		public RelativeLayout mPlaybackLayout;

		// 回放按钮
		public ImageButton mPlaybackButton;

		// 回放文本
		public TextView mPlaybackTv;

		// 详情按钮
		public ImageButton mCameraDetailButton;

		// 详情文本
		public TextView mCameraDetailTv;

		// 抓图布局
		public RelativeLayout mCatchPicLayout;

		// 抓图按钮
		public ImageButton mCatchPicButton;

		// 分隔线
		public View mDevideVIew;
	}

	/**
	 * 最近一次点击的item位置
	 */
	private int currentPosition;

	/**
	 * 当前展开的item位置，-1表示没有展开的item
	 */
	private int position = -1;

	/**
	 * 设备是否可以伸缩
	 */
	private boolean mIsUnfoldOnClick;

	/**
	 * 防止快速点击
	 */
	private ThrottleGate mCSleep;

	/**
	 * Holder of the row most recently bound by getView; handleOnItemClick uses its own local
	 * holder instead.
	 */
	private ViewHolder viewHolder;

	/**
	 * Hidden panel of the row currently open, or null. Its tag holds that row's SwitchButton, so
	 * the button can be switched off when the panel is closed from elsewhere.
	 */
	private LinearLayout mVisibleRl;

	/**
	 * Stays null until setCallback; while null, the go-to methods deliver nothing.
	 */
	private FireLinkAdapterCallback mMyCameraListViewAdapterCallback;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param tranList
	 */
	public FireLinkageCamareAdapter(Context context,
			List<ResourceItem> tranList) {

		init(context, tranList);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param tranList
	 */
	private void init(Context context, List<ResourceItem> tranList) {

		mContext = context;
		// Rows are merged by deviceId + id. A later duplicate appends its pictureUrl to
		// the first item with "#": "a" then "b" gives "a#b". The first item in the caller's list
		// is changed in place.
		Map<String, ResourceItem> tranMap = new HashMap<String, ResourceItem>();
		// A null list leaves the map empty, so the adapter shows no rows.
		if (tranList != null) {
			int reSize = tranList.size();
			for (int i = 0; i < reSize; i++) {
				ResourceItem info = tranList.get(i);
				ResourceItem tranDetail = tranMap.get(info.deviceId + info.id);
				if (tranDetail == null) {
					tranMap.put((info.deviceId + info.id), info);
				} else {
					// If the first item's pictureUrl is empty, the later URL replaces it with no
					// "#": "" then "b" gives "b".
					tranDetail.pictureUrl = TextUtils.isEmpty(tranDetail.pictureUrl) ? info.pictureUrl
							: tranDetail.pictureUrl + "#" + info.pictureUrl;
				}

			}
		}

		// Rows appear in HashMap iteration order, not in the order of the input list.
		linkageCameraList = new ArrayList<ResourceItem>(tranMap.values());

		// 低版本使用
		if (SystemUtils.getSdkVersion() <= 10) {
			mIsUnfoldOnClick = false;
		} else {
			mIsUnfoldOnClick = true;
		}

		mListContainer = LayoutInflater.from(context);

		// 创建防抖类
		mCSleep = new ThrottleGate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// markBusy(200L) is called after each handled click, and clicks that arrive while isBusy()
		// is true are dropped.
		if (!mCSleep.isBusy()) {
			handleOnItemClick(parent, view, position, id);
			mCSleep.markBusy(200L);
		}
	}

	private void handleOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		currentPosition = position;
		// The row view's tag is the ViewHolder set in getView.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder.hideLayout.getVisibility() == View.VISIBLE) {
			// If a panel is recorded, this panel closes and the recorded panel (possibly the same
			// one) also closes and is cleared. Otherwise only this panel closes. In both cases no
			// row stays open.
			if (!viewHolder.equals(mVisibleRl) && mVisibleRl != null) {

				viewHolder.hideLayout.setVisibility(View.GONE);
				viewHolder.unfoldBtn.switchOff();
				this.position = -1;

				// 之前点击过
				if (mVisibleRl != null) {
					mVisibleRl.setVisibility(View.GONE);
					((SwitchButton) mVisibleRl.getTag()).switchOff();
					mVisibleRl = null;
				}
			}
			// 收起布局
			else {
				viewHolder.hideLayout.setVisibility(View.GONE);
				viewHolder.unfoldBtn.switchOff();
				this.position = -1;
			}
		} else {

			// The panel is hidden but is still the recorded one, for example after restore()
			// closed it, so it reopens without touching any other row.
			if (viewHolder.hideLayout == mVisibleRl) {
				mVisibleRl.setVisibility(View.VISIBLE);
				((SwitchButton) mVisibleRl.getTag()).switchOn();
				this.position = currentPosition;
			} else {
				// Closes the previously open row first, so at most one panel is visible.
				if (mVisibleRl != null) {
					mVisibleRl.setVisibility(View.GONE);
					((SwitchButton) mVisibleRl.getTag()).switchOff();
				}
				viewHolder.hideLayout.setVisibility(View.VISIBLE);
				viewHolder.unfoldBtn.switchOn();
				// 记录点击的item
				mVisibleRl = viewHolder.hideLayout;
				this.position = currentPosition;
			}
			// When the last row opens, its panel would extend below the list, so the list is
			// refreshed and scrolled to that row.
			if (currentPosition == linkageCameraList.size() - 1) {
				// 首先，通知adapter到这个时候就可以进行更新了；
				notifyDataSetInvalidated();
				// 其次，ListView滚动到最后一个item；
				ListView mListView = (ListView) parent;
				mListView.smoothScrollToPosition(linkageCameraList.size() - 1);
			}
		}
		// Keeps the SwitchButton on the panel so that mVisibleRl.getTag() can switch it off later.
		viewHolder.hideLayout.setTag(viewHolder.unfoldBtn);
	}

	/**
	 * 若当前控制行中过滤只剩下一个摄像机资源时，则需要重置
	 */
	public void restore() {
		// Acts only when exactly one row remains and its panel is visible. It closes the panel and
		// clears position but keeps mVisibleRl.
		if (mVisibleRl != null && getCount() == 1 && mVisibleRl.getVisibility() == View.VISIBLE) {
			mVisibleRl.setVisibility(View.GONE);
			((SwitchButton) mVisibleRl.getTag()).switchOff();
			this.position = -1;
		}
	}

	/**
	 * 判断当前是否有item未关闭
	 * 
	 * @return boolean
	 */
	public boolean isUnClose() {
		// True only when there is at most one row and the recorded panel is visible; with two or
		// more rows it is always false.
		if (getCount() <= 1 && mVisibleRl != null
				&& mVisibleRl.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	@Override
	public int getCount() {
		return linkageCameraList != null ? linkageCameraList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end of the list; getView then skips binding data.
		return linkageCameraList != null && linkageCameraList.size() > 0
				&& position < linkageCameraList.size() ? linkageCameraList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResourceItem info = (ResourceItem) getItem(position);

		if (convertView == null) {

			// Inflated without a parent; the holder lookup below runs once per new row view.
			convertView = mListContainer.inflate(
					R.layout.fire_camera_list_item, null);
			viewHolder = new ViewHolder();

			// 摄像机资源图标
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.camera_icon_view);

			// 摄像机位置名称
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.camera_name_text);

			// 伸缩按钮
			viewHolder.unfoldBtn = (SwitchButton) convertView
					.findViewById(R.id.camera_unfold_btn);

			// 隐藏布局
			viewHolder.hideLayout = (LinearLayout) convertView
					.findViewById(R.id.camera_hideLayout);

			// 设备布局
			viewHolder.mItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_layout);

			// 抓图布局
			viewHolder.mCatchPicLayout = (RelativeLayout) convertView
					.findViewById(R.id.catchPic_layout);

			// 分隔线
			viewHolder.mDevideVIew = convertView.findViewById(R.id.DevideLine_tree);

			// 预览文本
			viewHolder.mPreviewTv = (TextView) convertView
					.findViewById(R.id.preview_text);

			// 回放文本
			viewHolder.mPlaybackTv = (TextView) convertView
					.findViewById(R.id.palyback_text);

			// 摄像机文本
			viewHolder.mCameraDetailTv = (TextView) convertView
					.findViewById(R.id.camera_details_text);

			// 抓图按钮
			viewHolder.mCatchPicButton = (ImageButton) convertView
					.findViewById(R.id.catchPic_btn);

			// 预览布局
			viewHolder.mPreviewLayout = (RelativeLayout) convertView
					.findViewById(R.id.priview_layout);

			// 回放布局
			viewHolder.mPlaybackLayout = (RelativeLayout) convertView
					.findViewById(R.id.playback_layout);

			// 预览按钮
			viewHolder.mPreviewButton = (ImageButton) convertView
					.findViewById(R.id.preview_btn);

			// 回放按钮
			viewHolder.mPlaybackButton = (ImageButton) convertView
					.findViewById(R.id.playback_btn);

			// 详情按钮
			viewHolder.mCameraDetailButton = (ImageButton) convertView
					.findViewById(R.id.camera_details_btn);

			if (mIsUnfoldOnClick) {
				viewHolder.unfoldBtn.setEnabled(true);
			} else {
				viewHolder.unfoldBtn.setEnabled(false);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 只有一个设备节点
		if (getCount() == 1) {
			viewHolder.mItemLayout
					.setBackgroundResource(R.drawable.camera_list_single_item_selector);
		}
		// 第一个设备节点
		else if (position == 0 && getCount() != 1) {
			viewHolder.mItemLayout
					.setBackgroundResource(R.drawable.camera_list_first_item_selector);
		}
		// 末尾设备节点
		else if (position == getCount() - 1 && getCount() != 1) {
			viewHolder.mItemLayout
					.setBackgroundResource(R.drawable.camera_list_last_item_selector);
		} else {
			viewHolder.mItemLayout
					.setBackgroundResource(R.drawable.camera_list_item_selector);
		}

		if (info != null) {
			// Recycled views may still show another row's panel. Only the row equal to `position`
			// reopens and becomes mVisibleRl; every other row is forced closed.
			if (this.position == position) {
				viewHolder.hideLayout.setVisibility(View.VISIBLE);
				viewHolder.unfoldBtn.switchOn();
				this.mVisibleRl = viewHolder.hideLayout;
				mVisibleRl.setTag(viewHolder.unfoldBtn);
			} else {
				viewHolder.hideLayout.setVisibility(View.GONE);
				viewHolder.unfoldBtn.switchOff();
			}

			// 伸缩按钮
			viewHolder.unfoldBtn.setVisibility(View.VISIBLE);

			// 在线状态图标
			if (info.online) {
				viewHolder.icon
						.setImageResource(R.drawable.camera_list_box_camera);
			} else {
				viewHolder.icon
						.setImageResource(R.drawable.camera_list_box_camera_not_online);
			}

			// 没有抓图时隐藏抓图布局，否则显示
			if (TextUtils.isEmpty(info.pictureUrl)) {
				viewHolder.mCatchPicLayout.setVisibility(View.GONE);
				viewHolder.mDevideVIew.setVisibility(View.GONE);
			} else {
				viewHolder.mCatchPicLayout.setVisibility(View.VISIBLE);
				viewHolder.mDevideVIew.setVisibility(View.VISIBLE);
				viewHolder.mCatchPicButton.setOnClickListener(this);
			}
			viewHolder.mCameraDetailButton.setOnClickListener(this);

			viewHolder.mPreviewButton.setOnClickListener(this);
			viewHolder.mPlaybackButton.setOnClickListener(this);

			// 若权限list为空，预览回放全不可点击
			if (info.userCapability == null) {
				noPermissionBtn(viewHolder.mPlaybackButton,
						viewHolder.mPlaybackTv);
				viewHolder.mPlaybackButton
						.setImageResource(R.drawable.camera_list_playback_btn_disable);
				noPermissionBtn(viewHolder.mPreviewButton,
						viewHolder.mPreviewTv);
				viewHolder.mPreviewButton
						.setImageResource(R.drawable.camera_list_preview_btn_disable);
			} else {

				if (!info.userCapability.contains(1)) {
					// 更改预览按钮状态
					noPermissionBtn(viewHolder.mPreviewButton,
							viewHolder.mPreviewTv);
					viewHolder.mPreviewButton
							.setImageResource(R.drawable.camera_list_preview_btn_disable);
				} else {
					// 更改预览按钮状态
					viewHolder.mPreviewButton
							.setImageResource(R.drawable.camera_list_preview_btn_on_click);

					havePermissionBtn(viewHolder.mPreviewButton,
							viewHolder.mPreviewTv);
				}

				if (!info.userCapability.contains(2)) {
					// 更改回放按钮状体
					noPermissionBtn(viewHolder.mPlaybackButton,
							viewHolder.mPlaybackTv);
					viewHolder.mPlaybackButton
							.setImageResource(R.drawable.camera_list_playback_btn_disable);
				} else {
					// 更改回放按钮状体
					havePermissionBtn(viewHolder.mPlaybackButton,
							viewHolder.mPlaybackTv);
					viewHolder.mPlaybackButton
							.setImageResource(R.drawable.camera_list_playback_btn_on_click);
				}
			}
			viewHolder.name.setText(info.name);
		}
		return convertView;
	}

	/**
	 * Enables the button and shows its label in the normal colour; noPermissionBtn does the
	 * reverse with the gray colour.
	 */
	private void havePermissionBtn(ImageButton btn, TextView tv) {
		btn.setEnabled(true);
		tv.setTextColor(mContext.getResources().getColor(R.color.normal_text));
	}

	private void noPermissionBtn(ImageButton btn, TextView tv) {
		btn.setEnabled(false);
		tv.setTextColor(mContext.getResources().getColor(R.color.gray_text));
	}

	@Override
	public void onClick(android.view.View v) {
		// All four buttons share this listener and are told apart by view id; they act on
		// currentPosition, not on the row the button sits in.
		switch (v.getId()) {
		// 抓图
		case R.id.catchPic_btn:
			goToCatchPictureDetail();
			break;

		// 预览
		case R.id.preview_btn:
			goToLive();
			break;

		// 回放
		case R.id.playback_btn:
			goToPlayback();
			break;

		case R.id.camera_details_btn:
			goToCameraDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转到抓图详情界面
	 */
	private void goToCatchPictureDetail() {
		// currentPosition comes from the last item click; nothing is sent when the list, the item
		// or the callback is missing.
		if (linkageCameraList != null
				&& currentPosition <= linkageCameraList.size()
				&& linkageCameraList.get(currentPosition) != null
				&& mMyCameraListViewAdapterCallback != null) {
			mMyCameraListViewAdapterCallback.adapterMessageCallback(
					GO_TO_CATCHPIC, linkageCameraList.get(currentPosition));
		}
	}

	/**
	 * 跳转到监控点预览界面
	 */
	private void goToLive() {
		if (linkageCameraList != null
				&& currentPosition <= linkageCameraList.size()
				&& linkageCameraList.get(currentPosition) != null
				&& mMyCameraListViewAdapterCallback != null) {
			mMyCameraListViewAdapterCallback.adapterMessageCallback(
					GO_TO_LIVE, linkageCameraList.get(currentPosition));
		}
	}

	/**
	 * 跳转到监控点回放界面
	 */
	private void goToPlayback() {
		if (linkageCameraList != null
				&& currentPosition <= linkageCameraList.size()
				&& linkageCameraList.get(currentPosition) != null
				&& mMyCameraListViewAdapterCallback != null) {
			mMyCameraListViewAdapterCallback.adapterMessageCallback(
					GO_TO_PLAYBACK, linkageCameraList.get(currentPosition));
		}
	}

	/**
	 * 跳转到监控点详情界面
	 */
	private void goToCameraDetail() {

		// Unlike the other three go-to methods, this one does not check the item for null and logs
		// an error when the guard fails.
		if (linkageCameraList != null && mMyCameraListViewAdapterCallback != null && currentPosition <= linkageCameraList.size()) {
			mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_CAMERA_DETAIL, linkageCameraList.get(currentPosition));
		}
		else {
			Logger.error(TAG, "goToCameraDetail,param error.");
		}
	}

	/**
	 * 适配器回调
	 */
	public interface FireLinkAdapterCallback {

		/**
		 * adapter 向 外部传递数据
		 * 
		 * @param what
		 * @param object
		 */
		void adapterMessageCallback(int what, ResourceItem object);

	}

	/**
	 * Passing null turns off all button callbacks.
	 */
	public void setCallback(FireLinkAdapterCallback mMyCameraListViewAdapterCallback) {
		this.mMyCameraListViewAdapterCallback = mMyCameraListViewAdapterCallback;
	}
	
	public void clearTag(){
		// Only re-binds the rows, so the panel of the row in `position` is shown again by getView.
		this.notifyDataSetChanged();
	}

}
