/*
 * Single-method callback that receives the selected index item's type as an int.
 */
package com.baidu.mapapi.map;

/**
 *  索引项选择监听事件接口
 */
public interface IndexSelectListener
{
	public void onIndexSelected(int type);
}
