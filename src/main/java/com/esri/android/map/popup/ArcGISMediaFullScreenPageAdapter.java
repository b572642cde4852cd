/*
 * Supplies the pages of a full-screen, swipeable media viewer. Each page is a RelativeLayout with
 * a title, the media item at that position and a caption, all read from the shared
 * ArcGISMediaAdapter and styled by its popup's ArcGISPopupStyle. The page count comes from that
 * adapter, and each page reuses the adapter's cached MediaView for its position, starting its load
 * if it has not begun. Until the media reports LOADED, the page shows a placeholder image, and a
 * load listener then swaps in the real widget built by createMediaView. Charts, bitmaps and load
 * errors each get a different widget, and taps on them either update the caption or open a link.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.android.map.popup.ArcGISMediaAdapter.MediaView;
import com.esri.android.map.popup.ArcGISMediaAdapter.MediaView.STATUS;
import com.esri.core.map.popup.PopupImageMediaValue;
import com.esri.core.map.popup.PopupMediaInfo;

import java.text.DecimalFormat;

import org.achartengine.internal.GraphicalView;
import org.achartengine.internal.chart.k;
import org.achartengine.internal.model.ValueObject;
import org.achartengine.internal.model.b_2;

public class ArcGISMediaFullScreenPageAdapter extends PagerAdapter {
  /**
   * Source of the page count, the items, the value formatter, the popup and the per-position
   * MediaView cache.
   */
  ArcGISMediaAdapter adapter;
  Context context;

  public ArcGISMediaFullScreenPageAdapter(Context context,
      ArcGISMediaAdapter adapter) {
    this.adapter = adapter;
    this.context = context;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Each page is added to the container in instantiateItem and returned as the page object, so
    // the object itself is the view to remove.
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    MediaPage page = null;
    // A page is built only for an ArcGISPopupInfo popup with at least one media info; otherwise
    // null is returned and nothing is added to the container.
    if (adapter.popup.popupInfo instanceof ArcGISPopupInfo) {
      PopupMediaInfo[] mediaArray = adapter.popup.popupInfo == null ? null
          : ((ArcGISPopupInfo) adapter.popup.popupInfo).getMediaInfos();
      if (mediaArray == null || mediaArray.length <= 0) {
        page = null;
      } else {
        page = new MediaPage(context, position);
        container.addView(page);
      }
    }
    return page;
  }

  @Override
  public int getCount() {
    return adapter.getCount();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The object returned by instantiateItem is the page view itself, so an identity comparison
    // matches them.
    return (MediaPage) object == view;
  }

  /**
   * Lays out its children by id: the title (1) at the top, the caption (2) pinned to the bottom,
   * and the media widget (4) placed between them, with an optional expanded-caption scroll added
   * on top later.
   */
  private class MediaPage extends RelativeLayout {
    TextView titleView;
    TextView captionView;
    /**
     * Holds the expanded caption; it is created in the constructor, filled and attached on the
     * first caption tap that needs expanding, and hidden again by a chart tap or by tapping the
     * expanded text.
     */
    ScrollView captionScroll;

    /**
     * Picks the widget from what the MediaView holds: a chart if present, otherwise a bitmap,
     * otherwise a bold red text showing the error message. Every result gets id 4.
     */
    View createMediaView(final ArcGISPopupStyle style, final MediaView media,
        final int position) {
      View mediaWidget;

      if (media.getChart() != null) {
        final org.achartengine.internal.chart.a_2 chart = media.getChart();
        // For a k chart, the popup background color is passed to h on the object returned by e
        // before the chart is wrapped in a GraphicalView.
        if (chart instanceof k) {
          ((k) chart).e().h(
              style.getPopupBackgroundColor());
        }

        final GraphicalView graphicalView = new GraphicalView(
            getContext(), chart);
        mediaWidget = graphicalView;
        ((GraphicalView) mediaWidget)
            .setGestureDetector(new android.view.GestureDetector(
                getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {

                  // A single tap queries the chart at the tap point. A b_2 hit replaces the
                  // caption with a() and b(), plus c() as a percentage when it is not NaN (for
                  // example, c() = 0.256 gives " (25.60%)"). Any other result restores this item's
                  // formatted caption.
                  @Override
                  public boolean onSingleTapConfirmed(MotionEvent event) {
                    ValueObject v = graphicalView.a(
                        event.getX(), event.getY());
                    if (v instanceof b_2) {
                      b_2 seriesValueObject = (b_2) v;
                      captionView
                          .setText(seriesValueObject
                              .a()
                              + " "
                              + seriesValueObject
                                  .b()
                              + (Double
                                  .isNaN(seriesValueObject
                                      .c()) ? ""
                                  : (" ("
                                      + new DecimalFormat(
                                          "##.00")
                                          .format(seriesValueObject
                                              .c()
                                              * 100)
                                      + "%)")));
                    } else {
                      captionView
                          .setText(adapter.valueFormatter
                              .formatValue(adapter
                                  .getItem(position)
                                  .getCaption(),
                                  null));
                    }
                    // Hides an open expanded caption so the newly set short caption is what shows.
                    if (captionScroll != null)
                      captionScroll.setVisibility(View.GONE);
                    captionView.invalidate();

                    return true;
                  }

                  // Claiming the down event lets the rest of the tap reach the detector, so that
                  // onSingleTapConfirmed can fire.
                  @Override
                  public boolean onDown(MotionEvent e) {
                    return true;
                  }
                }));
      } else if (media.getBitmap() != null) {
        // This ImageView sends every touch through its own detector, so taps are handled here
        // rather than through a click listener.
        final ImageView imageView = new ImageView(getContext()) {
          GestureDetector gestureDetector = new GestureDetector(
              getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                  // A tap opens the item's link. The link URL is passed through the value
                  // formatter with the feature type, and only a non-empty result is launched with
                  // an ACTION_VIEW intent.
                  PopupImageMediaValue iv = (PopupImageMediaValue) adapter
                      .getItem(position).getValue();
                  String link = adapter.valueFormatter.formatValue(
                      adapter.popup.mFeatureType,
                      iv.getLinkURL(), null);
                  if (link != null && link.length() > 0) {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(
                        Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().getApplicationContext()
                        .startActivity(intent);
                  }
                  return true;
                }

                // Returning true on down keeps the gesture flowing, since onTouchEvent returns the
                // detector's result.
                public boolean onDown(MotionEvent e) {
                  return true;
                }
              });

          @Override
          public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
          }
        };
        mediaWidget = imageView;
        // While the bitmap is not loaded, a progress drawable stands in, and the listener sets the
        // bitmap on any status change, whatever the new status is.
        if (!STATUS.LOADED.equals(media.getStatus())) {
          ((ImageView) mediaWidget)
              .setImageDrawable(new ProgressBar(getContext())
                  .getProgressDrawable());
          media.loadStatusListener = new MediaView.LoadStatusListener() {
            @Override
            public void onLoadStatusChanged(
                com.esri.android.map.popup.ArcGISMediaAdapter.MediaView.STATUS newLoadStatus) {
              ImageView im = imageView;
              im.setImageBitmap(media.getBitmap());
            }
          };
        } else
          ((ImageView) mediaWidget)
              .setImageBitmap(media.getBitmap());
        mediaWidget.setId(4);

      } else {
        // With neither a chart nor a bitmap, the MediaView's error message is shown centered in
        // 30dp bold red text.
        TextView textView = new TextView(getContext());
        mediaWidget = textView;
        ((TextView) mediaWidget).setGravity(Gravity.CENTER);
        ((TextView) mediaWidget).setText(media.getErrorMessage());
        ((TextView) mediaWidget).setTextColor(Color.RED);
        ((TextView) mediaWidget).setTypeface(Typeface.DEFAULT_BOLD);
        ((TextView) mediaWidget).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            30);
      }
      mediaWidget.setId(4);
      return mediaWidget;
    }

    /**
     * Builds the page in order: title, media or placeholder, caption, and then the caption tap
     * handler. The title and caption ids are assigned first because the media layout rules refer
     * to them.
     */
    public MediaPage(Context context, final int position) {
      super(context);
      final ArcGISPopupStyle style = (ArcGISPopupStyle) adapter.popup
          .getLayout().getStyle();
      setBackgroundColor(style.getPopupBackgroundColor());
      setGravity(Gravity.CENTER_VERTICAL);
      titleView = new TextView(getContext());
      titleView.setId(1);
      captionView = new TextView(getContext());
      captionView.setId(2);
      captionScroll = new ScrollView(getContext());

      titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
          style.getMediaFullScreenTitleFontSize());
      titleView.setTypeface(style.getMediaFullScreenTitleFontType(),
          style.getMediaFullScreenTitleFontStyle());

      titleView.setTextColor(style.getMediaFullScreenTitleColor());
      String title = adapter.getItem(position).getTitle();
      titleView.setText(adapter.valueFormatter.formatValue(
          adapter.popup.mFeatureType, title, null));
      titleView.setGravity(Gravity.CENTER);
      titleView.setLines(2);
      RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, 80);
      paramsTitle.alignWithParent = true;
      addView(titleView, paramsTitle);

      final MediaView media = adapter.mMediaViewCache.get(position);
      // Loading starts only from NOT_LOADED, so revisiting a page whose media is loading or loaded
      // does not load it again.
      if (media.getStatus() == STATUS.NOT_LOADED) {
        media.load();
      }

      final RelativeLayout.LayoutParams paramsMediaView = new RelativeLayout.LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      paramsMediaView.alignWithParent = false;
      paramsMediaView.addRule(BELOW, titleView.getId());
      paramsMediaView.addRule(ABOVE, captionView.getId());
      // Besides BELOW and ABOVE, the widget is centered in the page, with 50px top and bottom
      // margins separating it from the title and caption.
      paramsMediaView.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
      paramsMediaView.bottomMargin = 50;
      paramsMediaView.topMargin = 50;
      View mediaWidget;
      synchronized (media.getStatus()) {
        // When not loaded, a placeholder is shown, and the listener replaces it only once the new
        // status is LOADED, reusing these same layout params so the real widget takes the
        // placeholder's slot.
        if (!STATUS.LOADED.equals(media.getStatus())) {
          mediaWidget = new ImageView(getContext());
          ((ImageView) mediaWidget)
              .setImageDrawable(new ProgressBar(getContext())
                  .getProgressDrawable());
          final View placeholder = mediaWidget;
          media.loadStatusListener = new MediaView.LoadStatusListener() {
            @Override
            public void onLoadStatusChanged(STATUS newLoadStatus) {
              if (STATUS.LOADED.equals(newLoadStatus)) {
                removeView(placeholder);

                View mediaWidget2 = createMediaView(style, media,
                    position);
                addView(mediaWidget2, paramsMediaView);
              }
            }
          };
        } else

          mediaWidget = createMediaView(style, media, position);
      }
      addView(mediaWidget, paramsMediaView);
      captionView.setTypeface(style.getMediaCaptionFontType(),
          style.getMediaCaptionFontStyle());
      captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
          style.getMediaCaptionFontSize());
      captionView.setTextColor(style.getMediaCaptionColor());
      captionView.setText(adapter.valueFormatter.formatValue(
          adapter.getItem(position).getCaption(), null));
      captionView.setGravity(Gravity.CENTER_HORIZONTAL);
      captionView.setLines(2);
      captionView.setEllipsize(TextUtils.TruncateAt.END);
      RelativeLayout.LayoutParams paramsCaption = new RelativeLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, 80);
      paramsCaption.alignWithParent = true;
      paramsCaption.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      addView(captionView, paramsCaption);
      // Tapping a caption that is long enough opens a scrollable, expanded copy of it, anchored to
      // the bottom of the page.
      captionView.setOnClickListener(new OnClickListener() {
        private TextView expandedView;

        @Override
        public void onClick(final View v) {
          String caption = (String) captionView.getText();
          float width = captionView.getPaint().measureText(caption);
          // Text narrower than 1.99 view widths is left as is. For example, 300px of text in a
          // 200px view (limit 398) returns here.
          if (width < v.getWidth() * 1.99)
            return;
          // The height grows by 55px per view width of text and is capped at 350. For example,
          // 600px of text in a 200px view gives min(165, 350) = 165.
          int floatHeight = Math.min((int) (width / v.getWidth() * 55), 350);
          // Later taps reuse the existing expanded view: they update its text and height, then
          // show the scroll again.
          if (captionScroll != null && expandedView != null) {
            expandedView.setText(((TextView) v).getText());
            captionScroll.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsCaptionScroll = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, floatHeight);
            paramsCaptionScroll.alignWithParent = true;
            paramsCaptionScroll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            captionScroll.setLayoutParams(paramsCaptionScroll);
            captionScroll.invalidate();
            requestLayout();
          } else {
            // The first tap builds the expanded TextView, places it in the scroll and adds the
            // scroll as the page's last child, so it draws over the caption. Tapping the expanded
            // text hides it.
            captionScroll.setBackgroundColor(style.getPopupBackgroundColor());
            expandedView = new TextView(getContext());
            expandedView.setTextSize(style
                .getMediaFullScreenCaptionFontSize());
            expandedView.setTextColor(style.getMediaFullScreenCaptionColor());
            expandedView.setTypeface(
                style.getMediaFullScreenCaptionFontType(),
                style.getMediaFullScreenCaptionFontStyle());
            expandedView
                .setBackgroundColor(style.getPopupBackgroundColor());
            expandedView.setText(((TextView) v).getText());
            expandedView.setGravity(Gravity.CENTER);

            captionScroll.addView(expandedView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams paramsCaptionScroll = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, floatHeight);
            paramsCaptionScroll.alignWithParent = true;
            paramsCaptionScroll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(captionScroll, paramsCaptionScroll);
            expandedView.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                captionScroll.setVisibility(View.GONE);
              }
            });
          }
        }
      });

    }
  }
}
