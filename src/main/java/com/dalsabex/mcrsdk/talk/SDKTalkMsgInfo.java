/*
 * Input to TalkClientSDK.sendMsg: the destination user ID and message text.
 */
package com.dalsabex.mcrsdk.talk;

public class SDKTalkMsgInfo {

	/** 目的UserID */
	String toUserID;

	/** 消息内容 */
	String msgContent;

}
