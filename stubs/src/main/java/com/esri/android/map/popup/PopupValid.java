// Stand-in for the Esri runtime's validating popup part (the runtime is absent).
package com.esri.android.map.popup;

public interface PopupValid {

	boolean isValid();
}
