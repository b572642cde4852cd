// Plain stand-in for the video platform SDK: a web app the platform offers the user.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class WebAppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String appName, appIconUrl, appLinkUrl;

	public String getAppName() { return appName; }
	public String getAppIconUrl() { return appIconUrl; }
	public String getAppLinkUrl() { return appLinkUrl; }
}
