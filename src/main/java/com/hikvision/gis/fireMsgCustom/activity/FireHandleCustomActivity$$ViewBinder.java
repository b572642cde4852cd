/*
 * Binds the handling screen's content, picture list, reason group and fire-size fields to the
 * activity, and routes the back and commit clicks to onClickBack and onClickCommit. The same bind
 * and unbind contract as the feedback binder applies: required views must exist, clicks are
 * debounced, and unbind clears the fields, the listeners and the target once.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsgCustom.domain.RadioGroupEx;

public class FireHandleCustomActivity$$ViewBinder<T extends FireHandleCustomActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new HandleBinding<T>(target, finder, source);
  }

  protected static class HandleBinding<T extends FireHandleCustomActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View commitView;

    protected HandleBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mEtContent = finder.findRequiredViewAsType(source, R.id.fire_message_custom_handle_content_et, "field 'mEtContent'", EditText.class);
      target.mRvPic = finder.findRequiredViewAsType(source, R.id.fire_message_custom_handle_rv, "field 'mRvPic'", RecyclerView.class);
      // The reason group is looked up as RadioGroupEx; the activity later fills it with buttons
      // and reads checked ids from it.
      target.mRgeReason = finder.findRequiredViewAsType(source, R.id.fire_message_custom_handle_reason_rge, "field 'mRgeReason'", RadioGroupEx.class);
      target.mEtFireSize = finder.findRequiredViewAsType(source, R.id.fire_message_custom_handle_firesize_et, "field 'mEtFireSize'", EditText.class);
      // Back is bound to fire_feedback_rl_head, so a click anywhere on that view finishes the
      // activity.
      view = finder.findRequiredView(source, R.id.fire_feedback_rl_head, "method 'onClickBack'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickBack();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_message_custom_handle_commit_tv, "method 'onClickCommit'");
      commitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickCommit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the first one nulled the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEtContent = null;
      target.mRvPic = null;
      target.mRgeReason = null;
      target.mEtFireSize = null;

      backView.setOnClickListener(null);
      backView = null;
      commitView.setOnClickListener(null);
      commitView = null;

      this.target = null;
    }
  }
}
