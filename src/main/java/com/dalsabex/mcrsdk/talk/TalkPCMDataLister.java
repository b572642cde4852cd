/*
 * Callback registered through TalkClientSDK.addTalkPCMDataLister to receive PCM audio blocks.
 */
package com.dalsabex.mcrsdk.talk;

/**
 * PCM数据回调
 *@Title: TalkPCMDataLister.java
 */
public interface TalkPCMDataLister{
	void onTalkPCMDataListener(byte[] data, int nSize,long lUserPara);
}
