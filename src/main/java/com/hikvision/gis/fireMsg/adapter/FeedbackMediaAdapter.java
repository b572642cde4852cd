/*
 * Drives a feedback grid of at most three slots holding the chosen local media, followed by a "+"
 * slot while fewer than three are chosen. setMedias installs the list, and binding stores each
 * position as the item view's tag so the shared click handler can find it. A tap on a media slot
 * previews it, and a tap on "+" opens the gallery for the remaining slots. The delete icon removes
 * the item from the same list and refreshes.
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

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.i.FeedbackViewHolder;
import com.hikvision.gis.util.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * 反馈图片列表的Adapter
 */
public class FeedbackMediaAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * Shared with the caller of setMedias, and removeMedia changes this list in place. Null means
     * nothing is chosen yet.
     */
    private List<LocalMedia> medias;
    private Activity activity;

    public FeedbackMediaAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaHolder(parent, viewType);
    }

    /**
     * 创建反馈中的媒体Holder
     */
    public FeedbackViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.feedback_recycler_item, null);
        FeedbackViewHolder holder = new FeedbackViewHolder(itemView);
        // 注册监听器
        holder.audioIcon.setOnClickListener(this);
        holder.deleteIcon.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindMediaHolder((FeedbackViewHolder) holder, position);
    }

    /**
     * 绑定数据到选择媒体文件的 Holder上
     *
     * @param holder   需要显示数据holder
     * @param position item的位置
     */
    public void bindMediaHolder(FeedbackViewHolder holder, int position) {

        // 设置tag
        holder.itemView.setTag(position);

        // The position tag set above must sit on the direct parent of the two icons, because
        // getPosition reads it from the clicked view's parent.
        int allMediaCount = getMediaCount();

        // 这个位置是实际选择的图片
        if (position < allMediaCount) {

            LocalMedia media = medias.get(position);

            // 绑定图片
            loadThumbnail(holder, media);

            // 显示类型
            showMediaType(holder, media);

            // 显示删除ICON
            setDeleteVisible(holder, false);
        } else { // 这个位置是+号

            // 显示+号
            holder.audioIcon.setImageResource(R.drawable.upload_fire_insert);
            // Hidden here because a recycled holder may still show a media type icon;
            // showMediaType sets it back to visible.
            holder.typeIcon.setVisibility(View.INVISIBLE);

            // 隐藏delete按钮
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载视频，音频，图片的缩略图
     */
    private void loadThumbnail(FeedbackViewHolder holder, LocalMedia media) {

        String path = media.getPath();
        // A relative order with the three-slot rule: this reads the path, which previewMedia also
        // uses.
        ImageLoader.load(activity, holder.audioIcon, path);

    }

    /**
     * 根据媒体类型显示播放的ICON
     */
    private void showMediaType(FeedbackViewHolder holder, LocalMedia media) {
        holder.typeIcon.setVisibility(View.VISIBLE);
        String pictureType = media.getPictureType();

        // getPictureType must be non-null here. The icon choice uses the MIME-style type, the
        // same test isVideo uses.
        boolean isVideo = pictureType.startsWith("video");
        int icon = isVideo ? R.drawable.fire_feedback_video : R.drawable.fire_feedback_image;

        // 绑定播放图标
        ImageLoader.load(activity, holder.typeIcon, icon);
    }

    /**
     * 设置删除ICON的显示状态，visible为true时隐藏
     */
    private void setDeleteVisible(FeedbackViewHolder holder, boolean visible) {
        holder.deleteIcon.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 获取媒体文件的数量
     */
    private int getMediaCount() {
        return medias == null ? 0 : medias.size();
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the slots at three. Null gives 1 (only "+"). Two items give 3, with "+" at position
        // 2. Three or more items give 3, with no "+".
        int selectCount = 3;

        if (medias == null) {
            selectCount = 1;
        } else if (medias.size() < 3) {
            selectCount = medias.size() + 1;
        }
        return selectCount;
    }


    @Override
    public void onClick(View v) {
        // 获取点击item的位置
        int position = getPosition(v);

        switch (v.getId()) {
            case R.id.feedback_item_iv_audio: // item点击，添加或查看图片

                handleItemClick(position);

                break;
            case R.id.feedback_item_iv_delete: // 删除

                removeMedia(position);
                break;
        }
    }

    /**
     * 获取当前view对应的位置
     */
    public int getPosition(View v) {
        // Assumes the clicked icon sits directly inside the item view that holds the position tag.
        View itemView = (View) v.getParent();
        return (int) itemView.getTag();
    }

    /**
     * 处理item点击
     *
     * @param position 点击的索引
     */
    private void handleItemClick(int position) {
        int mediaCount = getMediaCount();

        if (position < mediaCount) { // 查看媒体文件

            previewMedia(medias.get(position), position);
        } else {
            // Lets the user pick only as many files as slots remain, e.g. 3 - 1 = 2 when one is
            // already chosen. The result arrives in the activity under request code 10000.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofAll())
                    .minSelectNum(-1)
                    .maxSelectNum(3 - mediaCount)
                    .forResult(10000);
        }
    }

    /**
     * 预览媒体文件
     *
     * @param localMedia 要预览的媒体文件
     * @param position   要显示的位置
     */
    private void previewMedia(LocalMedia localMedia, int position) {
        if (isVideo(localMedia)) {
            String videoPath = localMedia.getPath();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = Uri.fromFile(new File(videoPath));
            intent.setDataAndType(videoUri, "video/*");
            activity.startActivity(intent);
        } else {
            // 使用第三方预览
            PictureSelector.create(activity).externalPicturePreview(position, medias);
        }
    }

    /**
     * 判断选择的是否是视频文件
     */
    public boolean isVideo(LocalMedia localMedia) {
        String type = localMedia.getPictureType();

        // Unlike showMediaType, this check treats an empty or null type as not video instead of
        // calling startsWith on it.
        return (!TextUtils.isEmpty(type)) && type.startsWith("video");
    }

    /**
     * 移除选择的item
     */
    private void removeMedia(int position) {

        // 位置在已选媒体范围内
        if (position < getMediaCount()) {

            // 移除该media
            medias.remove(position);

            // 通知数据改变
            notifyDataSetChanged();
        }
    }



}
