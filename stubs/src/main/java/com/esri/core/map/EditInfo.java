// Stand-in for the Esri runtime's edit information (the runtime is absent): the kinds of edit.
package com.esri.core.map;

public class EditInfo {

	public enum ACTION_TYPE {
		CREATION, EDIT
	}
}
