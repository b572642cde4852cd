/*
 * Converts an SDK camera record into the app's ResourceItem model by copying its identity, status,
 * capability, access-address and coordinate fields one by one.
 */
package com.hikvision.gis.resourcelist.factory;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;

public class CameraDetailFactory
{

	private static final String TAG = "CameraDetailInfoFactory";

	/**
	 * Logs and returns null when given null. Any ResourceItem field not listed here keeps the
	 * value its constructor gave it.
	 */
	public static ResourceItem create(CameraInfoEx cameraExInfo) {
		ResourceItem data = null;
		if ( null == cameraExInfo)
		{
			Logger.error(TAG, "creatCameraDetail,param error.");
			return data;
		}
		data = new ResourceItem();
		data.id = cameraExInfo.getId();
		data.type = cameraExInfo.getType();
		data.deviceId = cameraExInfo.getDeviceId();
		data.name = cameraExInfo.getName();
		data.ptzControl = cameraExInfo.isPTZControl();
		data.online = cameraExInfo.isOnline();
		data.recordPos = cameraExInfo.getRecordPos();
		data.userCapability = cameraExInfo.getUserCapability();
		
		data.acsIp = cameraExInfo.getAcsIP();
		data.acsPort = cameraExInfo.getAcsPort();
		data.channelNo = cameraExInfo.getChannelNo();
		data.collectedFlag = cameraExInfo.getCollectedFlag();
		data.groupId = cameraExInfo.getGroupId();
		data.cascadeFlag = cameraExInfo.getCascadeFlag();
		data.deviceNetId = cameraExInfo.getDeviceNetId();
		data.latitude = cameraExInfo.getLatitude();
		data.longitude = cameraExInfo.getLongitude();
		return data;
	}

}
