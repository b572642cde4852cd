// Stand-in for the Esri runtime's popup style type (the runtime is absent): ArcGISPopupStyle is one.
package com.esri.android.map.popup;

public interface PopupStyle {
}
