// Stand-in for the Esri runtime's popup attributes adapter base (the runtime is absent): the popup graphic's
// attributes (a copy that edits go into), in their order, with the popup's feature type and value format.
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.BaseAdapter;

import com.esri.core.map.FeatureType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArcGISAttributesAdapter extends BaseAdapter implements PopupRefreshable {

	protected final Context mContext;
	protected final Popup mPopup;
	protected final ArcGISValueFormat mValueFormat;
	protected FeatureType mFeatureType;
	protected final Map<String, Object> mAttributes;

	public ArcGISAttributesAdapter(Context context, Popup popup) {
		mContext = context;
		mPopup = popup;
		mValueFormat = new ArcGISValueFormat(popup);
		mFeatureType = popup.mFeatureType;
		mAttributes = new LinkedHashMap<String, Object>(popup.b.getAttributes());
	}

	@Override
	public int getCount() {
		return mAttributes.size();
	}

	@Override
	public Object getItem(int position) {
		return getAttributeName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getAttributeName(int position) {
		return new ArrayList<String>(mAttributes.keySet()).get(position);
	}

	public Object getAttributeValue(String name) {
		return mAttributes.get(name);
	}

	/** A row is 48 dp high. */
	public int getRowHeight() {
		return PopupUtil.convertDpInPixels(mContext, 48);
	}
}
