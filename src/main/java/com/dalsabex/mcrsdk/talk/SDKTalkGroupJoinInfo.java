/*
 * Input to TalkClientSDK.joinGroup: the group's vChannel and its password.
 */
package com.dalsabex.mcrsdk.talk;

public class SDKTalkGroupJoinInfo {

	/** 组名 */
	short vChannel;

	/** 组密码 */
	String vChannelPsw;
}
