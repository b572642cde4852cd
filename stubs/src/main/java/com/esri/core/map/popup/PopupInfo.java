// Stand-in for the Esri runtime's popup description (the runtime is absent): a graphic's popup title, scale range
// and field infos by field name.
package com.esri.core.map.popup;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopupInfo {

	private final Graphic graphic;
	private final Map<String, PopupFieldInfo> fieldInfos = new LinkedHashMap<String, PopupFieldInfo>();
	private String title;
	private double minScale;
	private double maxScale;

	public PopupInfo(Graphic graphic) {
		this.graphic = graphic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}

	/** The field infos by field name, in the order they were added; the map is the popup's own. */
	public Map<String, PopupFieldInfo> getFieldInfos() {
		return fieldInfos;
	}

	public PopupFieldInfo getFieldInfo(String fieldName) {
		return fieldInfos.get(fieldName);
	}
}
