// Plain stand-in for the video platform SDK: the bulletin part of VMSNetSDK.
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;

import java.util.List;

public interface IVMSNetSDKMsg {
	boolean getMsgList(String servAddr, String sessionID, int count, List<SDKBulletin> list);

	boolean getMsgHistoryList(String servAddr, String sessionID, String lastID, String type, int count, List<SDKBulletin> list);

	boolean getMsgDetailList(String servAddr, String sessionID, String type, int count, List<SDKBulletinDetail> list);

	boolean getMsgDetailHistoryList(String servAddr, String sessionID, String lastID, String type, int count,
			List<SDKBulletinDetail> list);

	boolean getMsgDetail(String servAddr, String sessionID, String msgID, SDKBulletinDetail detail);

	boolean getAlarmMsgDetail(String servAddr, String sessionID, String msgID, SDKAlarmBulletinDetail detail);

	boolean getUnreadMsgCount(String servAddr, String sessionID, SDKUnBullentinCount count);

	boolean checkMsgByID(String servAddr, String sessionID, String msgID);

	boolean checkMsgByType(String servAddr, String sessionID, String type);

	boolean deleteMsgByID(String servAddr, String sessionID, String msgID);

	boolean deleteMsgByType(String servAddr, String sessionID, String type);

	KmsInfo getKmsInfo();

	boolean isPlatformNew();

	int getLastErrorCode();

	String getLastErrorDesc();
}
