package com.hikvision.gis.fireMsg.domain;

/**
 * One feedback on an alarm as submitFeedback takes it: the bean is sent as JSON, so the property
 * names are the server's keys. picUrls holds the uploaded picture ids joined with ';', videoUrl
 * the uploaded video's id.
 */
public class FireFeedbackInfo {
    private long id;
    private String content;
    private String eventLogId;
    private String provider;
    private String picUrls;
    private String videoUrl;
    private String fireMessage;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
