package com.hikvision.ehome;

/**
 * Type values are multiples of 1000, and each result code sits just above its type, e.g. 2001 to
 * 2005 belong to TYPE_START_TALK (2000).
 */
public interface BaseMsgCBk {
	//type--对讲业务类型
	int TYPE_CONNECT = 1000; //连接
	int TYPE_START_TALK = 2000; //开始对讲
	int TYPE_STOP_TALK = 3000; //停止对讲
	int TYPE_HEARTBEAT = 4000; //心跳
	
	//code--与type对应
	int CONNECT_ERROR = 1001;
	int CONNECT_ERROR_TIMEOUT = 1002; 
	int CONNECT_ERROR_REUSEADDR = 1003; 
	int CONNECT_ERROR_SET_BUF = 1004; 
	int CONNECT_ERROR_CREATE_SOCKET = 1005;
	//2000对应对讲返回码
    int START_ERROR_SEND_PACKAGE = 2001; //发送对讲请求失败
    int START_ERROR_RECV_TIMEOUT = 2002; //等待设备回复超时
    int START_ERROR_XML_MESSAGE = 2003; //xml消息错误
    int START_ERROR_CHAN_TALKING = 2004; //该通道正在对讲
    int START_SUCCESS = 2005; //开始对讲成功
    //3000-停止对讲
    int STOP_TALK_SUCCESS = 3001;
    //4000--心跳超时
    int HEARTBEAT_TIMEOUT = 4001;
	//type--业务类型
	//code--结果
	public void onBaseMsgCBK(int type, int code, byte[] pData);
}
