// Stand-in for the Esri runtime's popup field label (the runtime is absent): the label in the style's label font.
package com.esri.android.map.popup;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

class FieldLabelView extends TextView {

	FieldLabelView(Context context, String label, ArcGISPopupStyle style) {
		super(context);
		setText(label);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldLabelFontSize());
		setTypeface(style.getFieldLabelFontType(), style.getFieldLabelFontStyle());
		setTextColor(style.getFieldLabelColor());
	}
}
