package com.dalsabex.mcrsdk.talk;

/**
 * 对讲消息回调
 * 
 *
 */
public interface TalkMsgListener{

	/**
	 * 根据消息类型，处理回调后的信息
	 * @param msgType 消息类型
	 * @param fromUserID  请求对讲的用户ID
	 * @param msgInfo 消息的内容
	 */
	public void onTalkMsgListener(int msgType, String fromUserID, String msgInfo, long lUserParam);
}
