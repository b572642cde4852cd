package com.hikvision.ehome;

//音频自定义回调
public interface EhomeAudioDataCallBack {
	//音频数据回调-平台对讲
	public void onAudioDataBack(byte[] pData, int nLength, int nFlags);
}
