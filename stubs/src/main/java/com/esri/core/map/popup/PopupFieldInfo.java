// Stand-in for the Esri runtime's popup field info (the runtime is absent): how a popup shows one field (label,
// visible, editable, number or date format).
package com.esri.core.map.popup;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PopupFieldInfo {

	private final String fieldName;
	private final String label;
	private final boolean visible;
	private final boolean editable;
	private final Format format;

	public PopupFieldInfo(String fieldName, String label, boolean visible, boolean editable, Format format) {
		this.fieldName = fieldName;
		this.label = label;
		this.visible = visible;
		this.editable = editable;
		this.format = format;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getLabel() {
		return label;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEditable() {
		return editable;
	}

	public Format getFormat() {
		return format;
	}

	/** A date pattern, or else the decimal places and digit grouping of a number. */
	public static class Format {

		private final int places;
		private final boolean digitSeparator;
		private final String datePattern;

		public Format(int places, boolean digitSeparator, String datePattern) {
			this.places = places;
			this.digitSeparator = digitSeparator;
			this.datePattern = datePattern;
		}

		/** Dates are Date or millisecond values; numbers may come as text, which must parse. */
		public String formattedValue(Object value) throws ParseException {
			if (datePattern != null)
				return new SimpleDateFormat(datePattern).format(value instanceof Date ? value : new Date(
						((Number) value).longValue()));
			NumberFormat f = NumberFormat.getInstance();
			Number number = value instanceof Number ? (Number) value : f.parse(String.valueOf(value));
			f.setGroupingUsed(digitSeparator);
			f.setMinimumFractionDigits(places);
			f.setMaximumFractionDigits(places);
			return f.format(number);
		}
	}
}
