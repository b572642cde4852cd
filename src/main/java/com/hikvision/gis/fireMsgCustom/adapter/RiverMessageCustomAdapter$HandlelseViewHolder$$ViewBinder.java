/*
 * Binds and releases the six view fields of a HandlelseViewHolder, working like the
 * HandleViewHolder binder but with the handlelse layout's ids. Lookups run through the Finder
 * during construction and fail when a required view is missing, and unbind nulls every field it
 * set.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class RiverMessageCustomAdapter$HandlelseViewHolder$$ViewBinder<T extends RiverMessageCustomAdapter.HandlelseViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HandlelseViewHolderBinding<>(target, finder, source);
  }

  protected static class HandlelseViewHolderBinding<T extends RiverMessageCustomAdapter.HandlelseViewHolder> implements Unbinder {
    protected T target;

    protected HandlelseViewHolderBinding(T target, Finder finder, Object source) {
      this.target = target;

      // vRead and vDivider are plain Views, so only the text fields are looked up with a cast to
      // TextView.
      target.vRead = finder.findRequiredView(source, R.id.fire_message_custom_handlelse_read_v, "field 'vRead'");
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.fire_message_custom_status_handlelse_tv, "field 'tvStatus'", TextView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.fire_message_custom_title_handlelse_tv, "field 'tvTitle'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.fire_message_custom_time_handlelse_tv, "field 'tvTime'", TextView.class);
      target.tvLocation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_locate_handlelse_tv, "field 'tvLocation'", TextView.class);
      target.vDivider = finder.findRequiredView(source, R.id.fire_message_custom_divider_handlelse_v, "field 'vDivider'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice throws, since the target reference is already gone after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vRead = null;
      target.tvStatus = null;
      target.tvTitle = null;
      target.tvTime = null;
      target.tvLocation = null;
      target.vDivider = null;

      // The binding drops its own reference to the holder once the fields are cleared.
      this.target = null;
    }
  }
}
