package com.hikvision.gis.domain;

/**
 * Reply of one file upload: ret "0" on success, the stored file's id and url. vedioUrl is set by
 * the uploader when the file was a video, and stays null for a picture.
 */
public class UploadImageResult {
    private String ret;
    private String msg;
    private String id;
    private String url;
    private String vedioUrl;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }
}
