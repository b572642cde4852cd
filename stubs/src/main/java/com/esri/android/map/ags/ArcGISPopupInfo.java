// Stand-in for the Esri runtime's feature-layer popup description (the runtime is absent): a popup description with
// the layer's fields, feature types, type id field, edit tracking fields and media. The layer's renderer is absent:
// a graphic keeps its own symbol and a template gives none.
package com.esri.android.map.ags;

import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupMediaInfo;
import com.esri.core.symbol.Symbol;

public class ArcGISPopupInfo extends PopupInfo {

	private final String typeIdField;
	private final Field[] fields;
	private final FeatureType[] types;
	private final EditFieldsInfo editFieldsInfo;
	private final PopupMediaInfo[] mediaInfos;

	public ArcGISPopupInfo(String typeIdField, Field[] fields, FeatureType[] types, EditFieldsInfo editFieldsInfo,
			PopupMediaInfo[] mediaInfos) {
		super(null);
		this.typeIdField = typeIdField;
		this.fields = fields;
		this.types = types;
		this.editFieldsInfo = editFieldsInfo;
		this.mediaInfos = mediaInfos;
	}

	/** A description of a layer without fields or types, with the title and field infos of info (if any). */
	public ArcGISPopupInfo(PopupInfo info) {
		this(null, null, null, null, null);
		if (info != null) {
			setTitle(info.getTitle());
			getFieldInfos().putAll(info.getFieldInfos());
		}
	}

	public Field getField(String name) {
		if (fields != null)
			for (Field f : fields)
				if (f.getName().equals(name))
					return f;
		return null;
	}

	public String getTypeIdField() {
		return typeIdField;
	}

	public FeatureType[] getTypes() {
		return types;
	}

	/** The type with this id, or null. */
	public FeatureType getType(String id) {
		if (types != null)
			for (FeatureType t : types)
				if (t.getId().equals(id))
					return t;
		return null;
	}

	public EditFieldsInfo getEditFieldsInfo() {
		return editFieldsInfo;
	}

	public PopupMediaInfo[] getMediaInfos() {
		return mediaInfos;
	}

	public Symbol createSymbolFromGraphic(Graphic graphic) {
		return graphic.getSymbol();
	}

	public Symbol createSymbolFromTemplate(FeatureTemplate template) {
		return null;
	}
}
