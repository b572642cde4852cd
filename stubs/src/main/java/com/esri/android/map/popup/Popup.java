// Stand-in for the Esri runtime's popup (the runtime is absent): a graphic with its popup description, the feature
// type its type id attribute names, a layout with its style and a listener for edits. The description stands under
// two names (popupInfo and a), the graphic under b, as the popup classes read them.
package com.esri.android.map.popup;

import android.content.Context;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;

public class Popup {

	final PopupInfo popupInfo;
	final PopupInfo a;
	final Graphic b;
	FeatureType mFeatureType;
	private final ArcGISLayout layout = new ArcGISLayout();
	private PopupListener popupListener;

	public Popup(PopupInfo popupInfo, Graphic graphic) {
		this.popupInfo = popupInfo;
		this.a = popupInfo;
		this.b = graphic;
		if (popupInfo instanceof ArcGISPopupInfo && ((ArcGISPopupInfo) popupInfo).getTypeIdField() != null)
			mFeatureType = ((ArcGISPopupInfo) popupInfo).getType(String.valueOf(graphic
					.getAttributeValue(((ArcGISPopupInfo) popupInfo).getTypeIdField())));
	}

	public ArcGISLayout getLayout() {
		return layout;
	}

	public PopupListener getPopupListener() {
		return popupListener;
	}

	public void setPopupListener(PopupListener popupListener) {
		this.popupListener = popupListener;
	}

	/** The app's string resource of that name, else the default text. */
	public static String getPopupString(String name, String defaultText, Context context) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? defaultText : context.getString(id);
	}

	public static String getPopupString(String name, Context context) {
		return getPopupString(name, name, context);
	}

	public interface PopupListener {

		void onPopupModified();

		void onPopupValidityChanged(boolean valid);
	}
}
