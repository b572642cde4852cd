// Plain stand-in for the Baidu item overlay (the engine that draws the items is absent): keeps the items its subclass
// builds.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.map.MapOverlay;

import java.util.ArrayList;

public abstract class ItemOverlay extends MapOverlay {
	protected int mapHandle;
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemOverlay(Drawable marker, MapView mapView) {
	}

	protected void setItems(ArrayList<OverlayItem> items) {
		this.items = items;
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	protected boolean onItemClick(int index) {
		return false;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int getItemCount();
}
