package com.hikvision.gis.more.callback;

import android.os.Message;

/**
 * 更多页面的异步回调
 *
 */
public interface MoreMessageHandler {
	/**
	 * 更多页面异步回调
	 * 
	 * @param param 异步回调的消息
	 */
	public void onMessage(Message param);
}
