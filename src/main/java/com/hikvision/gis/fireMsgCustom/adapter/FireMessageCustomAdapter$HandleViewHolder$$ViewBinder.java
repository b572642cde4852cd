/*
 * Binds the ten view fields of a FireMessageCustomAdapter.HandleViewHolder to views found by id
 * under a source object, using ButterKnife's Finder, and returns an Unbinder that clears them
 * again. bind only builds the unbinder, whose constructor does every lookup at once; unbind later
 * nulls each field and may run only once per bind.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class FireMessageCustomAdapter$HandleViewHolder$$ViewBinder<T extends FireMessageCustomAdapter.HandleViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HandleViewHolderUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder so unbind can reach it; the reference is dropped at the end of unbind,
   * which marks the bindings as cleared.
   */
  protected static class HandleViewHolderUnbinder<T extends FireMessageCustomAdapter.HandleViewHolder> implements Unbinder {
    protected T target;

    protected HandleViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the id is absent under the source, and the quoted field name
      // goes into that error message. vRead and vDivider stay plain Views; the rest are cast to
      // their declared widget types.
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
      // A second unbind finds target already null and throws.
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

      this.target = null;
    }
  }
}
