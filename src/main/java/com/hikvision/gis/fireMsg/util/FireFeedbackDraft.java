/*
 * Keeps a draft of a handling result: the trimmed text last read from an input field and a list of
 * selected photos and videos. isContentEmpty must run before buildFeedbackInfo, because it is the
 * only place content is stored. buildFeedbackInfo copies that stored value into the
 * FireFeedbackInfo, along with the log id, the parsed id and the device id from the application.
 * setMediaList reorders the selection so videos come first, and the other methods read, count or
 * remove entries from that reordered list.
 */
package com.hikvision.gis.fireMsg.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 处理结果草稿
 */
public class FireFeedbackDraft {
    private String content;
    private List<LocalMedia> mediaList;


    /**
     * 处理结果的内容是否为空
     */
    public boolean isContentEmpty(EditText et_text) {
        // Trims before checking, so text of only spaces counts as empty, and the trimmed text is
        // kept for buildFeedbackInfo.
        content = et_text.getText().toString().trim();
        return TextUtils.isEmpty(content);
    }

    /**
     * 获得照片的路径
     */
    public List<String> getMediaPaths() {
        // Returns a new list each call, empty when no media has been set, with paths in the stored
        // video-first order.
        List<String> paths = new ArrayList<>();
        if (mediaList != null) {
            int size = mediaList.size();
            for (int i = 0; i < size; i++) {
                LocalMedia localMedia = mediaList.get(i);
                paths.add(localMedia.getPath());
            }
        }
        return paths;
    }

    /**
     * 删除照片或者视频
     */
    public void removeMedia(int position) {
        // Positions at or past the end are ignored rather than removed.
        if (mediaList != null && mediaList.size() > position) {
            mediaList.remove(position);
        }
    }

    /**
     * build proper feedbackInfo
     */
    public FireFeedbackInfo buildFeedbackInfo(String logId, String id) {
        String deviceId = GlobalApplication.getInstance().getDevicePrefs().getDeviceId();
        FireFeedbackInfo info = new FireFeedbackInfo();
        info.setContent(content);
        info.setEventLogId(logId);
        // An empty or null id becomes 0. Otherwise Long.valueOf parses it, so "17" gives 17 and
        // "abc" throws NumberFormatException.
        info.setId(TextUtils.isEmpty(id) ? 0 : Long.valueOf(id));
        info.setProvider(deviceId);
        return info;
    }

    public void setMediaList(List<LocalMedia> selectImages) {
        // Each video is pushed to the front and each other item appended, so videos end up first
        // in reverse selection order: [img1, vid1, img2, vid2] becomes [vid2, vid1, img1, img2].
        LinkedList<LocalMedia> sortList = new LinkedList<>();
        if (selectImages != null) {
            int size = selectImages.size();
            for (int i = 0; i < size; i++) {
                LocalMedia localMedia = selectImages.get(i);
                if (localMedia.getPictureType().startsWith("video")) {
                    sortList.addFirst(localMedia);
                    continue;
                }
                sortList.add(localMedia);
            }
        }
        // A null selection leaves an empty list, not null, and the result is copied into an
        // ArrayList for the indexed get and remove calls in this class.
        this.mediaList = new ArrayList<>(sortList);
    }

    public List<LocalMedia> getMediaList() {
        // Returns the stored list itself, which is null until setMediaList runs.
        return mediaList;
    }

    public int getMediaCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

}
