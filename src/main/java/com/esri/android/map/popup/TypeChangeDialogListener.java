/*
 * Handles the answer to the feature-type change confirmation built by
 * AttributeValueSpinnerListener. "No" moves the spinner back to its last confirmed position. "Yes"
 * stores the chosen coded key and switches the adapter's feature type. It then copies the matching
 * template's prototype values, refreshes the title symbol and attributes view, and tells the popup
 * listener the popup was modified.
 */
package com.esri.android.map.popup;

import android.content.DialogInterface;
import android.view.View;

import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;

import java.util.Map;

class TypeChangeDialogListener implements DialogInterface.OnClickListener {
	final AttributeValueSpinnerListener listener;
	/**
	 * Spinner index the user picked, held until the dialog is answered.
	 */
	final int position;

	TypeChangeDialogListener(AttributeValueSpinnerListener thisListener, int thisPosition) {
		listener = thisListener;
		position = thisPosition;
	}

	/**
	 * Updates the subtype information if the user chose the 'Yes' button
	 */
	@Override
	public void onClick(DialogInterface dialog, int button) {
		String key;
		switch (button) {
		case DialogInterface.BUTTON_NEGATIVE:
			/*
			 * Clicked Cancel. Restore the previous selection, falling back to the first item if nothing was selected
			 * yet.
			 */
			if (listener.lastPosition == -1) {
				// -1 is the AdapterView value for no selection, so it falls back to the first
				// entry.
				listener.lastPosition = 0;
			}
			// This re-fires onItemSelected with a position equal to lastPosition, so the listener
			// does nothing further.
			listener.spinner.setSelection(listener.lastPosition);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			/*
			 * Update the Popup for the subtype.
			 */
			listener.spinner.updateValidity(false);
			// Later selections are compared against this confirmed position.
			listener.lastPosition = position;
			listener.adapter.mAttributes.put(listener.spinner.attributeName, listener.spinner.getAdapter().getItem(
					position));
			// For a position past the end, getItem returns null.
			key = ((ArcGISEditAttributesAdapter.CodedValueSpinnerAdapter) listener.spinner.getAdapter())
					.getItem(position);
			FeatureType newFeatureType = listener.info.getType(key);
			if (newFeatureType != null) {
				listener.adapter.mFeatureType = newFeatureType;
				for (FeatureTemplate template : newFeatureType.getTemplates()) {
					// Only the template named like the type, ignoring case, is applied; if none
					// matches, the type still changes but no prototype values are copied.
					if (template.getName().equalsIgnoreCase(newFeatureType.getName())) {
						Map<String, Object> prototype = template.getPrototype();
						/*
						 * Copy the template's non-null prototype values into the attributes.
						 */

						for (String fieldName : prototype.keySet()) {
							Object fieldValue = prototype.get(fieldName);
							// Null prototype values are skipped, so existing attribute values
							// stay.
							if (fieldValue != null) {
								listener.adapter.mAttributes.put(fieldName, fieldValue);
							}
						}

						/*
						 * Refresh the title view
						 */
						View titleView = listener.adapter.mPopup.getLayout().getTitleView();
						if (titleView instanceof ArcGISTitleView) {
							ArcGISTitleView arcGISTitleView = (ArcGISTitleView) titleView;
							arcGISTitleView.symbol = listener.info.createSymbolFromTemplate(template);
							arcGISTitleView.refresh();
						}
						/*
						 * Refresh the attributes view
						 */
						View attributesView = listener.adapter.mPopup.getLayout().getAttributesView();
						if (attributesView instanceof PopupRefreshable) {
							((PopupRefreshable) attributesView).refresh();
						}
					}
				}
			}
			if (listener.adapter.mPopup.getPopupListener() != null) {
				listener.adapter.mPopup.getPopupListener().onPopupModified();
			}
			break;
		}
	}

}
