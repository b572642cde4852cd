/*
 * Connects the activity's annotated fields and click handlers to the views of its layout. bind
 * returns a ViewBinding whose constructor looks up each view by id through the Finder, stores it
 * in the target's field, and attaches click listeners that forward to the target's handler
 * methods. The binding keeps the target and every view that got a listener, so that unbind can
 * null the fields and detach those listeners afterwards. unbind is meant to run once; a second
 * call throws.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fire.ui.MyCustomScrollView;

/**
 * The type parameter lets a subclass of the activity reuse these bindings, because every field and
 * handler is reached through the FireCustomActivity bound.
 */
public class FireCustomActivity$$ViewBinder<T extends FireCustomActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Unbinder owns the bindings. The activity must call unbind on it once, before
    // its views go away.
    return new ViewBinding<>(target, finder, source);
  }

  protected static class ViewBinding<T extends FireCustomActivity> implements Unbinder {
    protected T target;

    /**
     * Each view that gets a listener is kept here, so unbind can still remove that listener after
     * the target's field has been nulled. The replay and video views have no target field at all,
     * so these fields are their only references.
     */
    private View viewConfirmAlarms;

    private View viewRepeatAlarms;

    private View viewConfirmNotAlarms;

    private View viewReplay;

    private View viewVideo;

    /**
     * Every lookup is required. A missing id or a view of the wrong type throws at once with the
     * quoted description, so the layout must contain all of these ids.
     */
    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each view that needs a listener, whether or not it also fills a field.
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
      // findRequiredView and castView are used here instead of findRequiredViewAsType because the
      // same view also receives a listener. The description names both the field and the handler
      // so that an error message points at both.
      view = finder.findRequiredView(source, R.id.fire_message_detials_custom_confirmAlarms_tv, "field 'mTvConfirmAlarms' and method 'onClickConfirmAlarms'");
      target.mTvConfirmAlarms = (TextView) finder.castView(view, R.id.fire_message_detials_custom_confirmAlarms_tv, "field 'mTvConfirmAlarms'");
      viewConfirmAlarms = view;
      // A debounced listener ignores a click that arrives before the previous debounced click has
      // finished being handled, so a quick double tap does not run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickConfirmAlarms();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_message_detials_custom_repeatAlarms_tv, "field 'mTvRepeatAlarms' and method 'onClickRepeatAlarms'");
      target.mTvRepeatAlarms = (TextView) finder.castView(view, R.id.fire_message_detials_custom_repeatAlarms_tv, "field 'mTvRepeatAlarms'");
      viewRepeatAlarms = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickRepeatAlarms();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_message_detials_custom_confirmNotAlarms_tv, "field 'mTvConfirmNotAlarms' and method 'onClickConifrmNotAlarms'");
      target.mTvConfirmNotAlarms = (TextView) finder.castView(view, R.id.fire_message_detials_custom_confirmNotAlarms_tv, "field 'mTvConfirmNotAlarms'");
      viewConfirmNotAlarms = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickConifrmNotAlarms();
        }
      });
      target.mTvFire = finder.findRequiredViewAsType(source, R.id.fire_message_details_custom_fire_tv, "field 'mTvFire'", TextView.class);
      target.mRl_relative_camera = finder.findRequiredViewAsType(source, R.id.rl_relative_camera, "field 'mRl_relative_camera'", RelativeLayout.class);
      target.mMyCustomScrollView = finder.findRequiredViewAsType(source, R.id.mycustomscrollview, "field 'mMyCustomScrollView'", MyCustomScrollView.class);
      target.item_bulletin_ryt = finder.findRequiredViewAsType(source, R.id.item_bulletin_ryt, "field 'item_bulletin_ryt'", LinearLayout.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
      // The replay and video layouts are bound only for their click handlers; no activity field
      // holds them.
      view = finder.findRequiredView(source, R.id.fire_message_details_custom_replay_ll, "method 'onClickReplay'");
      viewReplay = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickReplay();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_message_details_custom_lookvideo_ll, "method 'onClickVideo'");
      viewVideo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickVideo();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied to a local so that the check and the nulling below use the same value.
      T target = this.target;
      // The first unbind clears this.target, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the views be collected while the activity object is still
      // referenced.
      target.mViewPager = null;
      target.mLlLocation = null;
      target.mTvLocation = null;
      target.mTvDistance = null;
      target.mTvContent = null;
      target.mTvStatus = null;
      target.mTvFireMsg = null;
      target.mLlSign = null;
      target.mLlFeedBack = null;
      target.mRvSign = null;
      target.mRvFeedBack = null;
      target.mTvSign = null;
      target.mTvFeedBack = null;
      target.mTvHandle = null;
      target.mTvMore = null;
      target.mLLNavigation = null;
      target.mRlReload = null;
      target.mTvConfirmAlarms = null;
      target.mTvRepeatAlarms = null;
      target.mTvConfirmNotAlarms = null;
      target.mTvFire = null;
      target.mRl_relative_camera = null;
      target.mMyCustomScrollView = null;
      target.item_bulletin_ryt = null;
      target.scrollView = null;

      // The stored views still hold anonymous listeners that reference the target, so each
      // listener is removed before its view reference is dropped.
      viewConfirmAlarms.setOnClickListener(null);
      viewConfirmAlarms = null;
      viewRepeatAlarms.setOnClickListener(null);
      viewRepeatAlarms = null;
      viewConfirmNotAlarms.setOnClickListener(null);
      viewConfirmNotAlarms = null;
      viewReplay.setOnClickListener(null);
      viewReplay = null;
      viewVideo.setOnClickListener(null);
      viewVideo = null;

      // Cleared last; this is what makes a later unbind throw.
      this.target = null;
    }
  }
}
