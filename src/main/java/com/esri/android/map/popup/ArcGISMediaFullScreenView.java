/*
 * Full-screen ViewPager that pages through the given adapter's media using
 * ArcGISMediaFullScreenPageAdapter, opening at the given position on the popup background color.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class ArcGISMediaFullScreenView extends ViewPager {

  public ArcGISMediaFullScreenView(Context context,
      ArcGISMediaAdapter mediaAdapter, int position) {
    super(context);
    setBackgroundColor(mediaAdapter.popup.getLayout().getStyle()
        .getPopupBackgroundColor());

    setAdapter(new ArcGISMediaFullScreenPageAdapter(context, mediaAdapter));
    setCurrentItem(position);
  }
  
}
