/*
 * Defines a callback that the more page fires when an action completes.
 */
package com.hikvision.gis.more.callback;

public interface MoreActionListener {
	/**
	 * 更多页面Action事件
	 * 
	 */
	public void onComplete();
}
