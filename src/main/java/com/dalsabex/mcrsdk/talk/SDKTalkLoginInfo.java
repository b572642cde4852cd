package com.dalsabex.mcrsdk.talk;

/** 用户登录的信息结构
 */
public class SDKTalkLoginInfo{

	/** 服务器DNS */
	public String servIP;	
	
	/** 服务器端口 */
	public int servPort;
	
	/** 用户名 */
	public String userID;
	
	/** 密码 */
	public String password;
	
	/** 用户puid, 用于接收群对讲和指令的校验 */
	public String puid;
	
	/** 用户登录类型: 1-客户端; 2-嵌入式 默认为客户端 */
	public short type = 1;
	
	/** 上报的语音数据格式 0-iAdPCM 1-G711u 2-G711a 默认为G711a */
	public int codecType = 2;
	
}
