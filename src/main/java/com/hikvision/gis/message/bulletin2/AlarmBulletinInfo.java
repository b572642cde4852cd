/*
 * Serializable alarm bulletin detail built on the SDK type, carrying a six-minute timeout
 * constant.
 */
package com.hikvision.gis.message.bulletin2;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;

import java.io.Serializable;

public class AlarmBulletinInfo extends SDKAlarmBulletinDetail implements Serializable {

	/**
	 * 6 × 60 × 1000 = 360000 milliseconds, held as a double.
	 */
	public static final double TIMEOUT_MS = 6 * 60 * 1000;

    private static final long serialVersionUID = 1L;
}
