/*
 * Builds the read-only attribute rows of a popup: for each attribute position it adds a label
 * view, a separator and a FieldValueView directly into the parent, and it returns null instead of
 * a row view. FieldValueView takes its font and color from the popup's ArcGISPopupStyle and
 * registers with it, so later FIELD_VALUE changes restyle values already shown.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable;
import com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.EnumSet;
import java.util.Set;

public class ArcGISReadOnlyAttributesAdapter extends ArcGISAttributesAdapter
{
  public static class FieldValueView extends TextView implements IPopupStylable
  {

    /**
     * Styles the view before setting its text and registers last, so it starts with the current
     * settings and then follows later changes.
     */
    public FieldValueView(Context context, String value, ArcGISPopupStyle style)
    {
      super(context);
      setPadding(0, 13, 10, 5);
      applyStyle(style, STYLE_ELEMENT.FIELD_VALUE);

      setText(value);
      setGravity(Gravity.CENTER_VERTICAL);
      // Linkify scans the text already set, so this call must follow setText; web URLs in the
      // value become clickable links.
      Linkify.addLinks(this, Linkify.WEB_URLS);
      
      style.registerStylable(this);
    }

    @Override
    public Set<STYLE_ELEMENT> getRegisteredStyle()
    { return EnumSet.of(STYLE_ELEMENT.FIELD_VALUE); }

    @Override
    public void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT styleElement)
    {
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldValueFontSize());
      setTypeface(style.getFieldValueFontType(), style.getFieldValueFontStyle());
      setTextColor(style.getFieldValueColor());
    }
  }

  public ArcGISReadOnlyAttributesAdapter(Context context, Popup popup)
  {
    super(context, popup);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PopupInfo pInfo = mPopup.popupInfo;
    PopupFieldInfo fldStInfo = null;
    
    String name = getAttributeName(position);
    if (pInfo != null)
    {
      fldStInfo = pInfo.getFieldInfo(name);
      // A hidden field returns before any view is added, so it leaves no trace in the parent; a
      // field without field info is shown under its raw attribute name.
      if (null != fldStInfo && !fldStInfo.isVisible()) return null;
    }
    
    Object value = getAttributeValue(name);
    String val = mValueFormat.formatValue(mFeatureType, value, fldStInfo);

    ArcGISLayout layout = (ArcGISLayout)mPopup.getLayout();
    ArcGISPopupStyle style = layout.getStyle();
    
    String fullName = (fldStInfo == null) ? name : fldStInfo.getLabel();
    FieldLabelView fieldLabelview = new FieldLabelView(mContext, fullName, style);
    parent.addView(fieldLabelview);
    // A view can have only one parent, so the custom separator is used for the first row that
    // finds it detached, and each later row gets a new SeparatorView.
    parent.addView(style.getCustomFieldSeparator() != null && style.getCustomFieldSeparator().getParent() == null ? style.getCustomFieldSeparator() : new SeparatorView(mContext, style));
    FieldValueView fieldValueView = new FieldValueView(mContext, val, style);
    parent.addView(fieldValueView);

    // Rows are added straight to the parent, so this method returns null in every case.
    return null;
  }

  @Override
  public void refresh()
  {
    // attributes are read only
  }
}
