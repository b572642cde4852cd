/*
 * Serializable bulletin detail that adds nothing to the SDK detail type beyond a serialVersionUID.
 */
package com.hikvision.gis.message.bulletin2;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;

import java.io.Serializable;

public class BulletinDetail extends SDKBulletinDetail implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
