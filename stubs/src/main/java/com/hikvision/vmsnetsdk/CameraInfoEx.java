// Plain stand-in for the video platform SDK: a camera's details, with device net id and position.
package com.hikvision.vmsnetsdk;

public class CameraInfoEx extends CameraInfo {
	private static final long serialVersionUID = 1L;
	/** User capability that allows PTZ control. */
	public static final int USER_CAPABILITY_PTZ_CONTROL = 4;
	String deviceNetId, cPosition;
	double latitude, longitude;

	public String getDeviceId() { return deviceId; }
	public int getGroupId() { return groupId; }
	public String getDeviceNetId() { return deviceNetId; }
	public String getCPosition() { return cPosition; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
