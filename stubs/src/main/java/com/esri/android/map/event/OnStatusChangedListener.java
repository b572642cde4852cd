// Stand-in for the Esri runtime's layer status listener (the runtime is absent): the status values the layers report.
package com.esri.android.map.event;

public interface OnStatusChangedListener {

	enum STATUS {
		INITIALIZED, INITIALIZATION_FAILED;

		/** Negative values are the engine's error codes. */
		public static STATUS fromInt(int value) {
			return value < 0 ? INITIALIZATION_FAILED : INITIALIZED;
		}
	}
}
