// Plain stand-in for the video platform SDK: the login answer (session, capabilities, servers).
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;
import com.hikvision.vmsnetsdk.netLayer.msp.login.LoginResponse;

import java.io.Serializable;
import java.util.List;

public class ServInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String sessionID, autoSessionID, userID, loginModifyPasswordId;
	int appNetId, platformPasswordLevel, pwdLevel, userAuthority;
	long lifeTime;
	boolean loginRequestOk, newPlatform, internet, tokenVerify, webAppDefaultSel, titleVisable;
	List<Integer> userCapability, platformCapability;
	MAGServer magServer;
	public ServAddrInfo pushServerInfo, vtduInfo;
	public List<WebAppInfo> webAppList;

	/** Takes every field of the platform's login answer. */
	public void setServInfo(LoginResponse loginResponse) {
		VMSNetSDK.copy(loginResponse, this);
	}

	public String getSessionID() { return sessionID; }
	public void setSessionID(String sessionID) { this.sessionID = sessionID; }
	public String getAutoSessionID() { return autoSessionID; }
	public String getUserID() { return userID; }
	public String getLoginModifyPasswordId() { return loginModifyPasswordId; }
	public int getAppNetId() { return appNetId; }
	public int getPlatformPasswordLevel() { return platformPasswordLevel; }
	public int getPwdLevel() { return pwdLevel; }
	public void setPwdLevel(int pwdLevel) { this.pwdLevel = pwdLevel; }
	public int getUserAuthority() { return userAuthority; }
	public long getLifeTime() { return lifeTime; }
	public boolean isLoginRequestOk() { return loginRequestOk; }
	public boolean isNewPlatform() { return newPlatform; }
	public boolean isInternet() { return internet; }
	public boolean isTokenVerify() { return tokenVerify; }
	public boolean isWebAppDefaultSel() { return webAppDefaultSel; }
	public boolean isTitleVisable() { return titleVisable; }
	public List<Integer> getUserCapability() { return userCapability; }
	public List<Integer> getPlatformCapability() { return platformCapability; }
	public MAGServer getMagServer() { return magServer; }
}
