package com.esri.android.map.popup;

import java.util.Map;

/**
 * This interface must be implemented by the child views that display Graphic
 * attributes and allows editing of those values.
 */
public interface AttributeView {

	/**
	 * Returns attribute key-value pairs that were updated through this view, if
	 * any.
	 */
	public Map<String, Object> getUpdatedAttributes();

	/**
	 * Returns true if this view has made any changes to the Graphic's
	 * attributes, false if there are no changes made to the attributes.
	 */
	public boolean isAttributesUpdated();

}
