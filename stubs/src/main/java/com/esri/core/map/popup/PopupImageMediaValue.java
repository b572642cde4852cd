// Stand-in for the Esri runtime's popup image value (the runtime is absent): where the image is and where it links.
package com.esri.core.map.popup;

public class PopupImageMediaValue {

	private final String sourceURL;
	private final String linkURL;

	public PopupImageMediaValue(String sourceURL, String linkURL) {
		this.sourceURL = sourceURL;
		this.linkURL = linkURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public String getLinkURL() {
		return linkURL;
	}
}
