// Stand-in for the Esri runtime's popup layout (the runtime is absent): the popup's style. The stand-in lays out no
// title or attributes view of its own, so it gives none.
package com.esri.android.map.popup;

import android.view.View;

public class ArcGISLayout {

	private final ArcGISPopupStyle style = new ArcGISPopupStyle();

	public ArcGISPopupStyle getStyle() {
		return style;
	}

	public View getTitleView() {
		return null;
	}

	public View getAttributesView() {
		return null;
	}
}
