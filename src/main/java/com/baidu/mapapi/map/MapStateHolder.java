/*
 * Holds a Bounds with mode and flag ints; setState forces flag to 1, setStateWithMode leaves flag
 * unchanged, and setStateFull sets all three.
 */
package com.baidu.mapapi.map;

/**
 * 地图状态存储类
 */
public class MapStateHolder
{
	public class Bounds
	{
		public int bottom;
		public int left;
		public int right;	
		public int top;
	}
	
	int mode = 0;
	Bounds layerState = null;
	int flag = 0;
	
	public void setState(Bounds state)
	{
		layerState = state;
		flag = 1;
	}
	
	public void setStateWithMode(Bounds state, int mode)
	{
		layerState = state;
		this.mode = mode;
	}
	
	public void setStateFull(Bounds state, int flag, int mode)
	{
		layerState = state;
		this.mode = mode;
		this.flag = flag;
	}
}
