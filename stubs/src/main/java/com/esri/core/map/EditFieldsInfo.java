// Stand-in for the Esri runtime's edit tracking fields (the runtime is absent): the attribute names that hold who
// created and edited a feature, and when.
package com.esri.core.map;

public class EditFieldsInfo {

	private final String creatorField;
	private final String creationDateField;
	private final String editorField;
	private final String editDateField;

	public EditFieldsInfo(String creatorField, String creationDateField, String editorField, String editDateField) {
		this.creatorField = creatorField;
		this.creationDateField = creationDateField;
		this.editorField = editorField;
		this.editDateField = editDateField;
	}

	public String getCreatorField() {
		return creatorField;
	}

	public String getCreationDateField() {
		return creationDateField;
	}

	public String getEditorField() {
		return editorField;
	}

	public String getEditDateField() {
		return editDateField;
	}
}
