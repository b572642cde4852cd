// Stand-in for the Esri runtime's refreshable popup part (the runtime is absent).
package com.esri.android.map.popup;

public interface PopupRefreshable {

	void refresh();
}
