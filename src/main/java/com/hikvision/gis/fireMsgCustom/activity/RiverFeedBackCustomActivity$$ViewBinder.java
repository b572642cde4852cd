/*
 * Binds the feedback screen's radio group, radio buttons, text field and picture list to the
 * fields of RiverFeedBackCustomActivity. Clicks on the back and commit views are routed to
 * finishBack and commit. FeedBackUnbinder keeps the two clickable views itself so that unbind can
 * detach their listeners. unbind then nulls every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class RiverFeedBackCustomActivity$$ViewBinder<T extends RiverFeedBackCustomActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new FeedBackUnbinder<>(target, finder, source);
    }

    protected static class FeedBackUnbinder<T extends RiverFeedBackCustomActivity> implements Unbinder {
        protected T target;
        /**
         * Held only so unbind can remove the click listener from this view.
         */
        private View backView;
        private View commitView;

        protected FeedBackUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            target.mRgFireMsg = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_firemsg_rg, "field 'mRgFireMsg'", RadioGroup.class);
            target.mRbArrive = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_arrive_rb, "field 'mRbArrive'", RadioButton.class);
            target.mRbOthers = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_others_rb, "field 'mRbOthers'", RadioButton.class);
            target.mEtContent = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_content_et, "field 'mEtContent'", EditText.class);
            target.mRvPic = finder.findRequiredViewAsType(source, R.id.fire_message_custom_feedback_rv, "field 'mRvPic'", RecyclerView.class);
            // Here the description names the method this view serves, for the error raised when
            // the id is absent.
            this.backView = finder.findRequiredView(source, R.id.fire_feedback_iv_back, "method 'finishBack'");
            // DebouncingOnClickListener ignores a second click that arrives before the main thread
            // has handled the first, so a quick double tap runs finishBack once.
            this.backView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishBack();
                }
            });
            this.commitView = finder.findRequiredView(source, R.id.fire_message_custom_feedback_commit_tv, "method 'commit'");
            // The same guard keeps a double tap from calling commit twice, which would send the
            // feedback twice.
            this.commitView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.commit();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mRgFireMsg = null;
            target.mRbArrive = null;
            target.mRbOthers = null;
            target.mEtContent = null;
            target.mRvPic = null;
            // Listeners are removed before the references are dropped, so the views no longer call
            // into a released activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.commitView.setOnClickListener(null);
            this.commitView = null;
            this.target = null;
        }
    }
}
