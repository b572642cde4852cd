/*
 * Mutable bean holding the values of one alarm handling submission: event log id, handle text,
 * picture and video URL strings, fire reason and fire area.
 */
package com.hikvision.gis.fireMsgCustom.domain;

public class FireHandleInfo {
	/**
	 * Every field starts as an empty string rather than null, so each getter returns "" until it
	 * is set. The setters do no checking, so null can still be stored.
	 */
	private String eventLogId="";
	private String handleContent="";
	private String handlePicUrls="";
	private String handleVideoUrl="";
	private String fireReason="";
	private String fireArea="";
	
	public String getEventLogId() {
		return eventLogId;
	}
	public void setEventLogId(String eventLogId) {
		this.eventLogId = eventLogId;
	}
	public String getFireReason() {
		return fireReason;
	}
	public void setFireReason(String fireReason) {
		this.fireReason = fireReason;
	}
	public String getFireArea() {
		return fireArea;
	}
	public void setFireArea(String fireArea) {
		this.fireArea = fireArea;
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
	
}
