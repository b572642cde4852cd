// Plain stand-in for the video platform SDK: an encoding device with its login data.
package com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceName, deviceType, indexCode, supplier, loginName, loginPsw;

	public String getDeviceName() { return deviceName; }
	public String getDeviceType() { return deviceType; }
	public String getIndexCode() { return indexCode; }
	public String getSupplier() { return supplier; }
	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
	public String getLoginPsw() { return loginPsw; }
	public void setLoginPsw(String loginPsw) { this.loginPsw = loginPsw; }
}
