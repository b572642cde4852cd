/*
 * Layer (type 7) for the user's location; show and hide flip the visible flag and re-apply the
 * held LocationInfo through setLayerInfo, which writes the shown radius into that object.
 */
package com.baidu.mapapi.map;

/**
 * 用于呈现我的位置的图层
 * */
public class LocationLayer extends BaseOverlay
{
	private LocationInfo layerInfo = null;
	private MapView mapView = null;
	private boolean visible = false;
	private String title = null;
	private float savedRadius = -1f;
	
	/**
	 * 构造函数
	 * @param mapView 所绑定的MapView对象
	 * */
	public LocationLayer(MapView mapView)
	{
		this.mapView = mapView;
		layerType = 7;
	}
	
	/**
	 * 更新位置信息，图层隐藏时半径设为-1
	 * */
	public void setLayerInfo(LocationInfo info)
	{
		if (null != info) 
		{
			// A -1 on the object already held is the hidden marker, so it keeps savedRadius:
			// radius 50 hidden becomes -1, and a later show restores 50.
			if (info != layerInfo || info.radius != -1f)
			{
				savedRadius = info.radius;
			}
			info.radius = visible ? savedRadius : -1f;
			layerInfo = info;
			title = layerInfo.getTitle();
		}
	}
	
	/**
	 * 显示定位图标
	 * @return true | false
	 */
	public boolean show()
	{
		visible = true;
		this.setLayerInfo(layerInfo);
		return true;
	}
	
	/**
	 * 隐藏定位图标
	 */
	public void hide()
	{
		visible = false;
		this.setLayerInfo(layerInfo);
	}
	
	/**
	 * 判断定位图标是否显示
	 * @return true | false
	 */
	public  boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * @return 位置标签
	 */
	String getTitle()
	{
		return title;
	}
	
	public LocationInfo getLayerInfo()
	{
		return layerInfo;
	}
	
	protected boolean isTappable()
	{
		return false;
	}
}
