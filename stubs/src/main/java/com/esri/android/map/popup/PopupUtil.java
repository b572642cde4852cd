// Stand-in for the Esri runtime's popup helpers (the runtime is absent): dp to pixels.
package com.esri.android.map.popup;

import android.content.Context;

class PopupUtil {

	static int convertDpInPixels(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
