package com.esri.android.map.popup;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.Field;
import com.esri.core.map.RangeDomain;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The adapter which manages the edit attributes list view displayed when editing an {@link Popup}. The list contains
 * {@link android.widget.TextView} labels describing the name of each attribute followed by one of three possible
 * fields for users to edit the value of the attribute. The field may be a text field, a {@link android.widget.Spinner}
 * to select a coded value domain entry or a value within a range, or a {@link android.widget.Button} to specify a new
 * date value.
 */
public class ArcGISEditAttributesAdapter extends ArcGISAttributesAdapter implements PopupValid {
	/*
	 * Keep track of the number of invalid fields in this Popup.
	 */
	AtomicInteger invalidFieldCount = new AtomicInteger(0);

	/*
	 * Enum to represent the various field types we currently handle.
	 */
	enum FIELD_TYPE {
		/**
		 * TEXT is the fallback whenever field info or the Field is missing, so every attribute
		 * gets some editor.
		 */
		CODED_VALUE_DOMAIN, RANGE_DOMAIN, DATE, TEXT
	}

	/**
	 * Constructs a new ArcGISEditAttributesAdapter with a provided context and a {@link Popup} with more details
	 * describing the attributes and their display names, types and values.
	 * 
	 * @param context
	 *            The application's {@link android.content.Context}.
	 * @param popup
	 *            A {@link Popup} containing the attributes to display.
	 */
	public ArcGISEditAttributesAdapter(Context context, Popup popup) {
		super(context, popup);
	}

	/**
	 * Gets a {@link java.util.Map} of String keys and attribute Values for all of the attribute names in the
	 * {@link Popup}.
	 * 
	 * @return a {@link java.util.Map} of String keys and attribute Values for all of the attribute names in the
	 *         {@link Popup}.
	 */
	public Map<String, Object> getAttributes() {
		// Returns a copy in the same key order, so callers can change the returned map without
		// touching the popup's attributes.
		return new LinkedHashMap<String, Object>(mAttributes);
	}

	/**
	 * Determines the {@link FIELD_TYPE} to display based on the type of the {@link Domain}, {@link PopupFieldInfo} if
	 * any and the {@link Field} if any.
	 * 
	 * @param domain
	 *            the domain of the field, may be null
	 * @param fieldInfo
	 *            the popup field info, may be null
	 * @param field
	 *            the field, may be null
	 * @return the field type to display
	 */
	private FIELD_TYPE resolveFieldType(Domain domain, PopupFieldInfo fieldInfo, Field field, Object attributeValue) {
		FIELD_TYPE fieldType = FIELD_TYPE.TEXT;
		if (fieldInfo != null && field != null) {
			int type = field.getFieldType();
			// Order matters: a coded value domain wins over any field type. A range domain only
			// gives a spinner for the two integer types. A date field with a range domain still
			// becomes DATE, and getView then applies the range as min and max dates.
			if (domain != null && domain instanceof CodedValueDomain) {
				fieldType = FIELD_TYPE.CODED_VALUE_DOMAIN;
			} else if (domain != null && domain instanceof RangeDomain
					&& (type == 10 || type == 20)) {
				// range domains are only offered as a spinner for integer fields
				fieldType = FIELD_TYPE.RANGE_DOMAIN;
			} else if (type == 50) {
				fieldType = FIELD_TYPE.DATE;
			}
		}
		return fieldType;
	}

	/**
	 * Adds a label, a separator and an editor view for the attribute at the given position to the parent view group.
	 * Always returns null.
	 * 
	 * @see com.esri.android.map.popup.ArcGISAttributesAdapter#getView(int, View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are not returned. Each call adds a label, a separator and an editor straight to
		// parent, and the adapter result is always null.
		PopupFieldInfo fieldInfo = null;
		Domain domain = null;
		Field field = null;
		boolean requiredState = false;
		PopupInfo popupInfo = mPopup.popupInfo;
		String attributeName = getAttributeName(position);
		if (popupInfo != null) {
			fieldInfo = popupInfo.getFieldInfo(attributeName);
			if (fieldInfo != null) {
				// Hidden or read-only fields add nothing. An attribute with no field info is still
				// shown, under its raw name.
				if (!fieldInfo.isVisible() || !fieldInfo.isEditable()) {
					return null;
				}
			}

			if (popupInfo instanceof ArcGISPopupInfo) {
				field = ((ArcGISPopupInfo) popupInfo).getField(attributeName);
				// The domain is only looked up when field info exists. It depends on mFeatureType,
				// so after a feature type change, rows built later may get a different domain.
				domain = fieldInfo == null ? null : mValueFormat.getDomain(mFeatureType, fieldInfo, field);
				// Required means the field is not nullable. Without an ArcGISPopupInfo nothing is
				// required.
				requiredState = field != null && !field.isNullable();
			}
		}

		Object attributeValue = getAttributeValue(attributeName);
		ArcGISPopupStyle style = (ArcGISPopupStyle) ((ArcGISLayout) mPopup.getLayout()).getStyle();
		parent.addView(new FieldLabelView(mContext, fieldInfo == null ? attributeName : fieldInfo.getLabel(), style));
		parent.addView(style.getCustomFieldSeparator() != null && style.getCustomFieldSeparator().getParent() == null ? style
				.getCustomFieldSeparator() : new SeparatorView(mContext, style));

		FIELD_TYPE fieldType = resolveFieldType(domain, fieldInfo, field, attributeValue);
		View valueView = null;
		switch (fieldType) {
		case CODED_VALUE_DOMAIN: {
			int position1 = 0;
			valueView = new AttributeValueSpinner(mContext, attributeName, requiredState);
			Map<String, String> cVDValues = ((CodedValueDomain) domain).getCodedValues();
			CodedValueSpinnerAdapter adapter = new CodedValueSpinnerAdapter(cVDValues);
			((AttributeValueSpinner) valueView).setAdapter(adapter);
			// getPosition returns getCount() when the value is absent or null. With 3 coded values
			// and an unknown value the selection is 3, which the spinner adapter renders as empty
			// text.
			position1 = adapter.getPosition(attributeValue == null ? null : attributeValue.toString());
			((AttributeValueSpinner) valueView).setSelection(position1);
			// An empty value marks the spinner invalid, but updateValidity only counts it when the
			// field is required.
			if ((attributeValue == null || String.valueOf(attributeValue).length() == 0)) {
				((AttributeValueSpinner) valueView).updateValidity(true);
			}
			break;
		}
		case RANGE_DOMAIN: {
			double minValue = domain == null ? Double.MIN_VALUE : ((RangeDomain) domain).getMinValue();
			double maxValue = domain == null ? Double.MAX_VALUE : ((RangeDomain) domain).getMaxValue();
			// One entry per integer in [min, max] inclusive. For example, min 1 and max 5 give 5
			// entries, "1" to "5".
			String[] values = new String[(int) (maxValue - minValue + 1)];
			for (int i = 0; i < maxValue - minValue + 1; i++) {
				values[i] = Integer.toString(((int) (minValue + i)));
			}
			valueView = new AttributeValueSpinner(mContext, attributeName, requiredState);
			RangeSpinnerAdapter adapter = new RangeSpinnerAdapter(values);
			((AttributeValueSpinner) valueView).setAdapter(adapter);
			if (attributeValue != null) {
				String value = attributeValue.toString();
				double doubleValue = Double.parseDouble(value);
				// The selection is the offset from the minimum. A value of 3 with min 1 selects
				// position 2.
				int selection = (int) (doubleValue - minValue);
				((AttributeValueSpinner) valueView).setSelection(selection);
			} else {
				((AttributeValueSpinner) valueView).updateValidity(true);
			}
			break;
		}
		case DATE: {
			valueView = new DateButton(mContext, attributeName, requiredState);
			// The range bounds are used as epoch milliseconds for the picker limits.
			if (domain != null && domain instanceof RangeDomain) {
				((DateButton) valueView).setMinDate((long) ((RangeDomain) domain).getMinValue());
				((DateButton) valueView).setMaxDate((long) ((RangeDomain) domain).getMaxValue());
			}
			if (attributeValue != null) {
				try {
					// The value must be millisecond text. A non-numeric value leaves the button
					// showing only its hint, and the field is not marked invalid.
					long time = Long.parseLong(attributeValue.toString());
					((DateButton) valueView).setDate(time);
				} catch (NumberFormatException ignore) {
				}
			} else {
				((DateButton) valueView).updateValidity(true);
			}
			break;
		}
		case TEXT:
		default:
			// Without a Field, the type passed matches none of the numeric cases, so plain text
			// handling applies. A length of -1 means no length filter.
			valueView = new ArcGISEditText(mContext, attributeName, field == null ? 60 : field
					.getFieldType(), field == null ? -1 : field.getLength(), requiredState);
			String value = attributeValue == null ? null : String.valueOf(attributeValue);
			((ArcGISEditText) valueView).setTextSilently(value, true);
			if ((value == null || value.length() == 0)) {
				((ArcGISEditText) valueView).updateValidity(true);
			}
		}

		parent.addView(valueView);

		// Always null; the views were already added to parent above.
		return null;
	}

	/**
	 * True if no field of the popup is currently invalid.
	 */
	@Override
	public boolean isValid() {
		// The count is the number of required editors currently flagged invalid.
		return invalidFieldCount.get() == 0;
	}

	/**
	 * Resets the count of invalid fields.
	 */
	@Override
	public void refresh() {
		// Only the shared counter is cleared; each editor keeps its own invalid flag.
		invalidFieldCount.set(0);
	}

	/**
	 * An {@link android.widget.EditText} for displaying and editing an attribute's value.
	 */
	public class ArcGISEditText extends EditText implements ArcGISPopupStyle.IPopupStylable {
		/**
		 * One-shot flag. The next onTextChanged consumes it instead of reporting a modification.
		 */
		boolean suppressModified;
		EditTextBackgroundDrawable backgroundDrawable;
		boolean required;

		/**
		 * Constructs the EditText to display the value of the attribute.
		 * 
		 * @param context
		 *            The application's {@link android.content.Context}.
		 * @param attributeName
		 *            The name of the attribute.
		 * @param attributeType
		 *            the type of the corresponding {@link Field}
		 * @param length
		 *            the maximum number of characters for the attribute
		 * @param requiredState
		 *            true if a value is required
		 */
		public ArcGISEditText(Context context, String attributeName, int attributeType, int length,
				boolean requiredState) {
			super(context);
			required = requiredState;
			ArcGISPopupStyle style = (ArcGISPopupStyle) ((ArcGISLayout) mPopup.getLayout()).getStyle();

			setSingleLine();
			// A length of zero or less means no maximum length filter is installed.
			if (length > 0) {
				InputFilter[] filters = new InputFilter[1];
				int maxLength = length;
				filters[0] = new InputFilter.LengthFilter(maxLength);
				setFilters(filters);
			}
			backgroundDrawable = new EditTextBackgroundDrawable();
			setBackgroundDrawable(backgroundDrawable);

			/*
			 * Pad to accommodate the effects of the background.
			 */
			setPadding(11, 13, 10, 14);

			// Linkify while text is still plain
			Linkify.addLinks(this, Linkify.WEB_URLS);

			switch (attributeType) {
			// integer fields
			case 10:
			case 20:
				setInputType(android.text.InputType.TYPE_CLASS_NUMBER
						| android.text.InputType.TYPE_NUMBER_FLAG_SIGNED);
				addTextChangedListener(new NumberRangeWatcher(attributeName, attributeType));

				/*
				 * If the user has entered a negative sign but no additional characters, set the field to empty
				 */
				setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (getText().length() == 1 && getText().charAt(0) == '-') {
								setText("");
								ArcGISEditAttributesAdapter.this.mAttributes.put(attributeName, null);
							}
							// Non-blank text left on blur clears the invalid mark.
							if (getText() != null && getText().toString().trim().length() > 0) {
								updateValidity(false);
							}
						}
					}
				});
				break;
			// floating point fields
			case 30:
			case 40:
				addTextChangedListener(new NumberRangeWatcher(attributeName, attributeType));
				setInputType(android.text.InputType.TYPE_CLASS_NUMBER
						| android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
						| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			default:
				addTextChangedListener(new TextValueWatcher(attributeName, attributeType));
				break;
			}
			// Styles are applied now and registered so later style changes reach this view too.
			applyStyle(style, ArcGISPopupStyle.STYLE_ELEMENT.FIELD_VALUE);
			style.registerStylable(this);
		}

		void setTextSilently(String value, boolean suppressModified) {
			// The flag must be set before setText, because setText fires onTextChanged
			// synchronously and that call clears it.
			this.suppressModified = suppressModified;
			setText(value);
		}

		void updateValidity(boolean invalid) {
			boolean oldValidity = backgroundDrawable.invalid;
			// Optional fields can never be invalid. The flag is required && invalid.
			backgroundDrawable.invalid = required && invalid;
			// The counter moves only when the flag flips, so repeated calls with the same state do
			// not double-count.
			if (backgroundDrawable.invalid != oldValidity) {
				if (backgroundDrawable.invalid) {
					// Holding the lock makes the count change and the listener notification one
					// step. The listener hears false on 0→1 and true on 1→0 only.
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.incrementAndGet() == 1 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(false);
						}
					}
				} else {
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.decrementAndGet() == 0 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(true);
						}
					}
				}

			}
		}

		/*
		 * True if a required value is missing, otherwise false.
		 */
		public boolean getRequiredState() {
			return backgroundDrawable.invalid;
		}

		/**
		 * Gets the fields of the ArcGISEditText to set to the ArcGISPopupStyle.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#getRegisteredStyle()
		 */
		@Override
		public Set<ArcGISPopupStyle.STYLE_ELEMENT> getRegisteredStyle() {
			return EnumSet.of(ArcGISPopupStyle.STYLE_ELEMENT.FIELD_VALUE);
		}

		/**
		 * Sets the values of the ArcGISPopupStyle to the fields of the ArcGISEditText.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#applyStyle(com.esri.android.map.popup.ArcGISPopupStyle,
		 *      com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT)
		 */
		@Override
		public void applyStyle(ArcGISPopupStyle style, ArcGISPopupStyle.STYLE_ELEMENT elementName) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldValueFontSize());
			setTypeface(style.getFieldValueFontType(), style.getFieldValueFontStyle());
			setTextColor(style.getFieldValueColor());
		}

		/**
		 * Class that allows for filtering of character inputs to validate for the field type
		 */
		private class NumberRangeWatcher extends AttributeTextWatcher {

			public NumberRangeWatcher(String attributeName, int fieldType) {
				super(attributeName, fieldType);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// values of this field type must fit in a short
				if (fieldType == 20 && editable.length() > 0) {
					try {
						String value = editable.toString();
						Integer newValue = Integer.valueOf(value);
						short s = newValue.shortValue();
						/*
						 * Short value input is outside the valid range. Set value to the minimum or maximum allowed.
						 */
						if (newValue - s != 0) {
							/*
							 * If we set the value to max on every character typed within range of the maximum value we
							 * end up setting it to max as the user types any value resulting in a highly confusing user
							 * experience. If the user has typed a negative sign and at least one number, then set to
							 * min.
							 */
							if (editable.toString().startsWith("-")) {
								if (editable.length() > 1) {
									setText(Short.toString(Short.MIN_VALUE));
								}
							} else {
								setText(Short.toString(Short.MAX_VALUE));
							}
						}
					} catch (NumberFormatException nfe) {
						/*
						 * Value is clearly out of range. Set it to min or max.
						 */
						if (editable.toString().startsWith("-")) {
							// A lone "-" fails to parse but is left as typed, so the user can go
							// on entering a negative number.
							if (editable.length() > 1) {
								setText(Short.toString(Short.MIN_VALUE));
							}
						} else {
							setText(Short.toString(Short.MAX_VALUE));
						}
					}
				} else if (fieldType == 10 && editable.length() > 0) {
					try {

						String value = editable.toString();
						// Only the parse is checked; any parsable int is in range. Input like
						// "3000000000" fails and becomes "2147483647".
						Integer.valueOf(value);
					} catch (NumberFormatException nfe) {
						/*
						 * Value is clearly out of range. Set it to min or max.
						 */
						if (editable.toString().startsWith("-")) {
							if (editable.length() > 1) {
								setText(Integer.toString(Integer.MIN_VALUE));
							}
						} else {
							setText(Integer.toString(Integer.MAX_VALUE));
						}
					}
				}
				// Validity follows emptiness only. A lone "-" counts as filled until focus leaves.
				if (editable.length() > 0) {
					updateValidity(false);
				} else {
					updateValidity(true);
				}
				// Reads the view's current text because setText above may have replaced the
				// content.
				storeValue(getText().toString());
			}
		}

		/*
		 * Default implementation of a TextWatcher that watches for changes in the values of the ArcGISEditText. When a
		 * modification in the value is detected it is saved in the attributes of the Popup.
		 */
		private class TextValueWatcher extends AttributeTextWatcher {

			public TextValueWatcher(String attributeName, int fieldType) {
				super(attributeName, fieldType);
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.storeValue(s.toString());
				if (s.length() > 0) {
					updateValidity(false);
				} else {
					updateValidity(true);
				}
			}
		}

		/**
		 * Base class for a {@link TextWatcher} for the ArcGISEditText that will maintain the value of the attribute in
		 * the attributes map as well as notify the PopupListener that the Popup has been modified.
		 */
		private abstract class AttributeTextWatcher implements TextWatcher {
			String attributeName;
			int fieldType;

			public AttributeTextWatcher(String attributeName, int fieldType) {
				this.attributeName = attributeName;
				this.fieldType = fieldType;
			}

			/**
			 * For the numeric types, text that does not parse (including "" and "-") is stored as
			 * null. Other types store the string as is, including "".
			 */
			protected void storeValue(String s) {
				switch (fieldType) {
				case 10:
				case 20: {
					Integer value = null;
					try {
						value = Integer.valueOf(s);
					} catch (NumberFormatException nfe) {
						s = null;
					}
					ArcGISEditAttributesAdapter.this.mAttributes.put(attributeName, value);
					break;
				}
				case 30:
				case 40: {
					Double value = null;
					try {
						value = Double.valueOf(s);
					} catch (NumberFormatException nfe) {
						s = null;
					}
					ArcGISEditAttributesAdapter.this.mAttributes.put(attributeName, value);
					break;
				}
				default:
					ArcGISEditAttributesAdapter.this.mAttributes.put(attributeName, s);
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// unused
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The flag is also cleared when there is no listener, so it never lingers past one
				// text change.
				if (mPopup.getPopupListener() != null && !suppressModified) {
					mPopup.getPopupListener().onPopupModified();
				} else {
					suppressModified = false;
				}
			}
		}
	}

	/**
	 * The dialog used for selecting new date values.
	 */
	private class DatePickerDialog extends Dialog implements DatePicker.OnDateChangedListener {
		/**
		 * The pickers and buttons exist only after onCreate, which runs on the first show().
		 * setSelectedTime therefore needs the dialog shown first.
		 */
		private TimePicker timePicker;
		private DatePicker datePicker;
		private Button okButton;
		private Button cancelButton;
		private View.OnClickListener okListener;
		private View.OnClickListener cancelListener;
		private Calendar calendar;
		/**
		 * Long.MIN_VALUE and Long.MAX_VALUE mean no bound; onDateChanged skips the check for them.
		 */
		private long minDate = Long.MIN_VALUE;
		private long maxDate = Long.MAX_VALUE;

		/**
		 * constructor for DatePickerDialog
		 * 
		 * @param context
		 *            The application's {@link android.content.Context}.
		 * @param title
		 *            The title of the date picker screen.
		 */
		public DatePickerDialog(Context context, String title) {
			super(context);
			super.setTitle(title);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			ScrollView scrollView = new ScrollView(getContext());
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			datePicker = new DatePicker(getContext());
			timePicker = new TimePicker(getContext());
			LinearLayout horizontalLayout = new LinearLayout(getContext());
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

			okButton = new Button(getContext());
			okButton.setText(android.R.string.ok);

			cancelButton = new Button(getContext());
			cancelButton.setText(android.R.string.cancel);

			// The listeners are read only here, so they must be set before the dialog is first
			// shown.
			okButton.setOnClickListener(okListener);
			cancelButton.setOnClickListener(cancelListener);

			linearLayout.addView(datePicker, -1, -2);
			linearLayout.addView(timePicker, -1, -2);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
			layoutParams.weight = 1;
			horizontalLayout.addView(okButton, layoutParams);
			horizontalLayout.addView(cancelButton, layoutParams);
			linearLayout.addView(horizontalLayout, -1, -2);
			scrollView.addView(linearLayout);
			this.setContentView(scrollView);

		}

		/**
		 * Sets the OnClickListener of the OK button.
		 * 
		 * @param listener
		 *            the On ClickListener of the OK button.
		 */
		public void setOkListener(View.OnClickListener listener) {
			okListener = listener;
		}

		/**
		 * Sets the OnClickListener of the Cancel button.
		 * 
		 * @param listener
		 *            the OnClickListener of the Cancel button.
		 */
		public void setCancelListener(View.OnClickListener listener) {
			cancelListener = listener;
		}

		/**
		 * Returns the selected time from the datepicker.
		 */
		public long getSelectedTime() {
			// Falls back to the current time when no date has been selected yet.
			if (calendar != null) {
				calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour().intValue());
				calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute().intValue());
			}
			return calendar == null ? System.currentTimeMillis() : calendar.getTimeInMillis();
		}

		/**
		 * Set the selected time of the datepicker.
		 * 
		 * @param time
		 *            the selected time to be set to the datepicker.
		 */
		public void setSelectedTime(long time) {
			if (calendar == null) {
				// Calendar instance.
				calendar = Calendar.getInstance();
			}
			// Get selected time in milliseconds.
			calendar.setTimeInMillis(time);
			// init also registers this dialog as the date change listener, so later user changes
			// reach onDateChanged.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DAY_OF_MONTH), this);
			timePicker.setCurrentHour(new Integer(calendar.get(Calendar.HOUR_OF_DAY)));
			timePicker.setCurrentMinute(new Integer(calendar.get(Calendar.MINUTE)));
		}

		long getMinDate() {
			return minDate;
		}

		/**
		 * Sets the minimum date for the date picker.
		 * 
		 * @param dateInMilliseconds
		 *            the minimum date in milliseconds.
		 */
		void setMinDate(long dateInMilliseconds) {
			this.minDate = dateInMilliseconds;
		}

		long getMaxDate() {
			return maxDate;
		}

		/**
		 * Sets the maximum date for the date picker.
		 * 
		 * @param dateInMilliseconds
		 *            the maximum date in milliseconds.
		 */
		void setMaxDate(long dateInMilliseconds) {
			this.maxDate = dateInMilliseconds;
		}

		/**
		 * OnDateChanged listener for datepicker.
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			// Only year, month and day change; the calendar keeps its earlier time of day.
			calendar.set(year, monthOfYear, dayOfMonth);
			// A date past a bound shows a toast and moves the picker back to the bound's day.
			if (this.maxDate < Long.MAX_VALUE && this.maxDate < calendar.getTimeInMillis()) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(maxDate);
				Toast.makeText(
						getContext(),
						Popup.getPopupString("ags_cannot_exceed_maximum_date", ArcGISEditAttributesAdapter.this.mContext)
								+ ": " + mValueFormat.dateFormat.format(calendar.getTime()), Toast.LENGTH_SHORT)
						.show();
				datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH), this);
			} else if (minDate > Long.MIN_VALUE && minDate > calendar.getTimeInMillis()) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(minDate);
				Toast.makeText(
						getContext(),
						Popup.getPopupString("ags_cannot_exceed_minimum_date", ArcGISEditAttributesAdapter.this.mContext)
								+ ": " + mValueFormat.dateFormat.format(calendar.getTime()), Toast.LENGTH_SHORT)
						.show();
				datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH), this);
			}
		}

	}

	/**
	 * A DateButton on which a DatePicker is registered to be shown when the user clicks it.
	 */
	protected class DateButton extends Button implements ArcGISPopupStyle.IPopupStylable {
		/*
		 * DatePickerDialog to edit the time of the date button.
		 */
		DatePickerDialog datePickerDialog;
		/*
		 * The name of the attribute to set to the date button.
		 */
		String attributeName;
		/*
		 * A flag to set the required field of the date button.
		 */
		boolean required;
		/*
		 * True while a required date is missing.
		 */
		boolean requiredState;

		/*
		 * The selected date time.
		 */
		long date = Long.MAX_VALUE;

		/**
		 * Constructor of DateButton.
		 * 
		 * @param context
		 *            The application's {@link android.content.Context}.
		 * @param attributeName
		 *            the name of the attribute.
		 * @param required
		 *            the flag to check if the value is required or not.
		 */
		public DateButton(Context context, String attributeName, boolean required) {
			super(context);
			ArcGISPopupStyle style = (ArcGISPopupStyle) ((ArcGISLayout) mPopup.getLayout()).getStyle();
			this.attributeName = attributeName;
			this.required = required;
			setGravity(Gravity.LEFT);
			setPadding(10, 0, 0, 0);
			setGravity(Gravity.CENTER_VERTICAL);
			setHint(Popup.getPopupString("ags_enter_a_date", "Enter a date", context));
			datePickerDialog = new DatePickerDialog(getContext(), this.attributeName);
			datePickerDialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					long time = datePickerDialog.getSelectedTime();
					// The picked time is stored even when unchanged, but onPopupModified fires
					// only when it differs from the previous date.
					ArcGISEditAttributesAdapter.this.mAttributes.put(DateButton.this.attributeName, time);
					long oldTime = date;
					setDate(time);
					if (mPopup.getPopupListener() != null && time != oldTime) {
						mPopup.getPopupListener().onPopupModified();
					}
					updateValidity(false);
					DateButton.this.required = false;
					datePickerDialog.dismiss();
				}
			});
			datePickerDialog.setCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					datePickerDialog.dismiss();
				}
			});
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (datePickerDialog != null) {
						// show() must come first: it runs onCreate, which builds the pickers that
						// setSelectedTime initialises. Long.MAX_VALUE in date means no date yet,
						// so the picker opens at the current time.
						datePickerDialog.show();
						datePickerDialog
								.setSelectedTime(date == Long.MAX_VALUE ? System.currentTimeMillis() : date);
					}
				}
			});
			applyStyle(style, ArcGISPopupStyle.STYLE_ELEMENT.FIELD_VALUE);
			style.registerStylable(this);
		}

		void updateValidity(boolean invalid) {
			boolean oldValidity = requiredState;
			// Same rule as the text editor: only a required button can become invalid, and the
			// shared counter moves only on a flip.
			requiredState = required && invalid;
			if (requiredState != oldValidity) {
				if (requiredState) {
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.incrementAndGet() == 1 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(false);
						}
					}
				} else {
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.decrementAndGet() == 0 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(true);
						}
					}
				}
			}
		}

		/*
		 * True if a required value is missing, otherwise false.
		 */
		public boolean getRequiredState() {
			return requiredState;
		}

		/**
		 * Set the time value of the date button.
		 * 
		 * @param time
		 *            to be set to the date button.
		 */
		public void setDate(long time) {
			date = time;
			// The display text comes from the popup's value format, so popupInfo must hold field
			// info for this attribute.
			setText(mValueFormat.formatValue(mFeatureType, new Long(time),
					mPopup.popupInfo.getFieldInfo(attributeName)));

		}

		/**
		 * Returns the time value of the date button.
		 */
		public long getDate() {
			return date;
		}

		/**
		 * Returns the minimum date of the datepicker.
		 */
		long getMinDate() {
			return datePickerDialog.getMinDate();
		}

		/**
		 * Sets the minimum date to the datepicker.
		 * 
		 * @param time
		 *            to be set to the datepicker.
		 */
		void setMinDate(long time) {
			datePickerDialog.setMinDate(time);
		}

		/**
		 * Returns the maximum date of the datepicker.
		 */
		long getMaxDate() {
			return datePickerDialog.getMaxDate();
		}

		/**
		 * Sets the maximum date to the datepicker.
		 * 
		 * @param time
		 *            to be set to the datepicker.
		 */
		void setMaxDate(long time) {
			datePickerDialog.setMaxDate(time);
		}

		/**
		 * Gets the fields of the DateButton to set to the ArcGISPopupStyle.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#getRegisteredStyle()
		 */
		@Override
		public Set<ArcGISPopupStyle.STYLE_ELEMENT> getRegisteredStyle() {
			return EnumSet.of(ArcGISPopupStyle.STYLE_ELEMENT.FIELD_VALUE);
		}

		/**
		 * Sets the values of the ArcGISPopupStyle to the fields of the DateButton.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#applyStyle(com.esri.android.map.popup.ArcGISPopupStyle,
		 *      com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT)
		 */
		@Override
		public void applyStyle(ArcGISPopupStyle style, ArcGISPopupStyle.STYLE_ELEMENT elementName) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldValueFontSize());
			setTypeface(style.getFieldValueFontType(), style.getFieldValueFontStyle());
			setTextColor(style.getFieldValueColor());
		}
	}

	/**
	 * The {@link ShapeDrawable} used for the background of an {@link android.widget.EditText} or
	 * {@link android.widget.Spinner}
	 */
	protected class EditTextBackgroundDrawable extends ShapeDrawable {
		/*
		 * Thickness in pixels to use for drawing the lines in the editor background
		 */
		public static final int STROKE_WIDTH = 2;

		/**
		 * Set only through the owning editor's updateValidity. Changing it elsewhere would leave
		 * the shared invalid count out of step.
		 */
		boolean invalid = false;

		public EditTextBackgroundDrawable() {
			super(new RectShape());
		}

		/**
		 * Draws a background with two sides and a bottom corner.
		 */
		@Override
		public void draw(Canvas canvas) {

			// The style is read on every draw, so style changes show on the next redraw.
			ArcGISPopupStyle style = (ArcGISPopupStyle) mPopup.getLayout().getStyle();
			Paint paint = new Paint();
			Rect bounds = getBounds();
			RectF rect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
			// background color
			paint.setAntiAlias(true);
			paint.setColor(style.getPopupBackgroundColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);

			paint.setStrokeWidth(STROKE_WIDTH);
			paint.setAntiAlias(true);
			if (invalid) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(style.getFieldValueColor());
			}
			paint.setStyle(Paint.Style.STROKE);

			/*
			 * Draw the two short side lines and the bottom line.
			 */
			int lineSegmentLength = (bounds.bottom - bounds.top) / 3;
			// The side ticks cover the bottom third of the bounds. A height of 60 px gives 20 px
			// ticks.
			canvas.drawLine(bounds.left, bounds.bottom - lineSegmentLength, bounds.left, bounds.bottom, paint);
			canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
			canvas.drawLine(bounds.right, bounds.bottom, bounds.right, bounds.bottom - lineSegmentLength, paint);
			if (invalid) {
				/*
				 * Draw a red exclamation point at the end of the bottom line
				 */
				Paint textPaint = new Paint();
				textPaint.setColor(Color.RED);
				textPaint.setAntiAlias(true);
				textPaint.setStyle(Paint.Style.STROKE);
				textPaint.setTextAlign(Paint.Align.LEFT);
				// The "!" is twice the tick height, for example 40 px for a 60 px tall field. It
				// is drawn 20 px left of the right edge, with its baseline at the top of the
				// ticks.
				textPaint.setTextSize(2 * lineSegmentLength);
				textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
				canvas.drawText("!", bounds.right - 20, bounds.bottom - lineSegmentLength, textPaint);
			}
		}

	}

	/**
	 * The background drawable to be used on the {@link android.widget.Spinner}
	 */
	protected class SpinnerBackgroundDrawable extends EditTextBackgroundDrawable {

		protected SpinnerBackgroundDrawable() {
			super();
		}

		/**
		 * Draws a background with two sides and a bottom corner and a filled triangle at the bottom right
		 */
		@Override
		public void draw(Canvas canvas) {

			ArcGISPopupStyle style = (ArcGISPopupStyle) mPopup.getLayout().getStyle();
			Paint paint = new Paint();
			Rect bounds = getBounds();
			// draw the EditText background
			super.draw(canvas);
			// overlay the spinner arrow
			Path path = new Path();
			paint.setStyle(Paint.Style.FILL);
			if (invalid) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(style.getFieldValueColor());
			}
			int lineSegmentLength = (bounds.bottom - bounds.top) / 3;
			// The triangle legs are one third of the height less 2, inset by the stroke width. A
			// height of 60 gives 18 px legs starting 2 px inside the corner.
			int y = lineSegmentLength - 2;
			path.moveTo(bounds.right - STROKE_WIDTH, bounds.bottom - STROKE_WIDTH);
			path.lineTo(bounds.right - STROKE_WIDTH, bounds.bottom - y);
			path.lineTo(bounds.right - y, bounds.bottom - STROKE_WIDTH);
			path.close();
			canvas.drawPath(path, paint);
		}

	}

	/**
	 * A TextView which is styled by the {@link ArcGISPopupStyle}.
	 */
	protected class TextViewSpinner extends TextView implements ArcGISPopupStyle.IPopupStylable {

		/**
		 * Constructs a TextView which can be styled by the {@link ArcGISPopupStyle}.
		 * 
		 * @param context
		 *            The application's execution context.
		 */
		public TextViewSpinner(Context context) {
			super(context);
			ArcGISPopupStyle style = (ArcGISPopupStyle) ((ArcGISLayout) mPopup.getLayout()).getStyle();
			setPadding(10, 0, 10, 0);
			setHeight(getRowHeight());
			setGravity(Gravity.CENTER_VERTICAL);
			// AbsListView layout params, because these views are rows in the spinner's list.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, getRowHeight()));
			applyStyle(style, null);
			style.registerStylable(this);
		}

		/*
		 * Gets the fields of the TextViewSpinner to set to the ArcGISPopupStyle.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#getRegisteredStyle()
		 */
		@Override
		public Set<ArcGISPopupStyle.STYLE_ELEMENT> getRegisteredStyle() {
			return EnumSet.of(ArcGISPopupStyle.STYLE_ELEMENT.FIELD_VALUE);
		}

		/*
		 * Sets the values of the ArcGISPopupStyle to the fields of the TextViewSpinner.
		 * 
		 * @see com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable#applyStyle(com.esri.android.map.popup.ArcGISPopupStyle,
		 *      com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT)
		 */
		@Override
		public void applyStyle(ArcGISPopupStyle style, ArcGISPopupStyle.STYLE_ELEMENT elementName) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldValueFontSize());
			setTypeface(style.getFieldValueFontType(), style.getFieldValueFontStyle());
			setTextColor(style.getFieldValueColor());
		}

	}

	/**
	 * A SpinnerAdapter to be used to enter a number within a range.
	 */
	protected class RangeSpinnerAdapter extends BaseAdapter {
		private String[] values;

		/**
		 * Constructor for RangeSpinnerAdapter which will be used to set the Spinner for entering a number within a
		 * range.
		 * 
		 * @param strings
		 *            the list of field values
		 */
		public RangeSpinnerAdapter(String[] strings) {
			setValues(strings);
		}

		/**
		 * Sets the list of values of the field.
		 * 
		 * @param values
		 *            the list of field values.
		 */
		public void setValues(String[] values) {
			if (values != null) {
				this.values = new String[values.length];
				// The values are copied, so later changes to the caller's array do not show. A
				// null array gives an empty list.
				System.arraycopy(values, 0, this.values, 0, values.length);
			} else {
				this.values = new String[0];
			}
		}

		/*
		 * Returns a TextViewSpinner whose text is set to the appropriate range value, creating it if necessary.
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextViewSpinner ArcGISStylableTextView = null;
			if (convertView != null && convertView instanceof TextViewSpinner) {
				ArcGISStylableTextView = (TextViewSpinner) convertView;
			} else {
				ArcGISStylableTextView = new TextViewSpinner(mContext);
			}
			ArcGISStylableTextView.setText(getItem(position));

			return ArcGISStylableTextView;
		}

		/*
		 * Returns the item position, or -1 if the position is out of range.
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// Item ids are the positions; a position past the end gives -1.
			return position >= getCount() ? -1 : position;
		}

		/*
		 * Gets the field value for the item at the position of index.
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public String getItem(int index) {
			return index >= getCount() ? null : values[index];
		}

		/*
		 * Gets the number of values in the spinner.
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return values.length;
		}
	}

	/**
	 * A SpinnerAdapter to be used to enter a number within a list of coded values.
	 */
	protected class CodedValueSpinnerAdapter implements SpinnerAdapter {
		LinkedHashMap<String, String> keyValues;
		private String[] keys;

		/**
		 * Constructor to create a new CodedValueSpinnerAdapter which is a List of coded values mapped to keys.
		 * 
		 * @param keyValueMap
		 *            a map of String keys to String values.
		 */
		public CodedValueSpinnerAdapter(Map<String, String> keyValueMap) {
			if (keyValueMap == null) {
				keyValues = new LinkedHashMap<String, String>(0);
				keys = new String[0];
			} else {
				setKeyValues(keyValueMap);
			}
		}

		/**
		 * Sets the keys of the coded values
		 * 
		 * @param keyValueMap
		 *            a map of String keys to String values.
		 */
		public void setKeyValues(Map<String, String> keyValueMap) {
			// Implements SpinnerAdapter directly and ignores data set observers, so a spinner
			// already showing this adapter is not told about new key values. keys is rebuilt from
			// keyValues each time so both keep the same order.
			if (keyValues == null) {
				keyValues = new LinkedHashMap<String, String>(keyValueMap == null ? 0 : keyValueMap.size());
			} else {
				keyValues.clear();
			}
			if (keyValueMap != null) {
				keyValues.putAll(keyValueMap);
			}
			keys = keyValues.keySet().toArray(new String[0]);
		}

		/**
		 * Returns the position of the value in the list of coded values.
		 * 
		 * @param value
		 *            the coded value key to look for
		 * @return an integer that represents the position of the value in the Spinner. If not found, an integer just
		 *         past the end of the coded value domain.
		 */
		public int getPosition(String value) {
			// For keys A, B and C: "B" gives 1, while "Z" or null gives 3, which equals
			// getCount().
			int ii = -1;
			for (String key : keyValues.keySet()) {
				ii++;
				if (key.equals(value)) {
					return ii;
				}
			}
			return ++ii;
		}

		/*
		 * Returns a TextViewSpinner whose text is set to the label of the coded value at the given position.
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextViewSpinner ArcGISStyledTextView = null;
			if (convertView != null && convertView instanceof TextViewSpinner) {
				ArcGISStyledTextView = (TextViewSpinner) convertView;
			} else {
				ArcGISStyledTextView = new TextViewSpinner(mContext);
				// The padding is only set on newly created views; recycled views already carry it.
				ArcGISStyledTextView.setPadding(11, 13, 10, 14);
			}

			if (position >= getCount()) {
				ArcGISStyledTextView.setText(null);
			} else {
				// Shows the coded value's label, while getItem returns its key.
				ArcGISStyledTextView.setText(keyValues.get(getItem(position)));
			}
			return ArcGISStyledTextView;
		}

		/*
		 * If the item position is greater than the maximum count returns -1 or returns the item position.
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position >= getCount() ? -1 : position;
		}

		/*
		 * Returns the coded value key at the given index.
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public String getItem(int index) {
			return index >= getCount() ? null : keys[index];
		}

		/*
		 * Returns the total number of coded values.
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return keys.length;
		}

		/*
		 * Shadow method no-op.
		 * 
		 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Nothing to do here
		}

		/*
		 * Shadow method no-op.
		 * 
		 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Nothing to do here
		}

		/*
		 * Validates if the item ID is stable.
		 * 
		 * @see android.widget.Adapter#hasStableIds()
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/*
		 * Defines a single type of view for the item, 0.
		 * 
		 * @see android.widget.Adapter#getItemViewType(int)
		 */
		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/*
		 * Returns a count of the kinds of views to create for the list, 1.
		 * 
		 * @see android.widget.Adapter#getViewTypeCount()
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/*
		 * Validates if the list of coded values is empty.
		 * 
		 * @see android.widget.Adapter#isEmpty()
		 */
		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		/*
		 * Returns a TextViewSpinner whose text is set to the appropriate coded value, creating it if necessary.
		 * 
		 * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextViewSpinner ArcGISStylableTextView = null;
			if (convertView != null && convertView instanceof TextViewSpinner) {
				ArcGISStylableTextView = (TextViewSpinner) convertView;
			} else {
				ArcGISStylableTextView = new TextViewSpinner(mContext);
			}
			// A position past the end gives a null key, and the lookup then yields a null label,
			// so the row is blank.
			ArcGISStylableTextView.setText(keyValues.get(getItem(position)));
			return ArcGISStylableTextView;
		}

	}

	/**
	 * A spinner to be used to enter attribute values within coded ranges.
	 */
	protected class AttributeValueSpinner extends Spinner {
		SpinnerBackgroundDrawable backgroundDrawable;
		String attributeName;
		boolean required;

		/**
		 * Constructs a new AttributeValueSpinner.
		 * 
		 * @param context
		 *            The application's execution context.
		 * @param attributeName
		 *            The name of the field.
		 * @param requiredState
		 *            True if the field is required, otherwise false.
		 */
		public AttributeValueSpinner(Context context, String attributeName, boolean requiredState) {
			super(context);
			setPadding(1, 1, 40, 1);
			required = requiredState;
			setMinimumHeight(getRowHeight());
			backgroundDrawable = new SpinnerBackgroundDrawable();
			setBackgroundDrawable(backgroundDrawable);
			final ArcGISPopupInfo popupInfo2;
			// The listener always receives an ArcGISPopupInfo; any other popup info is wrapped
			// first.
			if (!(mPopup.popupInfo instanceof ArcGISPopupInfo)) {
				popupInfo2 = new ArcGISPopupInfo(mPopup.popupInfo);
			} else {
				popupInfo2 = ((ArcGISPopupInfo) mPopup.popupInfo);
			}
			this.attributeName = attributeName;
			Field field = popupInfo2 == null ? null : popupInfo2.getField(attributeName);
			setPrompt(field != null ? field.getAlias() : attributeName);
			// The listener is created before getView sets the adapter and selection, so it must
			// not treat the first selection event as a user change.
			setOnItemSelectedListener(new AttributeValueSpinnerListener(this, ArcGISEditAttributesAdapter.this,
					popupInfo2));
		}

		void updateValidity(boolean invalid) {
			boolean oldValidity = backgroundDrawable.invalid;
			backgroundDrawable.invalid = required && invalid;
			if (backgroundDrawable.invalid != oldValidity) {
				if (backgroundDrawable.invalid) {
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.incrementAndGet() == 1 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(false);
						}
					}
				} else {
					synchronized (invalidFieldCount) {
						if (invalidFieldCount.decrementAndGet() == 0 && mPopup.getPopupListener() != null) {
							mPopup.getPopupListener().onPopupValidityChanged(true);
						}
					}
				}

			}
		}

		/*
		 * True if a required value is missing, otherwise false.
		 */
		public boolean getRequiredState() {
			return backgroundDrawable.invalid;
		}

	}

}
