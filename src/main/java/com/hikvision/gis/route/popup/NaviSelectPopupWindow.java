/*
 * A full-screen popup showing a supplied navigation layout. Taps on its Gaode view or its cancel
 * view are forwarded to a NaviSelectListener set after construction.
 */
package com.hikvision.gis.route.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hikvision.gis.R;

public class NaviSelectPopupWindow extends PopupWindow implements View.OnClickListener {
	private static final String TAG = "NaviSelectPopupWindowVi";

	private NaviSelectListener listener;

	/**
	 * The navigation view must contain views with the ids navigation_gaode and navigation_cancel.
	 * If either is missing, findViewById returns null and setting its click listener throws
	 * NullPointerException.
	 */
	public NaviSelectPopupWindow(Context context, View navigation) {
		super(context);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		initViews(navigation);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.translucence)));
		this.setContentView(navigation);
	}

	private void initViews(View navigation) {
		View gaode = navigation.findViewById(R.id.navigation_gaode);
		View cancelView = navigation.findViewById(R.id.navigation_cancel);

		gaode.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps before setListener, or with a null listener, are ignored. Ids other than the two
		// registered views fall through to default.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.navigation_gaode:
				listener.onGaodeSelected();
				break;
			case R.id.navigation_cancel:
				listener.onNaviCancel();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces any earlier listener. It may be called at any time, and it takes effect from the
	 * next click.
	 */
	public void setListener(NaviSelectListener listener) {
		this.listener = listener;
	}

	public interface NaviSelectListener {
		void onGaodeSelected();

		void onNaviCancel();
	}

}
