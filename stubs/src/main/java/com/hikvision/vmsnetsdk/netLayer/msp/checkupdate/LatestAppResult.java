// Plain stand-in for the video platform SDK: answer of the latest-app request.
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

import com.hikvision.vmsnetsdk.AppPluginInfo;

public class LatestAppResult extends RequestResult {
	private AppPluginInfo appInfo;

	public AppPluginInfo getAppInfo() { return appInfo; }
	public void setAppInfo(AppPluginInfo appInfo) { this.appInfo = appInfo; }
}
