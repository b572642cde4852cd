// Plain stand-in for the video platform SDK: the platform's login answer, handed to ServInfo.setServInfo.
package com.hikvision.vmsnetsdk.netLayer.msp.login;

import com.hikvision.vmsnetsdk.ServInfo;

import java.util.List;

public class LoginResponse extends ServInfo {
	private static final long serialVersionUID = 1L;
	private List<Integer> appCapability;

	public List<Integer> getAppCapability() { return appCapability; }
}
