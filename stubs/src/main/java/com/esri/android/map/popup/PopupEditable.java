// Stand-in for the Esri runtime's editable popup part (the runtime is absent).
package com.esri.android.map.popup;

public interface PopupEditable {

	void setEditMode(boolean editMode);
}
