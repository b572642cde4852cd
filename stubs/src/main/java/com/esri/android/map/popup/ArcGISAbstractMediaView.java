// Stand-in for the Esri runtime's popup media view base (the runtime is absent): a title over a grid of three
// columns, with the column width taken from the measured width.
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ArcGISAbstractMediaView extends LinearLayout {

	private static final int COLUMNS = 3;

	protected final Popup popup;
	protected final GridView mGrid;
	protected int mAdjustedColumnWidth;

	public ArcGISAbstractMediaView(Context context, Popup popup, String title) {
		super(context);
		this.popup = popup;
		setOrientation(VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		addView(titleView);
		mGrid = new GridView(context);
		mGrid.setNumColumns(COLUMNS);
		addView(mGrid);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mAdjustedColumnWidth = getMeasuredWidth() / COLUMNS;
	}
}
