package com.hikvision.gis.fireMsg.domain;

/**
 * JSON reply of submitFeedback and getFeedbackStatus: code "0" on success, msg otherwise.
 */
public class FireFeedBackResult {
    private String code;
    private String msg;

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
}
