// Plain stand-in for the video platform SDK: a camera as the resource lists give it.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.List;

public class CameraInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String id, name, deviceId, acsIP, guid;
	int type, acsPort, cascadeFlag, channelNo, collectedFlag, groupId;
	boolean online, ptzControl;
	List<Integer> recordPos, userCapability;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public String getDeviceID() { return deviceId; }
	public String getAcsIP() { return acsIP; }
	public String getGuid() { return guid; }
	public int getType() { return type; }
	public int getAcsPort() { return acsPort; }
	public int getCascadeFlag() { return cascadeFlag; }
	public int getChannelNo() { return channelNo; }
	public int getCollectedFlag() { return collectedFlag; }
	public int getGroupID() { return groupId; }
	public boolean isOnline() { return online; }
	public boolean isPTZControl() { return ptzControl; }
	public List<Integer> getRecordPos() { return recordPos; }
	public List<Integer> getUserCapability() { return userCapability; }
}
