/*
 * Connects the feedback screen's widgets to its fields and click handlers when bind is called, and
 * undoes that in unbind. The constructor looks up each required view in the source and assigns it
 * to the activity's protected fields. It then wires the back and commit views to finishBack and
 * commit through debouncing listeners. It keeps those two views so unbind can detach their
 * listeners. Unbind then nulls every field it set and the target, so a second call throws.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class FireFeedBackCustomActivity$$ViewBinder<T extends FireFeedBackCustomActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FeedBackBinding<T>(target, finder, source);
  }

  protected static class FeedBackBinding<T extends FireFeedBackCustomActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View commitView;

    protected FeedBackBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail with the quoted field or method description in the error when the
      // view is missing or has another type, so the layout ids must match these fields.
      target.mRgFireMsg = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_firemsg_rg, "field 'mRgFireMsg'", RadioGroup.class);
      target.mRbArrive = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_arrive_rb, "field 'mRbArrive'", RadioButton.class);
      target.mRbOthers = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_others_rb, "field 'mRbOthers'", RadioButton.class);
      target.mCbNoPopedom = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_no_popedom_cb, "field 'mCbNoPopedom'", CheckBox.class);
      target.mEtContent = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_content_et, "field 'mEtContent'", EditText.class);
      target.mRvPic = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_rv, "field 'mRvPic'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.fire_feedback_iv_back, "method 'finishBack'");
      backView = view;
      // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap on back
      // or commit does not run the target method twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.finishBack();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_message_custom_feedback_commit_tv, "method 'commit'");
      commitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.commit();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Checked before anything is cleared, so a second unbind fails here instead of touching
      // views that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRgFireMsg = null;
      target.mRbArrive = null;
      target.mRbOthers = null;
      target.mCbNoPopedom = null;
      target.mEtContent = null;
      target.mRvPic = null;

      // Listeners are removed so these views no longer hold the anonymous classes, which reference
      // the activity.
      backView.setOnClickListener(null);
      backView = null;
      commitView.setOnClickListener(null);
      commitView = null;

      this.target = null;
    }
  }
}
