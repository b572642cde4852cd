/*
 * Holds three unparsed string fields of a response, result_code, app_version and tagget_user, with
 * plain getters and setters and no validation.
 */
package com.hikvision.gis.domain;

public class UpdateAppResult {
    private String result_code;
    private String app_version;
    private String tagget_user;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getTagget_user() {
        return tagget_user;
    }

    public void setTagget_user(String tagget_user) {
        this.tagget_user = tagget_user;
    }
}
