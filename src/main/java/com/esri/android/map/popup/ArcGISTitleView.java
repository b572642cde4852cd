/*
 * Builds the header of a feature popup: a symbol swatch on the left, with the title, an edit-info
 * line and a geometry-info line stacked to its right. The constructor creates the four child views
 * and registers with the layout's popup style, so applyStyle can later restyle the title and
 * background. It ends by calling refresh. refresh formats the title through ArcGISValueFormat,
 * builds the edit-info text from the graphic's edit-tracking attributes and application string
 * resources, and renders the feature's symbol into a bitmap through the MapView. The setSymbol
 * overloads replace that bitmap directly.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.internal.util.b_2;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view that displays title, symbol and other information associated with the
 * feature that the popup represents. An application may update the symbol,
 * title and other values of the view.
 */
public class ArcGISTitleView extends RelativeLayout implements ArcGISPopupStyle.IPopupStylable, PopupRefreshable {

	/**
	 * Formats the title template against the popup's graphic and shares the same Popup as this
	 * view.
	 */
	ArcGISValueFormat valueFormat;
	MapView mapView;
	Popup popup;
	/**
	 * Symbol rendered into the swatch. It starts as the graphic's own symbol and, when that is
	 * null, refresh fills it from the popup info.
	 */
	Symbol symbol;
	private TextView titleView;
	private TextView geometryView;
	private TextView editInfoView;
	private ImageView symbolView;
	/**
	 * Set by any setSymbol overload. refresh skips rendering only while symbol is still null, so a
	 * non-null symbol redraws over a caller's bitmap on the next refresh.
	 */
	private boolean symbolOverridden;
	/**
	 * Padding around the swatch image in pixels, applied once in the constructor.
	 */
	private int symbolPaddingLeft = 1;
	private int symbolPaddingTop = 1;
	private int symbolPaddingRight = 2;
	private int symbolPaddingBottom = 2;

	private static final int DEFAULT_SYMBOL_PADDING_LEFT = 1;
	private static final int DEFAULT_SYMBOL_PADDING_TOP = 1;
	private static final int DEFAULT_SYMBOL_PADDING_RIGHT = 2;
	private static final int DEFAULT_SYMBOL_PADDING_BOTTOM = 2;
	
	/**
	 * Constructor creates a view that displays feature title, symbol and
	 * information. The view has all the information related to the feature and
	 * alignment of the title, symbol and other information.
	 * 
	 * @param context
	 *            application context.
	 * @param aPopup
	 *            popup is the parent class.
	 * @param aMapView
	 *            mapView provides access to the symbol bitmap.
	 */
	public ArcGISTitleView(Context context, Popup aPopup, MapView aMapView) {
		super(context);
		popup = aPopup;
		this.mapView = aMapView;
		// popup.b supplies the graphic whose symbol, geometry type and attribute values are read
		// throughout this class.
		symbol = popup.b.getSymbol();
		valueFormat = new ArcGISValueFormat(popup);
		ArcGISPopupStyle style = ((ArcGISLayout) popup.getLayout()).getStyle();
		style.registerStylable(this);
		titleView = new TextView(getContext());
		// The fixed ids 1 to 4 let the RelativeLayout rules below place children relative to each
		// other, so they must stay distinct.
		titleView.setId(1);
		titleView.setPadding(10, 0, 0, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				style.getPopupTitleFontSize());
		titleView.setTypeface(style.getPopupTitleFontType(),
				style.getPopupTitleFontStyle());
		titleView.setTextColor(style.getPopupTitleColor());
		geometryView = new TextView(getContext());
		geometryView.setId(2);
		geometryView.setPadding(10, 0, 0, 0);
		editInfoView = new TextView(getContext());
		editInfoView.setId(3);
		editInfoView.setPadding(10, 0, 0, 0);
		symbolView = new ImageView(getContext());
		symbolView
				.setPadding(symbolPaddingLeft, symbolPaddingTop,
						symbolPaddingRight, symbolPaddingBottom);
		symbolView.setId(4);
		symbolView.setFocusable(true);
		symbolView.setFocusableInTouchMode(true);
		symbolView.setScaleType(ImageView.ScaleType.CENTER);
		// The swatch is a square of SWATCH_SIZE dp converted to pixels, pinned to the left edge.
		int swatchSizeInPx = PopupUtil.convertDpInPixels(getContext(),
				SWATCH_SIZE);
		LayoutParams symbolLayoutParams = new LayoutParams(swatchSizeInPx,
				swatchSizeInPx);
		symbolLayoutParams.addRule(ALIGN_PARENT_LEFT, -1);
		addView(symbolView, symbolLayoutParams);
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
		addView(titleView, titleLayoutParams);
		LayoutParams editInfoLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
		// To the right of the swatch the order is title, then edit info, then geometry info, and
		// each BELOW rule names the view directly above it.
		editInfoLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
		addView(editInfoView, editInfoLayoutParams);
		LayoutParams geometryLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		geometryLayoutParams.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
		geometryLayoutParams.addRule(RelativeLayout.BELOW, editInfoView.getId());
		addView(geometryView, geometryLayoutParams);
		// Runs last because it fills the child views created above.
		refresh();
	}

	/**
	 * Rebuilds the title, the edit-info line and the symbol swatch from the current popup state,
	 * and can be called again after the popup's data change.
	 */
	@Override
	public void refresh() {
		// update the title associated with the view.
		String title = null;
		// The title is updated only when popup info exists. The template is passed with no field
		// info, so formatValue substitutes {field} placeholders with attribute values.
		if (popup.a != null) {
			title = valueFormat.formatValue(popup.mFeatureType,
					popup.a.getTitle(), null);
			// A missing value can come back as the literal text null, which is blanked rather than
			// shown.
			if (title == null || "null".equalsIgnoreCase(title))
				title = "";
			titleView.setText(title);
		}

		// A null result hides the edit-info line, while an empty string leaves it visible but
		// blank.
		setEditInfo(getEditInfoText());

		// update symbol information associated with the view.
		if (mapView == null || !((symbol == null && !symbolOverridden)
				|| symbol instanceof Symbol)) {
			// Reached when there is no MapView to render with, or when the symbol is null and a
			// caller supplied an image through setSymbol.
			return;
		}
		Symbol bitmapSymbol = symbol;

		// determine variable of geometry type, this determines on what geometry
		// will be the symbol rendered on top of.
		Geometry.Type geometryType;

		// A graphic without geometry is drawn as a point.
		if (popup.b.getGeometry() == null) {
			geometryType = Geometry.Type.POINT;
		} else {
			geometryType = popup.b.getGeometry().getType();
		}

		// create geometry depending on the type.
		Geometry geometry;
		// The drawing area starts at SWATCH_SIZE dp in both directions and is converted to pixels
		// before use.
		int width = SWATCH_SIZE;
		int height = SWATCH_SIZE;

		width = PopupUtil.convertDpInPixels(getContext(), width);
		height = PopupUtil.convertDpInPixels(getContext(), height);

		switch (geometryType) {
		case ENVELOPE:
		case MULTIPOINT:
		case POLYGON:
			// Envelopes, multipoints and polygons are all shown as a closed square outline
			// covering the whole swatch, from (0,0) round to (width,height) and back.
			geometry = new Polygon();
			Polygon polygon = (Polygon) geometry;
			polygon.startPath(0, 0);
			polygon.lineTo(0, height);
			polygon.lineTo(width, height);
			polygon.lineTo(width, 0);
			polygon.lineTo(0, 0);
			break;
		case LINE:
		case POLYLINE:
			// Lines are shown as one diagonal from corner to corner.
			geometry = new Polyline();
			Polyline polyline = (Polyline) geometry;
			polyline.startPath(0, 0);
			polyline.lineTo(width, height);
			break;
		default:
			// For points, a marker's own size in dp replaces the swatch size. Each side falls back
			// to SWATCH_SIZE when its converted value is zero or negative.
			if (bitmapSymbol != null && bitmapSymbol instanceof MarkerSymbol) {
				MarkerSymbol markerSymbol = (MarkerSymbol) bitmapSymbol;
				int mHeight = PopupUtil.convertDpInPixels(getContext(),
						(int) markerSymbol.getHeight());
				height = mHeight > 0 ? mHeight : SWATCH_SIZE;
				int mWidth = PopupUtil.convertDpInPixels(getContext(),
						(int) markerSymbol.getWidth());
				width = mWidth > 0 ? mWidth : SWATCH_SIZE;
			}
			// A text symbol has its text set to a fixed sample and is anchored at the origin.
			// Other point symbols are centred, so a 40 by 40 area puts the point at (20,20).
			if (bitmapSymbol != null && bitmapSymbol instanceof TextSymbol) {
				((TextSymbol) bitmapSymbol).setText("abc");
				geometry = new Point(0, 0);
			} else {
				geometry = new Point(width / 2, height / 2);
			}
		}

		// With no symbol yet, one is derived from the graphic through the popup info and stored in
		// the field, so later refreshes and getSymbol reuse it.
		if (bitmapSymbol == null && popup.a != null && popup.b != null) {
			if (popup.a instanceof ArcGISPopupInfo) {
				symbol = ((ArcGISPopupInfo) popup.a)
						.createSymbolFromGraphic(popup.b);
				bitmapSymbol = symbol;
			}
		}

		// create symbol image
		Bitmap bitmap = mapView.createSymbolImage(bitmapSymbol, geometry,
				width, height, popup.getLayout().getStyle()
						.getPopupBackgroundColor());

		// The bitmap above is created at the computed width and height over the style's popup
		// background colour.
		if (symbolView != null) {
			symbolView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Fallback texts used when the application has no string resource with the matching name.
	 * getEditInfoText replaces their ${...} markers.
	 */
	final static public String DEFAULT_CREATED_BY_TEXT = "Created by ${userId}";
	final static public String DEFAULT_EDITED_BY_TEXT = "Edited by ${userId}";
	final static public String DEFAULT_CREATED_TEXT = "Created";
	final static public String DEFAULT_EDITED_TEXT = "Edited";

	final static public String DEFAULT_SECONDS_AGO = " seconds ago";
	final static public String DEFAULT_A_MINUTE_AGO = " a minute ago";
	final static public String DEFAULT_MINUTES_AGO = " ${minutes} minutes ago";
	final static public String DEFAULT_AN_HOUR_AGO = " an hour ago";
	final static public String DEFAULT_HOURS_AGO = " ${hours} hours ago";
	final static public String DEFAULT_WEEKDAY = " on ${weekday} at ${formattedTime}";
	final static public String DEFAULT_FULL = " on ${formattedDate} at ${formattedTime}";

	/**
	 * Indexes into the keys array in getEditInfoText, so each value must match the position of its
	 * key; for example HOURS is 2 and keys[2] is hours.
	 */
	final static public int MINUTES = 1;
	final static public int HOURS = 2;
	final static public int WEEKDAY = 3;
	final static public int FORMATTED_DATE = 4;
	final static public int FORMATTED_TIME = 5;
	final static public int USER_ID = 0;

	/**
	 * Millisecond spans that bound the relative-time buckets. ONE_WEEK_IN_MS is 604,800,000, which
	 * still fits in an int.
	 */
	final static public int ONE_MINUTE_IN_MS = 60 * 1000;
	final static public int ONE_HOUR_IN_MS = 60 * 60 * 1000;
	final static public int ONE_DAY_IN_MS = 24 * ONE_HOUR_IN_MS;
	final static public int ONE_WEEK_IN_MS = 7 * ONE_DAY_IN_MS;

	/**
	 * Swatch edge length in dp.
	 */
	final static public int SWATCH_SIZE = 48;

	/**
	 * Builds the sentence under the title from the layer's edit-tracking fields, chooses a
	 * relative-time form by the record's age and fills its placeholders. It returns an empty
	 * string when the popup info is not an ArcGISPopupInfo. It returns null when there is no
	 * edit-fields info, or when neither a user nor a time is available.
	 */
	private String getEditInfoText() {
		String editInfo = "";
		if (!(this.popup.a instanceof ArcGISPopupInfo)) {
			return editInfo;
		}
		ArcGISPopupInfo popupInfo = (ArcGISPopupInfo) this.popup.a;
		if (popupInfo == null)
			return editInfo;

		EditFieldsInfo editFieldsInfo = popupInfo.getEditFieldsInfo();
		if (editFieldsInfo == null)
			return null;

		String userName = editFieldsInfo.getEditorField() == null ? null
				: (String) this.popup.b
						.getAttributeValue(editFieldsInfo.getEditorField());
		Object time = editFieldsInfo.getEditDateField() == null ? null
				: this.popup.b.getAttributeValue(editFieldsInfo
						.getEditDateField());
		// The record counts as only created when both the editor name and the edit date are
		// missing; otherwise the editor fields are used.
		EditInfo.ACTION_TYPE action_type = (userName == null && time == null) ? EditInfo.ACTION_TYPE.CREATION
				: EditInfo.ACTION_TYPE.EDIT;

		String anchorStr = "";
		String partialStr = "";
		Object editTimeObj = null;
		// Order matters here: the index of each key is the unit passed to formatTimeUnit, and
		// index 0 means the user name.
		final String[] keys = { "userId", "minutes", "hours", "weekday",
				"formattedDate", "formattedTime" };
		switch (action_type) {
		case EDIT:
			userName = (String) this.popup.b.getAttributeValue(editFieldsInfo
					.getEditorField());
			if (userName == null || userName.length() == 0) {
				anchorStr = DEFAULT_EDITED_TEXT;
				// partialStr names the string resource to look up, and a suffix for the time form
				// is added to it below.
				partialStr = "ags_edit";
			} else {
				anchorStr = DEFAULT_EDITED_BY_TEXT;
				partialStr = "ags_edit_user";
			}
			editTimeObj = this.popup.b.getAttributeValue(editFieldsInfo
					.getEditDateField());
			break;
		default:
		case CREATION:
			userName = (String) this.popup.b.getAttributeValue(editFieldsInfo
					.getCreatorField());
			if (userName == null || userName.length() == 0) {
				anchorStr = DEFAULT_CREATED_TEXT;
				partialStr = "ags_creation";
			} else {
				anchorStr = DEFAULT_CREATED_BY_TEXT;
				partialStr = "ags_creation_user";
			}
			editTimeObj = this.popup.b.getAttributeValue(editFieldsInfo
					.getCreationDateField());
			break;
		}

		Calendar editTime = null;
		// Without a time, the bare action text is used, such as Created by ${userId}. With neither
		// a time nor a user, nothing is shown.
		if (editTimeObj == null || String.valueOf(editTimeObj).length() == 0) {
			if (userName == null || userName.length() == 0)
				return null;
			editInfo = getStringResource(partialStr, anchorStr);
		} else {
			// The converted value serves as epoch milliseconds for both the Calendar and the age
			// computed below.
			long editMM = b_2.a(editTimeObj);
			long currentTimeMS = System.currentTimeMillis();
			editTime = Calendar.getInstance();
			editTime.setTimeInMillis(editMM);
			long timeDiff = currentTimeMS - editMM;
			// The age picks the bucket. For example, 150,000 ms (2.5 minutes) fails the first two
			// tests and takes the minutes form, and ${minutes} later becomes 150000/60000 = 2. An
			// age of a week or more uses the full date form, and a future time gives a negative
			// age that lands in seconds ago.
			if (timeDiff < ONE_MINUTE_IN_MS) {
				editInfo = getStringResource(partialStr + "_seconds_ago",
						anchorStr + DEFAULT_SECONDS_AGO);
			} else if (ONE_MINUTE_IN_MS <= timeDiff && timeDiff < 2*ONE_MINUTE_IN_MS) {
				editInfo = getStringResource(partialStr + "_a_minute_ago", anchorStr
						+ DEFAULT_A_MINUTE_AGO);
			} else if (timeDiff < ONE_HOUR_IN_MS) {
				editInfo = getStringResource(partialStr + "_minutes_ago", anchorStr
						+ DEFAULT_MINUTES_AGO);
			} else if (ONE_HOUR_IN_MS <= timeDiff && timeDiff < 2*ONE_HOUR_IN_MS) {
				editInfo = getStringResource(partialStr + "_an_hour_ago", anchorStr
						+ DEFAULT_AN_HOUR_AGO);
			} else if (timeDiff < ONE_DAY_IN_MS) {
				editInfo = getStringResource(partialStr + "_hours_ago", anchorStr
						+ DEFAULT_HOURS_AGO);
			} else if (ONE_DAY_IN_MS <= timeDiff && timeDiff < ONE_WEEK_IN_MS) {
				editInfo = getStringResource(partialStr + "_weekday", anchorStr
						+ DEFAULT_WEEKDAY);
			} else {
				editInfo = getStringResource(partialStr + "_full", anchorStr
						+ DEFAULT_FULL);
			}
		}

		// Each ${key} present in the text is replaced, and a null value becomes empty.
		// quoteReplacement keeps dollar signs and backslashes in user names and dates literal.
		for (int n = 0; n < keys.length; ++n) {
			Pattern p = Pattern.compile("\\$\\{".concat(keys[n]).concat("\\}"));
			Matcher matcher = p.matcher(editInfo);
			if (matcher.find()) {
				String replacement = n == USER_ID ? userName
						: (formatTimeUnit(n, editTime));
				if (replacement == null)
					replacement = "";
				editInfo = matcher.replaceAll(Matcher.quoteReplacement(replacement));
			}
		}

		return editInfo;
	}

	/**
	 * Looks up an application string resource by name and returns it. When no such resource
	 * exists, getIdentifier returns 0 and the supplied default text is returned instead.
	 */
	private String getStringResource(String partialString, String anchorString) {
		Resources resources = getContext().getResources();
		int resId = resources.getIdentifier(partialString, "string",
				getContext().getPackageName());
		if (resId != 0) {
			anchorString = resources.getString(resId);
		}
		return anchorString;
	}

	/**
	 * The age is recomputed from the current clock, so the minute and hour counts can differ
	 * slightly from the age that picked the bucket.
	 */
	private long getElapsedMillis(Calendar time) {
		return (System.currentTimeMillis() - time.getTimeInMillis());
	}

	/**
	 * Returns the text for one placeholder unit, or null when there is no time or the unit has no
	 * format. Weekday, short date and short time use the default locale, and a formatting
	 * exception is logged and yields null.
	 */
	private String formatTimeUnit(int unit, Calendar time) {
		String value = null;
		if (time == null)
			return value;
		try {
			switch (unit) {
			case MINUTES:
				return Long.toString(getElapsedMillis(time) / ONE_MINUTE_IN_MS);
			case HOURS:
				return Long.toString(getElapsedMillis(time) / ONE_HOUR_IN_MS);
			case WEEKDAY:
				return new SimpleDateFormat("EEEE").format(time.getTime());
			case FORMATTED_DATE:
				return DateFormat.getDateInstance(DateFormat.SHORT).format(
						time.getTime());
			case FORMATTED_TIME:
				return DateFormat.getTimeInstance(DateFormat.SHORT).format(
						time.getTime());
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("PopupView", "Date = " + time.getTime().toLocaleString(), e);
		}
		return value;
	}

	/**
	 * Updates the title associated with the view.
	 * 
	 * @param title
	 *            new title associated with the view.
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Updates the symbol associated with the view.
	 * 
	 * @param b
	 *            bitmap shown as the symbol.
	 */
	public void setSymbol(Bitmap b) {
		if (symbolView != null) {
			symbolView.setImageBitmap(b);
			symbolOverridden = true;
		}
	}

	/**
	 * Updates the symbol associated with the view.
	 * 
	 * @param symbol
	 *            drawable shown as the symbol.
	 */
	public void setSymbol(Drawable symbol) {
		if (symbolView != null) {
			symbolView.setImageDrawable(symbol);
			symbolOverridden = true;
		}
	}

	/**
	 * Updates the symbol associated with the view.
	 * 
	 * @param symbolId
	 *            Id of the symbol in the drawables of application project.
	 */
	public void setSymbol(int symbolId) {
		if (symbolView != null) {
			symbolView.setImageResource(symbolId);
			symbolOverridden = true;
		}
	}

	/**
	 * May be null until refresh derives a symbol from the popup info.
	 */
	public Symbol getSymbol() {
		return symbol;
	}

	/**
	 * Updates the geometry info
	 * 
	 * @param geoInfo
	 *            geometry information shown in italics.
	 */
	public void setGeometryInfo(String geoInfo) {
		// The whole text is set in italics, and a null argument hides the line rather than
		// clearing it.
		if (geometryView != null && geoInfo != null) {
			SpannableString ss1 = SpannableString.valueOf(geoInfo); 

			ss1.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss1.length(), 0);
			geometryView.setText(ss1);
			geometryView.setVisibility(VISIBLE);
		} else if (geometryView != null)
			geometryView.setVisibility(GONE);
	}

	/**
	 * Updates the edit info string
	 * 
	 * @param editInfo
	 *            edit information shown in italics; null hides it.
	 */
	public void setEditInfo(String editInfo) {
		if (editInfoView != null) {
			if(editInfo == null) {
				editInfoView.setVisibility(GONE);
			} else {
				SpannableString ss1 = SpannableString.valueOf(editInfo); 
				ss1.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss1.length(), 0);
				editInfoView.setText(ss1);
				editInfoView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * @return the mapView
	 */
	public MapView getMapView() {
		return mapView;
	}

	/**
	 * @param aMapView
	 *            the mapView to set
	 */
	public void setMapView(MapView aMapView) {
		this.mapView = aMapView;
	}

	/**
	 * Called by the style this view registered with in the constructor. Only the two elements
	 * listed in getRegisteredStyle are handled; any other element is ignored.
	 */
	@Override
	public void applyStyle(ArcGISPopupStyle style, ArcGISPopupStyle.STYLE_ELEMENT element) {
		switch (element) {
		case POPUP_TITLE:
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					style.getPopupTitleFontSize());
			titleView.setTypeface(style.getPopupTitleFontType(),
					style.getPopupTitleFontStyle());
			titleView.setTextColor(style.getPopupTitleColor());
			break;
		case POPUP_BACKGROUND:
			this.setBackgroundColor(style.getPopupBackgroundColor());
			break;
		}
	}

	@Override
	public Set<ArcGISPopupStyle.STYLE_ELEMENT> getRegisteredStyle() {
		// Tells the style which changes to forward to applyStyle.
		return EnumSet.of(ArcGISPopupStyle.STYLE_ELEMENT.POPUP_BACKGROUND,
				ArcGISPopupStyle.STYLE_ELEMENT.POPUP_TITLE);
	}
}
