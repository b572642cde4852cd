// Stand-in for the Esri runtime's popup media info (the runtime is absent): a media item's title, caption and value.
package com.esri.core.map.popup;

public class PopupMediaInfo {

	private final String title;
	private final String caption;
	private final Object value;

	public PopupMediaInfo(String title, String caption, Object value) {
		this.title = title;
		this.caption = caption;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getCaption() {
		return caption;
	}

	/** A PopupImageMediaValue for an image; this stand-in has no chart values. */
	public Object getValue() {
		return value;
	}
}
