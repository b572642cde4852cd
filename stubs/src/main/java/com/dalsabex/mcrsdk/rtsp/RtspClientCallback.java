package com.dalsabex.mcrsdk.rtsp;

/**
 * Stand-in (RTSP client library): what an RTSP engine calls back with its stream data (data type 1 the stream
 * head, 2 a frame) and its messages.
 */
public interface RtspClientCallback {

	void onDataCallBack(int handle, int dataType, byte[] data, int dataLen, int param1, int param2, int param3);

	void onMessageCallBack(int handle, int opt, int param1, int param2, int param3);
}
