/*
 * Binds fire feedback items into RecyclerView rows, each showing a title chosen from a message
 * code, a report time with the reporter, the text content, and up to three thumbnail slots for one
 * video and pictures. Items build up through setItems, and replaceVideoUrl swaps one item's video
 * path before a refresh. onBindViewHolder stores each row's position as a tag on the row view. The
 * shared click handler reads that tag back from the tapped thumbnail, builds a three-slot
 * attachment array laid out like the thumbnails, and opens ViewPagerActivity at the tapped slot.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.activity.PreviewPictureActivity;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsgCustom.activity.ViewPagerActivity;
import com.hikvision.gis.util.ImageLoader;
import com.hikvision.gis.util.MainThreadPoster;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own click listener for the three thumbnails of every row, so one onClick
 * serves all rows and tells the slots apart by view id.
 */
public class FeedbackAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    List<LookFireFeedBackResult.FireFeedBackItem> items; // 反馈信息集合

    /**
     * Shows month, day and time with no year, and is built once for all binds of this adapter.
     */
    private SimpleDateFormat timeFormat; // 时间格式

    public FeedbackAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_fire_mesage_details_custom_feedback, null);
        FeedbackViewHolder holder = new FeedbackViewHolder(view);
        // Listeners are attached once per holder rather than per bind, which works because onClick
        // looks up the item from the row tag on each click.
        holder.picture1.setOnClickListener(this);
        holder.picture2.setOnClickListener(this);
        holder.picture3.setOnClickListener(this);
        return holder;
    }

    // 为适配器添加数据
    public void setItems(List<LookFireFeedBackResult.FireFeedBackItem> items) {
        // Appends rather than replaces, so passing the same list twice shows each item twice, and
        // the whole list is then redrawn.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackViewHolder h = (FeedbackViewHolder) holder;
        // Must be set on every bind because a recycled row moves to new positions, and getPosition
        // reads this tag when a thumbnail is clicked.
        h.itemView.setTag(position); // 将下标传递给view

        LookFireFeedBackResult.FireFeedBackItem data = items.get(position);

        // ================================================= 更新title

        // 更新adapter的title
        switch (data.getFireMessage()) {
            // Any code other than "1" or "2", including empty text, gets the default title, and a
            // null code throws because a String switch calls hashCode on it.
            case "1":
                h.titleView.setText("到达现场");
                break;
            case "2":
                h.titleView.setText("其他");
                break;
            default:
                h.titleView.setText("处置完毕");
                break;
        }

        // ================================================= 更新时间

        // 上报时间
        long createTimeM = Long.parseLong(data.getCreateTime());
        // createTime must be decimal epoch milliseconds, since other text makes Long.parseLong
        // throw and the bind fail.
        String createTime = timeFormat.format(new Date(createTimeM));

        // 上报人
        String reporterName = data.getProvider();

        // 显示上报时间和上报人
        h.timeView.setText(createTime + " 上报人：" + reporterName);

        // ================================================= 更新内容

        String content = data.getContent() == null ? "" : data.getContent();
        h.contentView.setText(content);

        bindAttachments(h, data);
    }

    /**
     * The attachment area is hidden only when both the video path and the picture string are
     * empty, and otherwise the video takes slot 1 and pictures fill the slots after it.
     */
    private void bindAttachments(FeedbackViewHolder h, LookFireFeedBackResult.FireFeedBackItem data) {
        // ================================================ 获取视频和图片路径
        String picUrl = data.getPicUrls();
        String videoUrl = data.getVideoUrl();

        // 如果视频为空,而且图片也为空,则隐藏附件控件,如果有图片或视频,都不能隐藏
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(picUrl)) {
            h.audioLayout.setVisibility(View.GONE);
        } else {
            // ================================================= 显示附件控件
            h.audioLayout.setVisibility(View.VISIBLE);
            // Every slot is hidden first so that a recycled row cannot keep showing an earlier
            // item's thumbnails in slots this item does not use.
            h.picture1.setVisibility(View.GONE);
            h.picture2.setVisibility(View.GONE);
            h.picture3.setVisibility(View.GONE);

            // ================================================= 添加视频信息
            if (!TextUtils.isEmpty(videoUrl)) {
                h.picture1.setVisibility(View.VISIBLE);

                if (videoUrl.contains("http://")) {
                    if (data.isLoadVedio()) {
                        ImageLoader.load(context, h.picture1, R.drawable.info_loading_image_fail_bg);
                    } else {
                        ImageLoader.load(context, h.picture1, R.drawable.info_refresh_bg);
                    }
                } else {
                    ImageLoader.load(context, h.picture1, videoUrl);
                }
            }

            // ================================================= 添加图片信息
            // 循环添加图片路径
            if (!TextUtils.isEmpty(picUrl)) {
                // 先进行路径的分割
                String[] paths = picUrl.split(";");

                int length = paths.length; // 分割后的图片路径数量

                // Pictures shift one slot right when a video holds slot 1, so a video with "a;b"
                // fills slots 1 to 3 while "a;b" alone fills slots 1 and 2. Any count other than
                // one or two leaves every picture slot hidden.
                if (length == 1) {// 如果有一张路径
                    if (TextUtils.isEmpty(videoUrl)) {
                        h.picture1.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture1, paths[0]);
                    } else {
                        h.picture2.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture2, paths[0]);
                    }
                } else if (length == 2) {// 如果有两张路径
                    if (TextUtils.isEmpty(videoUrl)) {
                        h.picture1.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture1, paths[0]);

                        h.picture2.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture2, paths[1]);
                    } else {
                        h.picture2.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture2, paths[0]);

                        h.picture3.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, h.picture3, paths[1]);
                    }
                }
            }
        }
    }

    /**
     * Only the first item whose video path equals oldUrl is changed, and oldUrl must not be null
     * because equals is called on it. The refresh goes through MainThreadPoster instead of running
     * inline, and it is posted even when no item matched.
     */
    public void replaceVideoUrl(String oldUrl, String newUrl) {
        if (items != null) {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                LookFireFeedBackResult.FireFeedBackItem result = items.get(i);
                final String videoUrl = result.getVideoUrl();
                if (oldUrl.equals(videoUrl)) {
                    result.setVideoUrl(newUrl);
                    break;
                }
            }
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once so that each bind only sets content.
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;

        View audioLayout;
        ImageView picture1, picture2, picture3;

        public FeedbackViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_feedback_title_tv);
            timeView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_feedback_time_tv);
            contentView = (TextView) itemView.findViewById(R.id.fire_message_details_custom_item_feedback_conent_tv);

            audioLayout = itemView.findViewById(R.id.look_feedback_rl_audio);
            picture1 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_1_iv);
            picture2 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_2_iv);
            picture3 = (ImageView) itemView.findViewById(R.id.upload_fire_picture_3_iv);
        }
    }

    // ========================================================== 打开反馈中的视频以及照片

    // 创建一个处理视频附件和图片附件的方法(构建附件数据)
    private String[] buildAttachments(LookFireFeedBackResult.FireFeedBackItem item) {
        // Returns a fixed three-entry array laid out like the thumbnail slots, so the slot index
        // from onClick points at the same attachment: the video at 0 if present, then the
        // pictures. Entries with nothing to show stay null.
        String videoUrl = item.getVideoUrl();
        String picsUrl = item.getPicUrls();

        // 构建附件数组，一个视频，两个图片
        String[] attachments = new String[3];

        // 保存视频路径
        if (!TextUtils.isEmpty(videoUrl)) {
            attachments[0] = videoUrl;
        }

        // 保存图片路径
        if (splitUrls(picsUrl) != null) {
            // The second condition keeps the write index below 3, so video v with "a;b;c" gives
            // [v, a, b] and drops c, while "a;b;c" with no video gives [a, b, c].
            for (int i = 0; i < splitUrls(picsUrl).length
                    && (TextUtils.isEmpty(videoUrl) ? i : i + 1) < attachments.length; i++) {
                if (TextUtils.isEmpty(videoUrl)) {
                    attachments[i] = splitUrls(picsUrl)[i];
                } else {
                    attachments[i + 1] = splitUrls(picsUrl)[i];
                }
            }
        }

        // 返回添加视频和图片之后的数组
        return attachments;
    }

    /**
     * Returns null for empty input, which buildAttachments takes to mean no pictures, and text
     * without a semicolon becomes a one-element array.
     */
    private String[] splitUrls(String picsUrl) {
        String[] split;
        if (TextUtils.isEmpty(picsUrl)) {
            split = null;
        } else {
            // 判断路径中是否含有分号
            try {
                split = picsUrl.contains(";") ? picsUrl.split(";") : new String[]{picsUrl};
            } catch (Exception e) {
                split = null;
            }
        }
        return split;
    }

    /**
     * Return true if the {@code picUrl} is a video; false otherwise.
     */
    private boolean isVideo(String picUrl) {
        return !TextUtils.isEmpty(picUrl) && picUrl.contains(".mp4");
    }

    /**
     * Any failure to reach the tag, such as a different nesting depth or a missing tag, is
     * swallowed, and position 0 is returned.
     */
    private int getPosition(View v) {
        int position = 0;
        try {
            // 点击的图片往上三层的view中保存着item的下标
            final View parent = (View) v.getParent().getParent().getParent();
            position = (Integer) parent.getTag();
        } catch (Exception e) {
        }
        return position;
    }

    private void openMedia(String localFilePath, boolean isVideo) {
        if (isVideo) {// 视频用系统播放器打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(localFilePath)), "video/mp4");
            context.startActivity(intent);
        } else {
            final Intent intent = new Intent(context, PreviewPictureActivity.class);
            intent.putExtra("picture_path", localFilePath);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getPosition(v);
        LookFireFeedBackResult.FireFeedBackItem item = items.get(position);

        int index = 0; // 表示第一个图片
        // picture1 and any other id keep index 0.
        switch (v.getId()) {
            case R.id.upload_fire_picture_2_iv:// 第二个图片
                index = 1;
                break;
            case R.id.upload_fire_picture_3_iv:// 第三个图片
                index = 2;
                break;
        }

        // ViewPagerActivity gets the slot index and the whole slot-aligned array, null entries
        // included.
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("datas", buildAttachments(item));
        context.startActivity(intent);
    }
}
