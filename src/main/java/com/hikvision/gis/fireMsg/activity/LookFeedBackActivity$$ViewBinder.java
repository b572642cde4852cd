/*
 * Binds LookFeedBackActivity's views through ButterKnife: bind builds a BindingHolder whose
 * constructor looks up the recycler view and the back button in source, stores the list into the
 * activity's field and wires the back button to finishBack. The holder is returned as the
 * Unbinder, and its unbind method undoes both bindings once.
 */
package com.hikvision.gis.fireMsg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class LookFeedBackActivity$$ViewBinder<T extends LookFeedBackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends LookFeedBackActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      target.lookFeedBackRecyclerView = finder.findRequiredViewAsType(source, R.id.look_feedback_recyclerview, "field 'lookFeedBackRecyclerView'", RecyclerView.class);
      View view;
      view = finder.findRequiredView(source, R.id.look_feedback_iv_back, "method 'finishBack'");
      backView = view;
      // The debouncing listener ignores further taps until it re-enables itself, so a quick double
      // tap runs finishBack only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.finishBack();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind nulls target at its end, so a second unbind call throws here.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.lookFeedBackRecyclerView = null;

      // Clearing the listener drops the anonymous listener's reference to target.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
