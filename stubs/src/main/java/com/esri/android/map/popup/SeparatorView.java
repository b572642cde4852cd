// Stand-in for the Esri runtime's popup field separator (the runtime is absent): a line in the style's separator
// colour and width, hidden when the style shows none.
package com.esri.android.map.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class SeparatorView extends View {

	SeparatorView(Context context, ArcGISPopupStyle style) {
		super(context);
		setBackgroundColor(style.getFieldSeparatorColor());
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, style.getFieldSeparatorWidth()));
		setVisibility(style.isShowFieldSeparator() ? VISIBLE : GONE);
	}
}
