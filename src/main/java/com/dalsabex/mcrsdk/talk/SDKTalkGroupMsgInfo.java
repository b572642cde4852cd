/*
 * Input to TalkClientSDK.sendGroupMsg: the target group vChannel and message text.
 */
package com.dalsabex.mcrsdk.talk;

public class SDKTalkGroupMsgInfo {

	/** 组名 */
	short vChannel;

	/** 消息内容 */
	String msgContent;
}
