// Plain stand-in for the video platform SDK: an alarm bulletin with its camera, place, picture and linked cameras.
package com.hikvision.vmsnetsdk;

public class SDKAlarmBulletinDetail extends SDKBulletinDetail {
	private static final long serialVersionUID = 1L;
	String cameraID, pictureUrl;
	double latitude, longitude;
	EventInfo linkageCameraList;

	public String getCameraID() { return cameraID; }
	public void setCameraID(String cameraID) { this.cameraID = cameraID; }
	public String getPictureUrl() { return pictureUrl; }
	public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public EventInfo getLinkageCameraList() { return linkageCameraList; }
	public void setLinkageCameraList(EventInfo linkageCameraList) { this.linkageCameraList = linkageCameraList; }
}
