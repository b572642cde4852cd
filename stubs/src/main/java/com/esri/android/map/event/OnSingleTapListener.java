// Stand-in for the Esri runtime's single-tap listener (the runtime is absent): MapView reports taps in screen pixels.
package com.esri.android.map.event;

public interface OnSingleTapListener {

	void onSingleTap(float x, float y);
}
