/*
 * Holds every visual setting for popup elements (colors, font sizes, typefaces and styles,
 * separator options and chart colors) and pushes each change to the views that registered for it.
 * Views implement IPopupStylable, register here, and name the STYLE_ELEMENT groups they care
 * about. Every setter stores its new value first and then calls notifyStyleChanged with its group.
 * That call runs applyStyle on each matching view, which rereads the getters. Chart colors are
 * resolved by getColorRamp, which picks a two-color pair for each chart index from user colors or
 * from a built-in ramp.
 */
package com.esri.android.map.popup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.Set;

/**
 * The style of ArcGIS popups <br>
 * Use it to set the colors, fonts etc of popup elements
 * 
 */
public class ArcGISPopupStyle implements PopupStyle
{ 
  /**
   * Contract for a popup view that restyles itself: getRegisteredStyle names the element groups it
   * listens to, and applyStyle is called with this style and the changed group after any setter in
   * one of those groups runs.
   */
  static interface IPopupStylable 
  {
    Set<STYLE_ELEMENT> getRegisteredStyle();
    void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT styleElement);
  }
  
  /**
   * Groups of related settings; a setter announces only its own group, so a view registered for
   * FIELD_VALUE is restyled when the value font or color changes but not when the title changes.
   */
  public static enum STYLE_ELEMENT 
  { 
    POPUP_BACKGROUND,
    POPUP_TITLE,
    FIELD_LABEL,
    SEPARATOR,
    FIELD_VALUE,
    MEDIA_CAPTION,
    MEDIA_VALUES,
    MEDIA_FULLSCREEN_CAPTION,
    MEDIA_FULLSCREEN_TITLE,
    MEDIA_FULLSCREEN_VALUES
  };
  
  /**
   * Registered views in registration order, which is also the order in which they are restyled;
   * the list holds strong references, so a view stays reachable from this style until it is
   * unregistered.
   */
  private ArrayList<IPopupStylable> stylables = new ArrayList<ArcGISPopupStyle.IPopupStylable>(); //hookups of the popup controls
    
  /**
   * Adds without checking for duplicates, so a view registered twice gets applyStyle twice for
   * each matching change.
   */
  public void registerStylable(IPopupStylable stylable)
  { 
    stylables.add(stylable);
  }
  
  /**
   * ArrayList.remove drops only the first matching entry, so a view registered twice needs two
   * calls to be fully detached; removing a view that was never registered does nothing.
   */
  public void unregisterStylable(IPopupStylable stylable)
  { 
    if (stylables.contains(stylable)) stylables.remove(stylable);
  }
  
  /**
   * Each view is asked for its registered set on every call, so that set may change over time;
   * views whose set lacks the element are skipped.
   */
  private void notifyStyleChanged(STYLE_ELEMENT style)
  {
    //accepting style changes
    for (IPopupStylable stylable : stylables)
    {
      if (stylable.getRegisteredStyle().contains(style))
      { stylable.applyStyle(this, style); }
    }    
  }
  
  /**
   * The defaults below apply until a setter runs; colors are ARGB ints in the form used by
   * android.graphics.Color.
   */
  private int popupBackgroundColor = Color.WHITE;
  
  public int getPopupBackgroundColor()
  {
    return popupBackgroundColor;
  }

  /**
   * Assigning before notifying matters: listeners reread the value through the getters inside
   * applyStyle, so notifying first would hand them the old value.
   */
  public void setPopupBackgroundColor(int popupBackgroundColor)
  {
    this.popupBackgroundColor = popupBackgroundColor;
    notifyStyleChanged( STYLE_ELEMENT.POPUP_BACKGROUND );    
  }

  private int popupTitleFontSize = 16;
  
  public int getPopupTitleFontSize()
  {
    return popupTitleFontSize;
  }

  public void setPopupTitleFontSize(int popupTitleFontSize)
  {
    this.popupTitleFontSize = popupTitleFontSize;
    notifyStyleChanged( STYLE_ELEMENT.POPUP_TITLE );    
  }

  /**
   * Type and style are stored separately; the style int is a Typeface style constant such as BOLD,
   * and FieldValueView, for one, passes both to TextView.setTypeface.
   */
  private Typeface popupTitleFontType = Typeface.SANS_SERIF;  
  private int popupTitleFontStyle = Typeface.BOLD;
  
  public Typeface getPopupTitleFontType()
  {
    return popupTitleFontType;
  }

  public int getPopupTitleFontStyle()
  {
    return popupTitleFontStyle;
  }
  
  public void setPopupTitleFontType(Typeface fontType)
  {
    this.popupTitleFontType = fontType;
    notifyStyleChanged( STYLE_ELEMENT.POPUP_TITLE );    
  }

  /**
   * Updates both fields before a single notification, so listeners apply the pair once and never
   * see a new type combined with the old style.
   */
  public void setPopupTitleFontTypeAndStyle(Typeface fontType, int fontStyle)
  {
    this.popupTitleFontType = fontType;
    this.popupTitleFontStyle = fontStyle;    
    notifyStyleChanged( STYLE_ELEMENT.POPUP_TITLE );
  }
  
  private int popupTitleColor = Color.BLACK;

  public int getPopupTitleColor()
  {
    return popupTitleColor;
  }

  public void setPopupTitleColor(int titleColor)
  {
    this.popupTitleColor = titleColor;
    notifyStyleChanged( STYLE_ELEMENT.POPUP_TITLE );    
  }

  private int fieldLabelFontSize = 14;
  
  public int getFieldLabelFontSize()
  {
    return fieldLabelFontSize;
  }

  public void setFieldLabelFontSize(int labelFontSize)
  {
    this.fieldLabelFontSize = labelFontSize;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_LABEL );    
  }
  
  private Typeface fieldLabelFontType = Typeface.SANS_SERIF;  
  private int fieldLabelFontStyle = Typeface.BOLD;

    
  public Typeface getFieldLabelFontType()
  {
    return fieldLabelFontType;
  }

  public int getFieldLabelFontStyle()
  {
    return fieldLabelFontStyle;
  }
  
  public void setFieldLabelFontType(Typeface fontType)
  {
    this.fieldLabelFontType = fontType;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_LABEL );    
  }
  
  public void setFieldLabelFontTypeAndStyle(Typeface fontType, int fontStyle)
  {
    this.fieldLabelFontType = fontType;
    this.fieldLabelFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_LABEL );    
  }

  private int fieldLabelColor = Color.BLACK;

  public int getFieldLabelColor()
  {
    return fieldLabelColor;
  }

  public void setFieldLabelColor(int fieldLabelColor)
  {
    this.fieldLabelColor = fieldLabelColor;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_LABEL );    
  }

  /**
   * The three separator settings and the custom view below share the SEPARATOR group, so changing
   * any of them restyles all separator listeners.
   */
  private boolean showFieldSeparator = true;
  
  public boolean isShowFieldSeparator()
  {
    return showFieldSeparator;
  }

  public void setShowFieldSeparator(boolean showFieldSeparator)
  {
    this.showFieldSeparator = showFieldSeparator;
    notifyStyleChanged( STYLE_ELEMENT.SEPARATOR );    
  }

  private int fieldSeparatorColor = Color.BLACK;
  
  public int getFieldSeparatorColor()
  {
    return fieldSeparatorColor;
  }

  public void setFieldSeparatorColor(int separatorColor)
  {
    this.fieldSeparatorColor = separatorColor;
    notifyStyleChanged( STYLE_ELEMENT.SEPARATOR );    
  }

  private int fieldSeparatorWidth = 2;
  
  public int getFieldSeparatorWidth()
  {
    return fieldSeparatorWidth;
  }

  public void setFieldSeparatorWidth(int separatorWidth)
  {
    this.fieldSeparatorWidth = separatorWidth;
    notifyStyleChanged( STYLE_ELEMENT.SEPARATOR );    
  }
  
  /**
   * When set, the read-only attributes adapter adds this one view as a separator only while it has
   * no parent; once it is attached, later rows get a new SeparatorView instead.
   */
  private View customFieldSeparator = null;
  
  public View getCustomFieldSeparator()
  {
    return customFieldSeparator;
  }

  public void setCustomFieldSeparator(View customViewSeparator)
  {
    this.customFieldSeparator = customViewSeparator;
    notifyStyleChanged( STYLE_ELEMENT.SEPARATOR );    
  }
  
  /**
   * FieldValueView applies this size in density-independent pixels, so 14 means 14 dip on any
   * screen density.
   */
  private int fieldValueFontSize = 14;
  
  public int getFieldValueFontSize()
  {
    return fieldValueFontSize;
  }

  public void setFieldValueFontSize(int valueFontSize)
  {
    this.fieldValueFontSize = valueFontSize;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_VALUE );    
  }
  
  private Typeface fieldValueFontType = Typeface.SANS_SERIF;  
  private int fieldValueFontStyle = Typeface.NORMAL;
  
  public Typeface getFieldValueFontType()
  {
    return fieldValueFontType;
  }

  public void setFieldValueFontType(Typeface fontType)
  {
    this.fieldValueFontType = fontType;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_VALUE );    
  }

  public void setFieldValueFontTypeAndStyle(Typeface fontType, int fontStyle)
  {
    this.fieldValueFontType = fontType;
    this.fieldValueFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_VALUE );    
  }
  
  public int getFieldValueFontStyle()
  {
    return this.fieldValueFontStyle;
  }

  /**
   * The title and label groups have no setter for the style alone, but the value and media groups
   * do.
   */
  public void setFieldValueFontStyle(int fontStyle)
  {
    this.fieldValueFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_VALUE );    
  }
  
  private int fieldValueColor = Color.BLACK;
  
  public int getFieldValueColor()
  {
    return fieldValueColor;
  }

  public void setFieldValueColor(int valueColor)
  {
    fieldValueColor = valueColor;
    notifyStyleChanged( STYLE_ELEMENT.FIELD_VALUE );    
  }
  
  private int mediaCaptionFontSize = 14;

  public int getMediaCaptionFontSize()
  {
    return mediaCaptionFontSize;
  }

  public void setMediaCaptionFontSize(int captionFontSize)
  {
    mediaCaptionFontSize = captionFontSize;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_CAPTION );    
  }
  
  private Typeface mediaCaptionFontType = Typeface.SANS_SERIF;  
  private int mediaCaptionFontStyle = Typeface.NORMAL;
  
  public Typeface getMediaCaptionFontType()
  {
    return mediaCaptionFontType;
  }

  public void setMediaCaptionFontType(Typeface typeface)
  {
    this.mediaCaptionFontType = typeface;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_CAPTION );    
  }
  
  public void setMediaCaptionFontTypeAndStyle(Typeface typeface, int fontStyle)
  {
    this.mediaCaptionFontType = typeface;
    this.mediaCaptionFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_CAPTION );    
  }
  
  public int getMediaCaptionFontStyle()
  {
    return mediaCaptionFontStyle;
  }

  public void setMediaCaptionFontStyle(int fontStyle)
  {
    this.mediaCaptionFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_CAPTION );    
  }
  
  private int mediaCaptionColor = Color.BLACK;
  
  public int getMediaCaptionColor()
  {
    return mediaCaptionColor;
  }
  
  public void setMediaCaptionColor(int color)
  {
    this.mediaCaptionColor = color;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_CAPTION );    
  }

  private int mediaFullScreenCaptionFontSize = 14;
  
  public int getMediaFullScreenCaptionFontSize()
  {
    return mediaFullScreenCaptionFontSize;
  }

  public void setMediaFullScreenCaptionFontSize(int mediaFullScreenCaptionFontSize)
  {
    this.mediaFullScreenCaptionFontSize = mediaFullScreenCaptionFontSize;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_CAPTION );    
  }
  
  private Typeface mediaFullScreenCaptionFontType = Typeface.SANS_SERIF;  
  private int mediaFullScreenCaptionFontStyle = Typeface.ITALIC;
  
  public Typeface getMediaFullScreenCaptionFontType()
  {
    return mediaFullScreenCaptionFontType;
  }


  public void setMediaFullScreenCaptionFontType(Typeface typeface)
  {
    this.mediaFullScreenCaptionFontType = typeface;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_CAPTION );    
  }
  
  public void setMediaFullScreenCaptionFontTypeAndStyle(Typeface typeface, int fontStyle)
  {
    this.mediaFullScreenCaptionFontType = typeface;
    this.mediaFullScreenCaptionFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_CAPTION );    
  }
  
  public int getMediaFullScreenCaptionFontStyle()
  {
    return mediaFullScreenCaptionFontStyle;
  }

  public void setMediaFullScreenCaptionFontStyle(int fontStyle)
  {
    this.mediaFullScreenCaptionFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_CAPTION );    
  }
  
  private int mediaFullScreenCaptionColor = Color.BLACK;
  
  public int getMediaFullScreenCaptionColor()
  {
    return mediaFullScreenCaptionColor;
  }
  
  public void setMediaFullScreenCaptionColor(int color)
  {
    this.mediaFullScreenCaptionColor = color;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_CAPTION );    
  }
  
  private int mediaFullScreenTitleFontSize = 14;  
  
  public int getMediaFullScreenTitleFontSize()
  {
    return this.mediaFullScreenTitleFontSize;
  }
  
  public void setMediaFullScreenTitleFontSize(int fontSize)
  {
    this.mediaFullScreenTitleFontSize = fontSize;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_TITLE );    
  }
  
  private Typeface mediaFullScreenTitleFontType = Typeface.SANS_SERIF;  
  private int mediaFullScreenTitleFontStyle = Typeface.BOLD;
  
  public Typeface getMediaFullScreenTitleFontType()
  {
    return mediaFullScreenTitleFontType;
  }


  public void setMediaFullScreenTitleFontType(Typeface typeface)
  {
    this.mediaFullScreenTitleFontType = typeface;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_TITLE );    
  }
  
  public void setMediaFullScreenTitleFontTypeAndStyle(Typeface typeface, int fontStyle)
  {
    this.mediaFullScreenTitleFontType = typeface;
    this.mediaFullScreenTitleFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_TITLE );    
  }
  
  public int getMediaFullScreenTitleFontStyle()
  {
    return mediaFullScreenTitleFontStyle;
  }

  public void setMediaFullScreenTitleFontStyle(int fontStyle)
  {
    this.mediaFullScreenTitleFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_TITLE );    
  }
  
  private int mediaFullScreenTitleColor = Color.BLACK;
  
  public int getMediaFullScreenTitleColor()
  {
    return mediaFullScreenTitleColor;
  }
  
  public void setMediaFullScreenTitleColor(int color)
  {
    this.mediaFullScreenTitleColor = color;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_FULLSCREEN_TITLE );    
  }
  
  /**
   * Chart value text settings belong to the MEDIA_VALUES group, which the two chart color setters
   * below also announce.
   */
  private int mediaChartValuesFontSize = 14;
  
  public int getMediaChartValuesFontSize()
  {
    return mediaChartValuesFontSize;
  }

  public void setMediaChartValuesFontSize(int valuesFontSize)
  {
    this.mediaChartValuesFontSize = valuesFontSize;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  private Typeface mediaChartValuesFontType = Typeface.SANS_SERIF;  
  private int mediaChartValuesFontStyle = Typeface.NORMAL;
  
  public Typeface getMediaChartValuesFontType()
  {
    return mediaChartValuesFontType;
  }

  public void setMediaChartValuesFontType(Typeface typeface)
  {
    this.mediaChartValuesFontType = typeface;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  public void setMediaChartValuesFontTypeAndStyle(Typeface typeface, int fontStyle)
  {
    this.mediaChartValuesFontType = typeface;
    this.mediaChartValuesFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  public int getMediaChartValuesFontStyle()
  {
    return mediaChartValuesFontStyle;
  }

  public void setMediaChartValuesFontStyle(int fontStyle)
  {
    this.mediaChartValuesFontStyle = fontStyle;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  private int mediaChartValuesColor = Color.BLACK;
  
  public int getMediaChartValuesColor()
  {
    return mediaChartValuesColor;
  }
  
  public void setMediaChartValuesColor(int color)
  {
    mediaChartValuesColor = color;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  /**
   * Built-in ramp of 30 hex ARGB strings read in consecutive pairs, which gives 15 color pairs;
   * pair i sits at indices 2i and 2i+1.
   */
  private static final String[] colorRampDefaults = 
    { 
      "#FFB9D6F7", "#FF284B70", "#FFFBB7B5", "#FF702828", "#FFB8C0AC", "#FF5F7143", 
      "#FFFDE79C", "#FFF6BC0C", "#FFA9A3BD", "#FF382C6C", "#FFB1A1B1", "#FF50224F", 
      "#FF9DC2B3", "#FF1D7554", "#FFB5B5B5", "#FF4C4C4C", "#FF98C1DC", "#FF0271AE", 
      "#FFC1C0AE", "#FF706E41", "#FFADBDC0", "#FF446A73", "#FF2F8CE2", "#FF0C3E69",
      "#FFDCDCDC", "#FF757575", "#FFF4F4F4", "#FFB7B7B7", "#FFF4F4F4", "#FFA3A3A3"
    };
  
  /**
   * The setter stores the caller's array itself rather than a copy, so later edits to that array
   * change this style without any notification.
   */
  private String[] pieChartColors = colorRampDefaults; //hex color strings
  /**
   * Flat ARGB array read in pairs, like the default ramp; null means every chart uses the
   * defaults.
   */
  private int[] chartColors = null; //ARGB colors for all charts

  public String[] getPieChartColors()
  {
    return pieChartColors;
  }

  public void setPieChartColors(String[] pieChartColors)
  {
    this.pieChartColors = pieChartColors;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }

  public int[] getChartColors()
  {
    return chartColors;
  }

  public void setChartColors(int[] chartColors)
  {
    this.chartColors = chartColors;
    notifyStyleChanged( STYLE_ELEMENT.MEDIA_VALUES );    
  }
  
  /**
   * Returns a pair of ARGB colors for the given chart index, taken from the user defined
   * chart colors if they cover the index, otherwise from the default ramp
   */
  public int[] getColorRamp(int pie)
  {
    // The index first wraps into the 15 pairs of the default ramp, whatever the length of
    // chartColors; for example, pie 17 becomes 17 % 15 = 2, which maps to default indices 4 and 5.
    if (pie >= colorRampDefaults.length/2)
      pie = pie % (colorRampDefaults.length/2);
    
    // A fresh two-element array is built on each call, so a caller may keep or change it without
    // affecting later results.
    int darkLightColors[] = new int[2];
    
    // User colors are used only when they hold a whole pair at this index: with six entries,
    // indices 0 to 2 use them and index 3 falls back to defaults 6 and 7; with seven entries,
    // length/2 rounds down to 3, so the last entry is never read.
    if (null != chartColors && pie < chartColors.length/2) //user defined
    {
      darkLightColors[0] = chartColors[pie*2];
      darkLightColors[1] = chartColors[pie*2+1];
    }
    else //default
    {
      // parseColor turns each "#AARRGGBB" string into an ARGB int; the strings are parsed again on
      // every call.
      darkLightColors[0] = Color.parseColor(colorRampDefaults[pie*2]); 
      darkLightColors[1] = Color.parseColor(colorRampDefaults[pie*2+1]);
    }
    
    return darkLightColors;    
  }
}
