/*
 * Same binding scheme as the handle-row binder, applied to
 * FireMessageCustomAdapter.HandlelseViewHolder: six fields are looked up by id when bind
 * constructs the unbinder, and unbind sets them all back to null. This holder has no distance,
 * feedback, hand-over or navigation views, so only the read marker, status, title, time, location
 * and divider are wired.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class FireMessageCustomAdapter$HandlelseViewHolder$$ViewBinder<T extends FireMessageCustomAdapter.HandlelseViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HandlelseViewHolderUnbinder<>(target, finder, source);
  }

  protected static class HandlelseViewHolderUnbinder<T extends FireMessageCustomAdapter.HandlelseViewHolder> implements Unbinder {
    protected T target;

    protected HandlelseViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These ids differ from the handle-row ids, so a view lacking any of them makes its lookup
      // fail.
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vRead = null;
      target.tvStatus = null;
      target.tvTitle = null;
      target.tvTime = null;
      target.tvLocation = null;
      target.vDivider = null;

      // Clearing target makes any later unbind call throw.
      this.target = null;
    }
  }
}
