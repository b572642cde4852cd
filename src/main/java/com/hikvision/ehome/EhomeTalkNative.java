/*
 * Java side of the native "ehome" library, loaded once when the class is first initialized; every
 * method here is implemented inside that library.
 */
package com.hikvision.ehome;

public class EhomeTalkNative {

	static {
		// Runs at class load; if the library cannot be found, an UnsatisfiedLinkError is thrown
		// and the class is unusable.
		System.loadLibrary("ehome");
	}

	//初始化资源
	public native boolean init();

	//释放资源
	public native boolean finit();

	//设置通知回调
	public native boolean setCallBack(BaseMsgCBk pBCBK);

	//设置音频回调
	public native boolean setAudioDataCallBack(EhomeAudioDataCallBack pBCBK);

	//开始对讲
	public native boolean startTalk(EhomeTalkInfo pInfo);

	//停止对讲
	public native boolean stopTalk();

	//输入对讲音频数据
	public native void inputAudioData(byte[] pData, int nDataLen);

}
