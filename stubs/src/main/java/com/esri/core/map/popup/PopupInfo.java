// Stand-in for the Esri runtime's popup description (the runtime is absent): a graphic's popup title and scale range.
package com.esri.core.map.popup;

import com.esri.core.map.Graphic;

public class PopupInfo {

	private final Graphic graphic;
	private String title;
	private double minScale;
	private double maxScale;

	public PopupInfo(Graphic graphic) {
		this.graphic = graphic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}
}
