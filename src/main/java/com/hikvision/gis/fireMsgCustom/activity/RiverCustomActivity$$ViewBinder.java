/*
 * Binds the views of the RiverCustomActivity layout onto the activity's fields through Butter
 * Knife's Finder, wires two click handlers, and undoes all of it on unbind. bind only creates an
 * ActivityUnbinder, and its constructor does every lookup right away. Each lookup is a required
 * one, so a missing id makes binding fail instead of leaving a field null. The unbinder keeps the
 * target and the two clickable views so that unbind can clear the fields and detach the listeners.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;
import com.hikvision.gis.fire.ui.ClipViewPager;

public class RiverCustomActivity$$ViewBinder<T extends RiverCustomActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The returned Unbinder is the only handle that can clear these bindings, so the caller
        // must keep it and call unbind once when the views go away.
        return new ActivityUnbinder<>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends RiverCustomActivity> implements Unbinder {
        protected T target;

        /**
         * Kept so unbind can remove the replay click listener, because the activity has no field
         * that holds this view.
         */
        private View viewReplay;

        private View viewLookVideo;

        protected ActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ClipViewPager.class);
            target.mLlLocation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_details_locate_ll, "field 'mLlLocation'", LinearLayout.class);
            target.mTvLocation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_details_locate_tv, "field 'mTvLocation'", TextView.class);
            target.mTvDistance = finder.findRequiredViewAsType(source, R.id.fire_message_custom_details_distance_tv, "field 'mTvDistance'", TextView.class);
            target.mTvContent = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_content_tv, "field 'mTvContent'", TextView.class);
            target.mTvStatus = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_status_tv, "field 'mTvStatus'", TextView.class);
            target.mTvFireMsg = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_firemsg_tv, "field 'mTvFireMsg'", TextView.class);
            target.mLlSign = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_sign_ll, "field 'mLlSign'", LinearLayout.class);
            target.mLlFeedBack = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_feedback_ll, "field 'mLlFeedBack'", LinearLayout.class);
            target.mRvSign = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_sign_rv, "field 'mRvSign'", RecyclerView.class);
            target.mRvFeedBack = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_feedback_rv, "field 'mRvFeedBack'", RecyclerView.class);
            target.mTvSign = finder.findRequiredViewAsType(source, R.id.fire_message_detials_custom_sign_tv, "field 'mTvSign'", TextView.class);
            target.mTvFeedBack = finder.findRequiredViewAsType(source, R.id.fire_message_detials_custom_feedback_tv, "field 'mTvFeedBack'", TextView.class);
            target.mTvHandle = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_handle_tv, "field 'mTvHandle'", TextView.class);
            target.mTvMore = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_more_tv, "field 'mTvMore'", TextView.class);
            target.mLLNavigation = finder.findRequiredViewAsType(source, R.id.fire_message_custom_details_navigation_ll, "field 'mLLNavigation'", LinearLayout.class);
            target.mRlReload = finder.findRequiredViewAsType(source, R.id.reload_rl, "field 'mRlReload'", RelativeLayout.class);
            // Views bound only for clicks use findRequiredView without a cast, and the quoted text
            // names the handler method so a failure message points at it.
            view = finder.findRequiredView(source, R.id.fire_message_details_custom_replay_ll, "method 'onClickReplay'");
            viewReplay = view;
            // DebouncingOnClickListener drops a click that arrives right after another, so a quick
            // double tap calls onClickReplay once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickReplay();
                }
            });
            view = finder.findRequiredView(source, R.id.fire_message_details_custom_lookvideo_ll, "method 'onClickVideo'");
            viewLookVideo = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickVideo();
                }
            });
        }

        @Override
        public void unbind() {
            T t = this.target;
            // target doubles as the bound flag and is cleared last, so a second unbind reaches
            // this check and throws.
            if (t == null) throw new IllegalStateException("Bindings already cleared.");


            t.mViewPager = null;
            t.mLlLocation = null;
            t.mTvLocation = null;
            t.mTvDistance = null;
            t.mTvContent = null;
            t.mTvStatus = null;
            t.mTvFireMsg = null;
            t.mLlSign = null;
            t.mLlFeedBack = null;
            t.mRvSign = null;
            t.mRvFeedBack = null;
            t.mTvSign = null;
            t.mTvFeedBack = null;
            t.mTvHandle = null;
            t.mTvMore = null;
            t.mLLNavigation = null;
            t.mRlReload = null;

            // Listeners are removed through the views saved in this unbinder, so this step does
            // not depend on the activity fields nulled above.
            viewReplay.setOnClickListener(null);
            viewReplay = null;
            viewLookVideo.setOnClickListener(null);
            viewLookVideo = null;

            this.target = null;
        }
    }
}
