/*
 * Fills the view fields of a HandleViewHolder from its item layout and clears them again. bind
 * returns a binding that looks up every field's view by resource id through the Finder during
 * construction, and unbind nulls the same ten fields and drops the target. The text passed with
 * each lookup names the field in the error raised when a required view is absent from the layout.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class RiverMessageCustomAdapter$HandleViewHolder$$ViewBinder<T extends RiverMessageCustomAdapter.HandleViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the handle used later to release these views.
    return new HandleViewHolderBinding<>(target, finder, source);
  }

  protected static class HandleViewHolderBinding<T extends RiverMessageCustomAdapter.HandleViewHolder> implements Unbinder {
    protected T target;

    protected HandleViewHolderBinding(T target, Finder finder, Object source) {
      // The target is kept so unbind can null its fields; the typed lookups also cast each view to
      // the declared widget class.
      this.target = target;

      target.vRead = finder.findRequiredView(source, R.id.fire_message_custom_handleover_read_v, "field 'vRead'");
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.fire_message_custom_status_tv, "field 'tvStatus'", TextView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.fire_message_custom_title_tv, "field 'tvTitle'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.fire_message_custom_time_tv, "field 'tvTime'", TextView.class);
      target.tvLocation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_locate_tv, "field 'tvLocation'", TextView.class);
      target.tvDistance = finder.findRequiredViewAsType(source, R.id.fire_message_custom_distance_tv, "field 'tvDistance'", TextView.class);
      target.tvFeedBack = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_tv, "field 'tvFeedBack'", TextView.class);
      target.tvHandleOver = finder.findRequiredViewAsType(source, R.id.fire_message_custom_handleover_tv, "field 'tvHandleOver'", TextView.class);
      target.vDivider = finder.findRequiredView(source, R.id.fire_message_custom_handleover_divider_v, "field 'vDivider'");
      target.llNavigation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_navigation_ll, "field 'llNavigation'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here because the first one already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vRead = null;
      target.tvStatus = null;
      target.tvTitle = null;
      target.tvTime = null;
      target.tvLocation = null;
      target.tvDistance = null;
      target.tvFeedBack = null;
      target.tvHandleOver = null;
      target.vDivider = null;
      target.llNavigation = null;

      // Clearing the target last marks this binding as used up.
      this.target = null;
    }
  }
}
