/*
 * Shows a popup's media as a grid backed by an ArcGISMediaAdapter, and opens a tapped item in a
 * full-screen pager, inside a title-less dialog, starting at that item. The view keeps itself
 * hidden while the adapter is empty: refresh sets it GONE, and the setVisibility override ignores
 * requests to become VISIBLE while there are no items. Edit mode hides the view, and every measure
 * pass hands the column width to the adapter.
 */
package com.esri.android.map.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/***
 * A PopupMediaView based on grid view.
 */
public class ArcGISMediaView extends ArcGISAbstractMediaView implements
    PopupEditable, PopupRefreshable {

  ArcGISMediaAdapter mediaAdapter;

  public ArcGISMediaView(Context context, Popup popup) {
    super(context, popup, "Media");
    mediaAdapter = new ArcGISMediaAdapter(context, this.popup);
    mGrid.setAdapter(mediaAdapter);
    mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        ArcGISMediaFullScreenView mediaView = new ArcGISMediaFullScreenView(
            getContext(), mediaAdapter, position);
        Dialog dialog = new Dialog(getContext(),
            android.R.style.Animation_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mediaView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
      }
    });
    // Runs once the adapter is set, so an empty media list hides the view at once.
    refresh();
  }

  public void refresh() {
    if (mediaAdapter == null || mediaAdapter.getCount() < 1)
      setVisibility(GONE);
    else
      mGrid.postInvalidate();
  }

  public void setEditMode(boolean editMode) {
    // With no media, edit mode changes nothing, because the view stays hidden.
    if (mediaAdapter != null && mediaAdapter.getCount() > 0)
      setVisibility(editMode ? GONE : VISIBLE);
  }

  public ArcGISMediaAdapter getMediaAdapter() {
    return mediaAdapter;
  }

  public void setMediaAdapter(ArcGISMediaAdapter mediaAdapter) {
    this.mediaAdapter = mediaAdapter;
    // The new adapter goes into the grid before refresh, so visibility reflects its item count.
    mGrid.setAdapter(mediaAdapter);
    refresh();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // compute the width of each column
    if (mediaAdapter != null) {
      mediaAdapter.setColumnWidth(mAdjustedColumnWidth);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    // Don't show the view if it is empty
    if (visibility != VISIBLE
        || (mediaAdapter != null && mediaAdapter.getCount() >= 1))
      super.setVisibility(visibility);
  }

}
