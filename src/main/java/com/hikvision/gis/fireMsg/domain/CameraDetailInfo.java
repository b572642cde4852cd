/*
 * Holds one camera's details for a fire alarm as plain strings, together with the alarm's handling
 * record and a list of linked cameras held in the nested LinkageCamera type. Every field is set
 * and read through plain accessors, with three exceptions. getStatus and getHandleStatus parse
 * their stored strings to int on each call, and setSign in LinkageCamera parses its string
 * argument to a boolean. FireAlarmDetail carries a list of these objects as its rows.
 */
package com.hikvision.gis.fireMsg.domain;

import java.util.List;

public class CameraDetailInfo {

    private String result_code;
    private String message;
    private String kms;
    private String pictureUrl;
    /**
     * Latitude and longitude are kept as text, and nothing here parses or range-checks them.
     */
    private String latitude;
    private String longitude;
    private String cameraIndexCode;
    private String cameraPrivilege;
    /**
     * Stored as text but exposed as int by getStatus. The setter accepts any string, so a bad
     * value only surfaces when the getter parses it.
     */
    private String status;
    private String startTime;
    /**
     * Stays null until setItems is called, and the list passed in is stored as given.
     */
    private List<LinkageCamera> items;
    /**
     * Like status, held as text and parsed to int only by getHandleStatus.
     */
    private String handleStatus;
    private String fireArea;
    private String fireReason;
    private String handleContent;
    /**
     * Held as one string, and nothing here splits it into separate addresses.
     */
    private String handlePicUrls;
    private String handleVideoUrl;
    private String handleTime;
    private String handleUserName;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    public List<LinkageCamera> getItems() {
        return items;
    }

    public void setItems(List<LinkageCamera> items) {
        this.items = items;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCameraPrivilege() {
        return cameraPrivilege;
    }

    public void setCameraPrivilege(String cameraPrivilege) {
        this.cameraPrivilege = cameraPrivilege;
    }

    /**
     * Parses the stored text on every call, so "3" gives 3, while a null, empty or non-numeric
     * value such as "3a" makes Integer.parseInt throw NumberFormatException.
     */
    public int getStatus() {
        return Integer.parseInt(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same parsing as getStatus, applied to handleStatus, with the same NumberFormatException on
     * null or non-numeric text.
     */
    public int getHandleStatus() {
        return Integer.parseInt(handleStatus);
    }

    public void setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getFireArea() {
        return fireArea;
    }

    public void setFireArea(String fireArea) {
        this.fireArea = fireArea;
    }

    public String getFireReason() {
        return fireReason;
    }

    public void setFireReason(String fireReason) {
        this.fireReason = fireReason;
    }

    public String getHandleContent() {
        return handleContent;
    }

    public void setHandleContent(String handleContent) {
        this.handleContent = handleContent;
    }

    public String getHandlePicUrls() {
        return handlePicUrls;
    }

    public void setHandlePicUrls(String handlePicUrls) {
        this.handlePicUrls = handlePicUrls;
    }

    public String getHandleVideoUrl() {
        return handleVideoUrl;
    }

    public void setHandleVideoUrl(String handleVideoUrl) {
        this.handleVideoUrl = handleVideoUrl;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    /**
     * Prints status and handleStatus as their raw strings without quotes and does not parse them,
     * so it works even when the int getters would throw. The linked cameras print through
     * LinkageCamera.toString.
     */
    @Override
    public String toString() {
        return "CameraDetailInfo{" +
                "result_code='" + result_code + '\'' +
                ", message='" + message + '\'' +
                ", kms='" + kms + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", cameraIndexCode='" + cameraIndexCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", cameraPrivilege='" + cameraPrivilege + '\'' +
                ", status=" + status +
                ", handleStatus=" + handleStatus +
                ", fireArea='" + fireArea + '\'' +
                ", fireReason='" + fireReason + '\'' +
                ", handleContent='" + handleContent + '\'' +
                ", handlePicUrls='" + handlePicUrls + '\'' +
                ", handleVideoUrl='" + handleVideoUrl + '\'' +
                ", handleTime='" + handleTime + '\'' +
                ", handleUserName='" + handleUserName + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * One linked camera entry, where the sign state is kept as a boolean while its time, phone and
     * user name stay text.
     */
    public static class LinkageCamera {

        private String cameraIndexCode;
        private String cameraPrivilege;
        /**
         * Defaults to false until setSign is called.
         */
        private boolean sign;
        private String sourcePlatformCode;
        private String signTime;
        private String signTel;
        private String signUserName;

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public String getSignTel() {
            return signTel;
        }

        public void setSignTel(String signTel) {
            this.signTel = signTel;
        }

        /**
         * These accessors are spelled with "Username" while the field is signUserName, and both
         * read or write that field.
         */
        public String getSignUsername() {
            return signUserName;
        }

        public void setSignUsername(String username) {
            this.signUserName = username;
        }

        public boolean isSign() {
            return sign;
        }

        /**
         * Boolean.parseBoolean yields true only for "true" in any letter case, so "yes", "1", an
         * empty string or null all give false.
         */
        public void setSign(String sign) {
            this.sign = Boolean.parseBoolean(sign);
        }

        public String getSourcePlatformCode() {
            return sourcePlatformCode;
        }

        public void setSourcePlatformCode(String sourcePlatformCode) {
            this.sourcePlatformCode = sourcePlatformCode;
        }

        public String getCameraIndexCode() {
            return cameraIndexCode;
        }

        public void setCameraIndexCode(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public String getCameraPrivilege() {
            return cameraPrivilege;
        }

        public void setCameraPrivilege(String cameraPrivilege) {
            this.cameraPrivilege = cameraPrivilege;
        }

        @Override
        public String toString() {
            return "LinkageCamera{" +
                    "sourcePlatformCode='" + sourcePlatformCode + '\'' +
                    ", cameraIndexCode='" + cameraIndexCode + '\'' +
                    ", cameraPrivilege='" + cameraPrivilege + '\'' +
                    ", signTime='" + signTime + '\'' +
                    ", signTel='" + signTel + '\'' +
                    ", signUsername='" + signUserName + '\'' +
                    ", sign=" + sign +
                    '}';
        }
    }
}
