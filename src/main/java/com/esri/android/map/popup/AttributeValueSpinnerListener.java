package com.esri.android.map.popup;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.esri.android.map.ags.ArcGISPopupInfo;

/**
 * Remembers the last committed position so a declined feature type change can be undone.
 */
class AttributeValueSpinnerListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Spinner used to select the attribute value
	 */
	final ArcGISEditAttributesAdapter.AttributeValueSpinner spinner;
	final ArcGISEditAttributesAdapter adapter;
	final ArcGISPopupInfo info;
	int lastPosition;
	private boolean initialSelection;

	/**
	 * Initializes an AttributeValueSpinnerListener
	 * 
	 * @param thisSpinner
	 *            the spinner this listener is registered on
	 */
	AttributeValueSpinnerListener(ArcGISEditAttributesAdapter.AttributeValueSpinner thisSpinner,
			ArcGISEditAttributesAdapter thisAdapter, ArcGISPopupInfo thisInfo) {
		spinner = thisSpinner;
		adapter = thisAdapter;
		info = thisInfo;
		// No adapter is set yet, so this is normally AdapterView.INVALID_POSITION (-1). The first
		// callback below replaces it.
		lastPosition = spinner.getSelectedItemPosition();
		initialSelection = true;
	}

	/**
	 * Called when an item in the Spinner is selected. Updates the Spinner attribute values
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		/*
		 * The very first call to onItemSelected is just the initial selection of the default item. Record it without
		 * marking the popup as modified.
		 */
		if (initialSelection) {
			// The first callback comes from the programmatic selection made in getView. It is
			// recorded as the baseline without storing a value or reporting a modification.
			lastPosition = position;
			initialSelection = false;
		} else if (lastPosition != position) {
			// Only the type id field asks for confirmation. lastPosition stays at the old choice
			// until the user confirms, so a decline can restore it.
			if (info != null && spinner.attributeName.equals(info.getTypeIdField())) {
				/*
				 * Changing the type attribute
				 */
				final TypeChangeDialogListener listener = new TypeChangeDialogListener(this, position);
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
				String title = Popup.getPopupString("ags_changing_feature_type", "Changing Feature Type",
						adapter.mContext);
				String message = Popup.getPopupString("ags_apply_feature_type_change",
						"You are changing the feature type, which may potentially overwrite some field values, Are you sure you want to do this?",
						adapter.mContext);
				String posText = Popup.getPopupString("ags_yes", "Yes", adapter.mContext);
				String negText = Popup.getPopupString("ags_no", "No", adapter.mContext);
				builder.setTitle(title).setMessage(message).setPositiveButton(posText, listener).setNegativeButton(
						negText, listener).show();
			} else {
				/*
				 * Changing an attribute that is not the type attribute. Save the new value and exit
				 */
				spinner.updateValidity(false);
				lastPosition = position;
				// Stores the coded key, not its display label.
				adapter.mAttributes.put(spinner.attributeName, spinner.getAdapter().getItem(position));
				if (adapter.mPopup.getPopupListener() != null) {
					adapter.mPopup.getPopupListener().onPopupModified();
				}
			}
		}
	}

	/**
	 * No-op. Just ignores this event
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// Currently nothing to do.
	}

}
