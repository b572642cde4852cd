/*
 * Queries the GIS point list for a camera. The GIS address comes from stored preferences and the
 * session ID from the application's device preferences.
 */
package com.hikvision.gis.map.business.camera;

import android.content.Context;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.map.net.GisNetClient;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;

public class PointListLoader {

	private UserInfoStore session = null;
	private Context context = null;
	private GlobalApplication app = null;
	/**
	 * GlobalApplication.getInstance() must already return an object here, because its device
	 * preferences are read right away.
	 */
	public PointListLoader(Context context) {
		this.context = context;
		app = GlobalApplication.getInstance();
		session = app.getDevicePrefs();
	}
	public PointListInfo loadPointList(String cameraId, String sizeMode, String areaMode, String areaParam) {
		PointListInfo pointListInfo = new PointListInfo();
		GisNetClient gisClient = new GisNetClient();
		// If the preference is not set, the server string is empty.
		String gisServer = PrefUtils.getString(context, "GIS_ADDR_AND_PORT", "");
		pointListInfo = gisClient.queryPointListSync(gisServer, session.getSessionId(),cameraId, sizeMode, areaMode, areaParam);
		return pointListInfo;

	}

}
