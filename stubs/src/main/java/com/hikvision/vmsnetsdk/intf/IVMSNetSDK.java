// Plain stand-in for the video platform SDK: the login part of VMSNetSDK.
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;

import java.util.List;

public interface IVMSNetSDK {
	boolean login(String username, String password, String servAddr, String platSession, ServInfo servInfo);

	boolean getLineList(String servAddr, List<LineInfo> lines);

	boolean getGISInitInfo(String servAddr, String sessionID, SDKGISInitInfo info);

	int getLastErrorCode();

	String getLastErrorDesc();
}
