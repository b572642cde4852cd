/*
 * Turns a popup graphic's raw attribute values and title templates into display text. formatValue
 * with a FeatureType sends a value without field info to substituteAttributes, which fills {field}
 * placeholders. A value with field info goes to getCodedValueAndFormat, which tries in turn a
 * coded-value domain, the feature-type names for the type-id field, the field info's own format,
 * and date conversion for date fields. getDomain picks the domain from the feature type, the field
 * or the list of types, and the popup given to the constructor supplies the graphic and its popup
 * info.
 */
package com.esri.android.map.popup;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.InheritedDomain;
import com.esri.core.map.popup.PopupFieldInfo;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formatter for values displayed in a popup.
 */
public class ArcGISValueFormat {

	/**
	 * Shared by all instances and fixed to the default locale when the class loads; for example,
	 * 1234.5 becomes 1,234.5 in an English locale.
	 */
	private static final NumberFormat numberFormat = NumberFormat
			.getInstance(Locale.getDefault());
	static final DateFormat dateFormat = DateFormat.getDateInstance();
	private Popup popup;

	public ArcGISValueFormat(Popup popup) {
		super();
		this.popup = popup;
	}

	/**
	 * Returns the formatted value of the object.
	 * 
	 * @param value
	 *            object value.
	 * @param info
	 *            associated PopupFieldInfo object to this value.
	 */
	public String formatValue(Object value, PopupFieldInfo info) {
		// Uses the feature type the popup currently holds.
		return formatValue(popup.mFeatureType, value, info);
	}

	public String formatValue(FeatureType featureType, Object value,
			PopupFieldInfo info) {
		// A null value shows as an empty string here, whereas the one-argument formatValue returns
		// null.
		if (value == null)
			return "";
		if (info == null) {
			return substituteAttributes(featureType, String.valueOf(value));
		}
		return getCodedValueAndFormat(featureType, value, info);
	}

	protected String getCodedValueAndFormat(FeatureType featureType1, Object value,
			PopupFieldInfo info) {
		if (value == null)
			return "";
		ArcGISPopupInfo popupInfo = null;
		// Popup info of another kind is wrapped, so that field, type and type-id lookups are
		// available.
		if (!(popup.a instanceof ArcGISPopupInfo)) {
			popupInfo = new ArcGISPopupInfo(popup.a);
		} else {
			popupInfo = (ArcGISPopupInfo) popup.a;
		}
		String formattedValue = value.toString();
		Field field = popupInfo.getField(info.getFieldName());
		Domain domain = getDomain(featureType1, info, field);
		// Coded values are keyed by the value's string form, so Integer 3 looks up the key 3. An
		// unknown code falls back to the raw value.
		if (domain != null && domain instanceof CodedValueDomain) {
			formattedValue = (String) ((CodedValueDomain) domain).getCodedValues().get(
					String.valueOf(value));
			if (formattedValue == null)
				formattedValue = String.valueOf(value);
		} else if (info.getFieldName().equals(popupInfo.getTypeIdField())) {
			// For the type-id field, types without templates match on their id string. Types with
			// templates match when a prototype's value for this field equals the value itself,
			// using the type id when the prototype has none, so the value's class must match too.
			FeatureType[] fts = popupInfo.getTypes();
			if (fts != null) {
				for (FeatureType featureType : fts) {
					if (featureType.getTemplates() == null) {
						if (featureType.getId().equals(String.valueOf(value))) {
							formattedValue = featureType.getName();
							break;
						}
					} else {
						FeatureTemplate[] templates = featureType
								.getTemplates();
						for (FeatureTemplate ft : templates) {
							if (ft.getPrototype() != null) {
								Object typeIdObj = ft.getPrototype().get(
										info.getFieldName());
								if (typeIdObj == null) {
									typeIdObj = featureType.getId();
								}
								if (typeIdObj.equals(value)) {
									formattedValue = ft.getName();
									break;
								}
							}
						}
					}
				}
			}
		} else {
			// A ParseException from the field's format is printed and leaves formatted false, so
			// the date handling below can still apply.
			boolean formatted = false;
			try {
				if (info.getFormat() != null) {
					formattedValue = info.getFormat().formattedValue(value);
					formatted = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (!formatted && field != null) {
				// field type 50 holds dates
				if (field.getFieldType() == 50) {
					// Numbers are taken as epoch milliseconds. Other values go through DateFormat,
					// which accepts a Date or a Number and throws IllegalArgumentException for
					// anything else, in which case the raw text is kept.
					if (value instanceof Number) {
						formattedValue = formatValue(new Date(
								((Number) value).longValue()));
					} else {
						try {
							formattedValue = formatValue(DateFormat
									.getDateInstance().format(value));
						} catch (IllegalArgumentException e) {
							// leave the default value
							formattedValue = value.toString();
						}
					}

				}
			}
		}
		return formattedValue;
	}

	/**
	 * Picks the domain for a field: the feature type's own domain unless it is inherited, then the
	 * field's domain, then, for the type-id field, a coded domain built from the layer's types.
	 * For example, a type with id 1 named Oak gives the map {1: Oak}, so value 1 displays as Oak.
	 * Returns null when none of these applies.
	 */
	Domain getDomain(FeatureType featureType, PopupFieldInfo info, Field field) {
		Domain domain = null;
		ArcGISPopupInfo popupInfo = null;
		if (!(popup.a instanceof ArcGISPopupInfo)) {
			popupInfo = new ArcGISPopupInfo(popup.a);
		} else {
			popupInfo = (ArcGISPopupInfo) popup.a;
		}
		String typeIdField = popupInfo.getTypeIdField();

		if (featureType != null && featureType.getDomains() != null) {
			domain = (Domain) featureType.getDomains().get(info.getFieldName());
			if (domain instanceof InheritedDomain) {
				domain = null;
			}
		}
		if (domain == null && field != null) {
			domain = field.getDomain();
		}
		if((domain == null) && typeIdField !=null && typeIdField.equals(info.getFieldName())) {
			LinkedHashMap<String, String> codedValues = new LinkedHashMap<String, String>();
			FeatureType[] fts = popupInfo.getTypes();
			if (fts != null) {
				for(FeatureType ft : fts) {
					// Types without a name are left out, and if none remain no domain is built.
					if( ft != null && ft.getName() != null)
					codedValues.put(ft.getId(), ft.getName());
				}
			}
			if(codedValues.size() > 0)
				domain = new CodedValueDomain(info.getFieldName(), codedValues);
		}
		return domain;
	}

	// replaces {fieldName} placeholders with the graphic's attribute values.
	String substituteAttributes(FeatureType featureType, String value) {
		// Each {name} is looked up exactly as written among the graphic's attributes, then
		// formatted through the first field info whose name matches ignoring case; for example,
		// Tree {NAME} with NAME Oak gives Tree Oak. A missing attribute removes its placeholder.
		// With no graphic or no attributes, the text is returned unchanged.
		if (value != null) {
			Pattern valuePattern = Pattern.compile("\\{[^\\}]*\\}");
			Matcher valueMatcher = valuePattern.matcher(value);
			if (popup.b != null && popup.b.getAttributes().isEmpty() != true) {
				boolean attributematch = false;
				String pattern;
				String newPatValue = value;
				while (valueMatcher.find()) {
					pattern = valueMatcher.group().substring(1,
							valueMatcher.group().indexOf("}"));
					Object attValue = popup.b.getAttributeValue(pattern);
					if (attValue != null && popup.a instanceof ArcGISPopupInfo) {
						Collection<PopupFieldInfo> fieldInfos = ((ArcGISPopupInfo) popup.a)
								.getFieldInfos().values();
						for (PopupFieldInfo info : fieldInfos) {
							if (info.getFieldName().equalsIgnoreCase(pattern)) {
								attValue = getCodedValueAndFormat(featureType,
										attValue, info);
								break;
							}
						}
					}
					// Every occurrence of this placeholder is replaced. Pattern.quote makes the
					// name match literally, and quoteReplacement keeps $ and backslashes in the
					// value.
					newPatValue = Pattern
							.compile(String.format("\\{%1$s\\}", Pattern.quote(pattern)))
							.matcher(newPatValue)
							.replaceAll(
									attValue == null ? "" : Matcher
											.quoteReplacement(attValue
													.toString()));
					attributematch = true;
				}
				if (attributematch == true) {
					value = newPatValue;
				}
			}
		}
		return value;
	}

	/**
	 * Formats integral, double, floating point and date values.
	 * 
	 * @param value
	 *            value to format.
	 * @return the formatted value, or null if the value is null.
	 */
	public String formatValue(Object value) {
		// Integers are widened to long and floats to double before formatting. Dates use the
		// default-locale date format at its default style.
		if (value == null) {
			return null;
		} else if (value instanceof Double) {
			return numberFormat.format(((Double) value).doubleValue());
		} else if (value instanceof Long) {
			return numberFormat.format(((Long) value).longValue());
		} else if (value instanceof Integer) {
			return numberFormat.format(new Long(((Integer) value).intValue())
					.longValue());
		} else if (value instanceof Float) {
			return numberFormat.format(new Double(((Float) value).floatValue())
					.doubleValue());
		} else if (value instanceof Date) {
			return dateFormat.format(value);
		} else {
			return value.toString();
		}
	}
}
