/*
 * Builds and fills the app's BulletinDetail objects, either from a vendor bulletin detail or from
 * another BulletinDetail. Both create methods return null for null input. Otherwise they allocate
 * a fresh BulletinDetail and pass it to the matching copy method. Each copy method writes the same
 * seven fields: checked, content, creation time, id, title, type and type description.
 */
package com.hikvision.gis.message.factory;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.vmsnetsdk.SDKBulletinDetail;

public class BaseMsgDetailFactory {
	private static final String TAG = "BaseMsgDetailFactory";

	public static BulletinDetail create(SDKBulletinDetail alarmBulletinDetail) {

		BulletinDetail bullentinDetail = null;

		if (alarmBulletinDetail == null) {
			return bullentinDetail;
		} else {
			bullentinDetail = new BulletinDetail();
			copyFromSdkFields(alarmBulletinDetail, bullentinDetail);
		}

		return bullentinDetail;
	}

	/**
	 * Returns a separate BulletinDetail that holds the same seven field values; a null input gives
	 * a null output.
	 */
	public static BulletinDetail createCopy(BulletinDetail bullentinDetail) {
		BulletinDetail bullentinDetailCopy = null;

		if (bullentinDetail == null) {
			return bullentinDetailCopy;
		} else {
			bullentinDetailCopy = new BulletinDetail();
			copyFields(bullentinDetail, bullentinDetailCopy);
		}

		return bullentinDetailCopy;
	}

	/**
	 * Overwrites the seven fields of dirMsgDetail in place. If either argument is null, it only
	 * logs an error and the target is left unchanged. Fields outside these seven keep their
	 * earlier values on the target.
	 */
	public static void copyFields(BulletinDetail srcMsgDetail,
			BulletinDetail dirMsgDetail) {
		if (srcMsgDetail == null || dirMsgDetail == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcMsgDetail or dirMsgDetail is null, do nothing");
			return;
		}
		dirMsgDetail.setChecked(srcMsgDetail.isChecked());
		dirMsgDetail.setContent(srcMsgDetail.getContent());
		dirMsgDetail.setCreateTime(srcMsgDetail.getCreateTime());
		dirMsgDetail.setId(srcMsgDetail.getId());
		dirMsgDetail.setTitle(srcMsgDetail.getTitle());
		dirMsgDetail.setType(srcMsgDetail.getType());
		dirMsgDetail.setTypeDescribe(srcMsgDetail.getTypeDescribe());
	}
	
	public static void copyFromSdkFields(SDKBulletinDetail srcMsgDetail,
			BulletinDetail dirMsgDetail) {
		if (srcMsgDetail == null || dirMsgDetail == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcMsgDetail or dirMsgDetail is null, do nothing");
			return;
		}
		dirMsgDetail.setChecked(srcMsgDetail.isChecked());
		dirMsgDetail.setContent(srcMsgDetail.getContent());
		dirMsgDetail.setCreateTime(srcMsgDetail.getCreateTime());
		dirMsgDetail.setId(srcMsgDetail.getId());
		dirMsgDetail.setTitle(srcMsgDetail.getTitle());
		dirMsgDetail.setType(srcMsgDetail.getType());
		dirMsgDetail.setTypeDescribe(srcMsgDetail.getTypeDescribe());
	}
}
