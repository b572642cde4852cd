/*
 * Shows picked images or videos as thumbnails in a grid of at most three tiles, with a trailing
 * add tile when fewer than three are picked. bindItem stores each row's position as a tag on its
 * item view, and the shared click handler reads it back from the clicked icon's parent to decide
 * between previewing an entry, opening the gallery picker or removing an entry. The list comes
 * from outside through setMediaList and is changed in place on removal, so the caller's list loses
 * the entry too.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.i.FeedbackViewHolder;
import com.hikvision.gis.util.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * 反馈媒体文件Adapter
 */

public class FeedbackMediaAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Used to inflate rows, load images and start the picker and viewer screens; the picker result
     * returns to this activity's onActivityResult with request code 10000.
     */
    private Activity activity;
    /**
     * Null until setMediaList is called; a null list counts as empty and shows only the add tile.
     */
    private List<LocalMedia> mediaList;

    public FeedbackMediaAdapter(Activity activity) {
        this.activity = activity;
    }

    public FeedbackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.feedback_custom_recycler_item, null);

        FeedbackViewHolder viewHolder = new FeedbackViewHolder(itemView);
        // The adapter itself listens on both icons, and onClick tells them apart by view id.
        viewHolder.audioIcon.setOnClickListener(this);
        viewHolder.deleteIcon.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItem(final FeedbackViewHolder viewHolder, int position) {
        // The tag is how onClick recovers the row, because listeners are attached once at creation
        // while the holder may later be rebound to another position.
        viewHolder.itemView.setTag(position);

        // Positions past the last media item form the add tile, which shows the add drawable in
        // the audio icon and hides the type and delete icons.
        if (position < getMediaCount()) {
            LocalMedia media = mediaList.get(position);
            showThumbnail(viewHolder, media);
            showMediaType(viewHolder, media);
            setDeleteVisible(viewHolder, false);
        } else {
            viewHolder.audioIcon.setImageResource(R.drawable.add);
            viewHolder.typeIcon.setVisibility(View.INVISIBLE);
            viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeedbackViewHolder holder = (FeedbackViewHolder) viewHolder;
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    private void showThumbnail(FeedbackViewHolder holder, LocalMedia media) {
        String path = media.getPath();
        // The thumbnail goes into the audio icon view, which doubles as the add button on the add
        // tile.
        ImageLoader.load(activity, holder.audioIcon, path);
    }

    private void showMediaType(FeedbackViewHolder holder, LocalMedia media) {
        holder.typeIcon.setVisibility(View.VISIBLE);
        // The type icon is chosen by the mime prefix, the same test previewMedia uses through
        // isVideo.
        boolean isVideo = media.getPictureType().startsWith("video");
        ImageLoader.load(activity, holder.typeIcon, isVideo ? R.drawable.fire_feedback_video : R.drawable.fire_feedback_image);
    }

    private void setDeleteVisible(FeedbackViewHolder holder, boolean visible) {
        holder.deleteIcon.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    private int getMediaCount() {
        // Treats a null list as empty so the add tile still renders before any media is set.
        return mediaList == null ? 0 : mediaList.size();
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One tile per media item plus the add tile, capped at three rows: null gives 1, two items
        // give 3 with the last being the add tile, and three or more give exactly 3 with no add
        // tile, so entries past the third are not shown.
        return mediaList == null ? 1 : mediaList.size() >= 3 ? 3 : mediaList.size() +1;
    }

    @Override
    public void onClick(View view) {
        int position = getPosition(view);
        switch (view.getId()) {
            case R.id.feedback_item_iv_audio:
                openMedia(position);
                break;
            case R.id.feedback_item_iv_delete:
                removeMedia(position);
                break;
        }
    }

    public int getPosition(View view) {
        // The tag set in bindItem sits on the item view, so this works only while both icons are
        // direct children of that view.
        return (int) ((View) view.getParent()).getTag();
    }

    private void openMedia(int position) {
        int count = getMediaCount();
        // A tap on a media tile previews it; a tap on the add tile opens the gallery for all media
        // types, preselecting the current list and allowing at most three.
        if (position < count) {
            previewMedia(mediaList.get(position), position);
        } else {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofAll())
                    .minSelectNum(-1)// 最小选择数量 int
                    .maxSelectNum(3)// 最大图片选择数量
                    .selectionMedia(mediaList)
                    .forResult(10000);
        }
    }

    private void previewMedia(LocalMedia media, int position) {
        if (isVideo(media)) {
            String videoPath = media.getPath();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Videos go to an installed player through a file Uri; images open in the picker's own
            // viewer at this position within the whole list.
            intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
            activity.startActivity(intent);
        } else {
            PictureSelector.create(activity)
                    .externalPicturePreview(position, mediaList);
        }
    }

    public boolean isVideo(LocalMedia media) {
        String type = media.getPictureType();
        // A null or empty mime type counts as not a video.
        return !TextUtils.isEmpty(type) && type.startsWith("video");
    }

    private void removeMedia(int position) {
        // Skips the add tile's position, which has no entry; the whole grid is redrawn so tags are
        // renumbered and the add tile can come back.
        if (position < getMediaCount()) {
            mediaList.remove(position);
            notifyDataSetChanged();
        }
    }
}
