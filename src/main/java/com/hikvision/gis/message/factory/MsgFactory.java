/*
 * Creates and fills the app's Bulletin list entries from a BulletinDetail, a vendor bulletin or
 * another Bulletin. Each create method returns null for null input; otherwise it allocates a
 * Bulletin and hands it to a copy method. Every copy method writes the same six fields: checked,
 * creation time, id, title, type and type description. Each one logs an error and changes nothing
 * when either argument is null.
 */
package com.hikvision.gis.message.factory;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.vmsnetsdk.SDKBulletin;

public class MsgFactory {
	private static final String TAG = "MsgFactory";

	public static Bulletin create(BulletinDetail bullentinDetail) {

		Bulletin bullentin = null;

		if (bullentinDetail == null) {
			return bullentin;
		} else {
			bullentin = new Bulletin();
			// The detail's content is not copied, so a Bulletin built here holds only the six
			// summary fields.
			copyFields(bullentinDetail, bullentin);
		}

		return bullentin;
	}
	
	/**
	 * 从sdk对象创建本地对象
	 * @param sdkBulletin
	 * @return
	 */
	public static Bulletin createFromSdk(SDKBulletin sdkBulletin) {

		Bulletin bullentin = null;

		if (sdkBulletin == null) {
			return bullentin;
		} else {
			bullentin = new Bulletin();
			copyFromSdkFields(sdkBulletin, bullentin);
		}

		return bullentin;
	}

	public static void copyFields(BulletinDetail bullentinDetail,
			Bulletin bullentin) {
		if (bullentinDetail == null || bullentin == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		bullentin.setChecked(bullentinDetail.isChecked());
		bullentin.setCreateTime(bullentinDetail.getCreateTime());
		bullentin.setId(bullentinDetail.getId());
		bullentin.setTitle(bullentinDetail.getTitle());
		bullentin.setType(bullentinDetail.getType());
		bullentin.setTypeDescribe(bullentinDetail.getTypeDescribe());
	}
	
	public static void copyFromSdkFields(SDKBulletin sdkBulletin,
			Bulletin bullentin) {
		if (sdkBulletin == null || bullentin == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		bullentin.setChecked(sdkBulletin.isChecked());
		bullentin.setCreateTime(sdkBulletin.getCreateTime());
		bullentin.setId(sdkBulletin.getId());
		bullentin.setTitle(sdkBulletin.getTitle());
		bullentin.setType(sdkBulletin.getType());
		bullentin.setTypeDescribe(sdkBulletin.getTypeDescribe());
	}

	/**
	 * Updates an existing Bulletin in place from another one, so a held reference picks up src's
	 * six values without being replaced.
	 */
	public static void copyMsg(Bulletin src, Bulletin dir) {
		if (src == null || dir == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		dir.setChecked(src.isChecked());
		dir.setCreateTime(src.getCreateTime());
		dir.setId(src.getId());
		dir.setTitle(src.getTitle());
		dir.setType(src.getType());
		dir.setTypeDescribe(src.getTypeDescribe());
	}
}
