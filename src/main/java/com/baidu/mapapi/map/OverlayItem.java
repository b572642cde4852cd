/*
 * Immutable position, name and id for one overlay marker, plus a settable icon and a
 * package-visible index and tag. The constructor's snippet argument is stored as the uid, index
 * starts at 1 and tag starts as an empty string.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.geo.GeoPoint;

public class OverlayItem
{
	/** item的地理位置坐标 */
	protected final GeoPoint point;
	/** item的文本, 用来显示在图标旁边 */
	protected final String name;
	/** item的标识 */
	protected final String uid;
	/** 覆盖物对应的drawable */
	private Drawable icon;
	/** 覆盖物序号 */
	private int index;
	/** 附加标签 */
	private String tag;

	public OverlayItem(GeoPoint point, String name, String snippet)
	{
		this.point = point;
		this.name = name;
		this.uid = snippet;
		this.icon = null;
		this.index = 1;
		this.tag = "";
	}
	
	void setIndex(int index)
	{
		this.index = index;
	}
	
	final public Drawable getIcon()
	{
		return icon;
	}

	/**
	 * 设置覆盖物对应的drawable
	 */
	public void setIcon(Drawable drawable)
	{
		icon = drawable;
	}

	void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public GeoPoint getPoint()
	{
		return this.point;
	}

	public String getUid() 
	{
		return this.uid;
	}
	
	public String getName()
	{
		return name;
	}
	
	int getIndex()
	{
		return index;
	}
	
	/**
	 * Returns -1 when no icon is set, otherwise the drawable's hashCode.
	 */
	int getIconHash()
	{
		return (getIcon() == null) ? -1 : getIcon().hashCode();
	}
	
	String getTag()
	{
		return tag;
	}
}
