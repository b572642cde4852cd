/*
 * Plain beans for the feedback-list reply: the outer object holds the status pair and the list of
 * entries, and each entry carries the feedback text, time, provider and media references plus one
 * client-side boolean.
 */
package com.hikvision.gis.fireMsg.domain;

import java.util.List;

/**
 * JSON reply of getFeedbackList: code "0" on success, msg otherwise, and the feedback entries in
 * data.
 */
public class LookFireFeedBackResult {
    private String code;
    private String msg;
    /**
     * Null until set, so a missing list and an empty list are different cases for callers that
     * loop over it.
     */
    private List<FireFeedBackItem> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this result.
     */
    public List<FireFeedBackItem> getData() {
        return data;
    }

    public void setData(List<FireFeedBackItem> data) {
        this.data = data;
    }

    /**
     * One feedback. createTime is in milliseconds as a string; picUrls is ';'-separated. loadVedio
     * is a flag the feedback lists keep for the video placeholder, not a server value.
     */
    public static class FireFeedBackItem {
        private String content;
        /**
         * Kept as text; it needs parsing to a number before any date formatting.
         */
        private String createTime;
        private String picUrls;
        private String videoUrl;
        private String fireMessage;
        private String provider;
        /**
         * A primitive, so it reads false rather than null until a list sets it.
         */
        private boolean loadVedio;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(String picUrls) {
            this.picUrls = picUrls;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getFireMessage() {
            return fireMessage;
        }

        public void setFireMessage(String fireMessage) {
            this.fireMessage = fireMessage;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public boolean isLoadVedio() {
            return loadVedio;
        }

        public void setLoadVedio(boolean loadVedio) {
            this.loadVedio = loadVedio;
        }
    }
}
