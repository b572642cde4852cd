// Plain stand-in for the video platform SDK: an app release (package, version, notes, download address).
package com.hikvision.vmsnetsdk;

public class AppPluginInfo {
	String packagename, versioncode, versionname, updateInfo, appDownLoadUrl;

	public String getPackagename() { return packagename; }
	public void setPackagename(String packagename) { this.packagename = packagename; }
	public String getVersioncode() { return versioncode; }
	public void setVersioncode(String versioncode) { this.versioncode = versioncode; }
	public String getVersionname() { return versionname; }
	public void setVersionname(String versionname) { this.versionname = versionname; }
	public String getUpdateInfo() { return updateInfo; }
	public void setUpdateInfo(String updateInfo) { this.updateInfo = updateInfo; }
	public String getAppDownLoadUrl() { return appDownLoadUrl; }
}
