/*
 * Turns a vendor alarm-bulletin detail into the app's AlarmBulletinInfo by copying each field
 * one-to-one, including the linkage camera list.
 */
package com.hikvision.gis.message.factory;

import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;

public class AlarmDetailFactory {
	public static AlarmBulletinInfo fromSdk(SDKAlarmBulletinDetail detail) {
		AlarmBulletinInfo info = null;
		// A null source gives null, not an empty AlarmBulletinInfo, so callers must null-check the
		// result.
		if (detail == null) {
			return info;
		}
		info = new AlarmBulletinInfo();
		info.setCameraID(detail.getCameraID());
		info.setChecked(detail.isChecked());
		info.setContent(detail.getContent());
		info.setCreateTime(detail.getCreateTime());
		info.setId(detail.getId());
		info.setLatitude(detail.getLatitude());
		info.setLongitude(detail.getLongitude());
		info.setPictureUrl(detail.getPictureUrl());
		info.setTitle(detail.getTitle());
		info.setType(detail.getType());
		info.setTypeDescribe(detail.getTypeDescribe());
		info.setLinkageCameraList(detail.getLinkageCameraList());
		return info;
	}
}
