/*
 * Lists existing feedback entries, each with provider, time, content and up to three media
 * thumbnails. Tapping a thumbnail opens a video in an outside player or a picture in
 * PreviewPictureActivity. Slots are filled video first: a video takes picture1 and the pictures
 * move to picture2 and picture3, and getMediaUrl maps a tapped slot back the same way. Each row's
 * tag stores its position, which onClick recovers by climbing from the tapped image.
 * replaceVideoUrl swaps an item's video address and refreshes on the main thread, while
 * resetVideoLoading only clears the item's load flag.
 */
package com.hikvision.gis.fireMsg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.activity.PreviewPictureActivity;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.g.TimeUtil;
import com.hikvision.gis.fireMsg.i.LookFeedbackViewHolder;
import com.hikvision.gis.util.ImageLoader;
import com.hikvision.gis.util.MainThreadPoster;

import java.io.File;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	/**
	 * Null until setItems is called, and getItemCount treats null as no rows.
	 */
	List<LookFireFeedBackResult.FireFeedBackItem> items;
	/**
	 * Used for inflating rows, loading images and starting the viewer activities.
	 */
	private Activity activity;
	public FeedBackAdapter(Activity activity) {
		this.activity = activity;
	}
	public void setItems(List<LookFireFeedBackResult.FireFeedBackItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	public LookFeedbackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.look_feedback_item, parent, false);
		LookFeedbackViewHolder holder = new LookFeedbackViewHolder(view);
		// All three images share this adapter as their listener, and onClick uses the view id to
		// tell the slots apart.
		holder.picture1.setOnClickListener(this);
		holder.picture2.setOnClickListener(this);
		holder.picture3.setOnClickListener(this);
		return holder;
	}
	public void bindItem(LookFeedbackViewHolder holder, int position) {
		// getPositionFromView reads this tag back when a thumbnail is tapped.
		holder.itemView.setTag(position);
		LookFireFeedBackResult.FireFeedBackItem item = items.get(position);
		holder.providerText.setText("反馈人: " + item.getProvider());
		holder.timeText.setText("反馈时间: " + TimeUtil.formatTimestamp(item.getCreateTime()));
		holder.contentText.setText("反馈内容: " + item.getContent());
		// Rows are recycled, so every slot is hidden before this item's media are shown. INVISIBLE
		// keeps their space in the layout.
		hideMediaViews(holder);
		showMedia(holder, item);
	}
	private void showMedia(LookFeedbackViewHolder holder, LookFireFeedBackResult.FireFeedBackItem item) {
		String picUrls = item.getPicUrls();
		String vedioUrl = item.getVideoUrl();
		//显示音视频
		if (TextUtils.isEmpty(vedioUrl) && TextUtils.isEmpty(picUrls)) {
			holder.audioLayout.setVisibility(View.GONE);
		} else {
			holder.audioLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(vedioUrl)) {
				holder.picture1.setVisibility(View.VISIBLE);
				// A remote video shows one of two drawables chosen by the item's load flag, while
				// any other path is loaded directly as the thumbnail.
				if (vedioUrl.contains("http://")) {
					if (item.isLoadVedio()) {
						ImageLoader.load(activity, holder.picture1, R.drawable.info_loading_image_fail_bg);
					} else {
						ImageLoader.load(activity, holder.picture1, R.drawable.info_refresh_bg);
					}
				} else {
					ImageLoader.load(activity, holder.picture1, vedioUrl);
				}
			}
			if (!TextUtils.isEmpty(picUrls)) {
				// Only one or two pictures are placed. With a video, "a;b" puts a in picture2 and
				// b in picture3, and without a video they go to picture1 and picture2.
				String[] picturs = picUrls.split(";");
				int size = picturs.length;
				if (size == 1) {
					ImageView image;
					if (TextUtils.isEmpty(vedioUrl)) {
						image = holder.picture1;
					} else {
						image = holder.picture2;
					}
					image.setVisibility(View.VISIBLE);
					ImageLoader.load(activity, image, picturs[0]);
				} else if (size == 2) {
					ImageView image;
					if (TextUtils.isEmpty(vedioUrl)) {
						image = holder.picture1;
					} else {
						image = holder.picture2;
					}
					image.setVisibility(View.VISIBLE);
					ImageLoader.load(activity, image, picturs[0]);
					if (TextUtils.isEmpty(vedioUrl)) {
						image = holder.picture2;
					} else {
						image = holder.picture3;
					}
					image.setVisibility(View.VISIBLE);
					ImageLoader.load(activity, image, picturs[1]);
				}
			}
		}
	}
	private void hideMediaViews(LookFeedbackViewHolder holder) {
		holder.picture1.setVisibility(View.INVISIBLE);
		holder.picture2.setVisibility(View.INVISIBLE);
		holder.picture3.setVisibility(View.INVISIBLE);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((LookFeedbackViewHolder) holder, position);
	}
	public void replaceVideoUrl(String oldUrl, String url) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LookFireFeedBackResult.FireFeedBackItem item = items.get(i);
				// Only the first item whose video address equals oldUrl is changed.
				if (oldUrl.equals(item.getVideoUrl())) {
					item.setVideoUrl(url);
					break;
				}
			}
		}
		// Posting through MainThreadPoster makes the refresh run on the main thread whatever
		// thread called this.
		MainThreadPoster.getInstance().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
	public void resetVideoLoading(String oldUrl) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LookFireFeedBackResult.FireFeedBackItem item = items.get(i);
				if (oldUrl.equals(item.getVideoUrl())) {
					// Clears the flag without a refresh, so the row changes on its next bind.
					item.setLoadVedio(false);
					break;
				}
			}
		}
	}
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public void onClick(View view) {
		// A failed lookup falls back to position 0.
		int position = getPositionFromView(view);
		LookFireFeedBackResult.FireFeedBackItem item = items.get(position);
		String localPath = "";
		switch (view.getId()) {
			case R.id.upload_fire_picture_1_iv:
				localPath = getMediaUrl(item, 0);
				break;
			case R.id.upload_fire_picture_2_iv:
				localPath = getMediaUrl(item, 1);
				break;
			case R.id.upload_fire_picture_3_iv:
				localPath = getMediaUrl(item, 2);
				break;
		}
		// A path counts as video when it contains ".mp4".
		boolean isVideo = isVideoUrl(localPath);
		openMedia(localPath, isVideo);
	}
	private String getMediaUrl(LookFireFeedBackResult.FireFeedBackItem item, int index) {
		String videoUrl = item.getVideoUrl();
		String picUrls = item.getPicUrls();
		String localPath = "";
		// With video v and pictures "a;b", slot 0 gives v, slot 1 gives a and slot 2 gives b.
		// Without a video, slots 0 and 1 give a and b.
		if (index == 0) {
			if (TextUtils.isEmpty(videoUrl)) {
				localPath = getUrlAt(picUrls, 0);
			} else {
				localPath = videoUrl;
			}
		} else if (index == 1) {
			localPath = getUrlAt(picUrls, TextUtils.isEmpty(videoUrl) ? 1 : 0);
		} else if (index == 2) {
			localPath = getUrlAt(picUrls, 1);
		}
		return localPath;
	}
	private String getUrlAt(String urls, int index) {
		String localPath = "";
		if (!TextUtils.isEmpty(urls)) {
			// a single url without separator is returned as a whole
			localPath = urls;
			try {
				// A string without ";" is returned whole for any index, and an index beyond the
				// split parts throws and is caught below, giving "".
				if (urls.contains(";")) {
					localPath = urls.split(";")[index];
				}
			} catch (Exception e) {
				localPath = "";
			}
		}
		return localPath;
	}
	private boolean isVideoUrl(String path) {
		return !TextUtils.isEmpty(path) && path.contains(".mp4");
	}
	private int getPositionFromView(View view) {
		int position = 0;
		try {
			// The tapped image sits three parent levels below the row view that bindItem tagged,
			// so this depends on the row layout's nesting. Any failure leaves 0.
			position = (int) ((View) view.getParent().getParent().getParent()).getTag();
		} catch (Exception e) {}
		return position;
	}
	private void openMedia(String path, boolean isVideo) {
		if (isVideo) {
			//调用系统应用进行视频播放
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A local video is opened through a file uri, a remote one through its address.
			Uri uri = path.contains("http://") ? Uri.parse(path) : Uri.fromFile(new File(path));
			intent.setDataAndType(uri, "video/mp4");
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, PreviewPictureActivity.class);
			// The picture viewer receives the path in the "picture_path" extra.
			intent.putExtra("picture_path", path);
			activity.startActivity(intent);
		}
	}
}
