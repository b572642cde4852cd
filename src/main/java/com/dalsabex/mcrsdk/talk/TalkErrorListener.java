package com.dalsabex.mcrsdk.talk;

/**
 * 对讲错误回调
 * @Title: TalkErrorListener.java
 */
public interface TalkErrorListener{

	/**
	 * 
	 * @param msgType 错误类型
	 * @param msgInfo 消息的内容
	 * @param lUserParam 用户自定义参数
	 */
	public void onTalkErrorListener(int msgType, String msgInfo, long lUserParam);
}
