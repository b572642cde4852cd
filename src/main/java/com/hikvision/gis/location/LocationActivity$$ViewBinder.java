/*
 * Wires LocationActivity's views and click handlers with ButterKnife. bind builds a BindingHolder,
 * whose constructor first lets the base map binder run. It then looks up each required view in
 * source, stores it into the activity's package-visible fields and attaches debouncing click
 * listeners that call the matching activity method. The holder keeps its own reference to every
 * view that got a listener, so unbind can later detach those listeners and drop the references
 * along with the activity's fields.
 */
package com.hikvision.gis.location;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hikvision.gis.R;
import com.hikvision.gis.uploadFire.base.BaseMapActivity$$ViewBinder;

public class LocationActivity$$ViewBinder<T extends LocationActivity> extends BaseMapActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned holder is the Unbinder; the caller must keep it and call unbind to release
        // the activity's views and listeners.
        return new LocationActivity$$ViewBinder.BindingHolder<>(target, finder, source);
    }

    protected static class BindingHolder<T extends LocationActivity> extends BaseMapActivity$$ViewBinder.BaseUnbinder<T> {
        /**
         * Views that received a click listener, held here only so unbind can clear it; the
         * again-location, zoom and back buttons have no matching field on the activity.
         */
        private View promptlyLocationView;
        private View mapTypeSwitchView;
        private View againLocationView;
        private View zoomInView;
        private View zoomOutView;
        private View backView;

        protected BindingHolder(T target, Finder finder, Object source) {
            super(target, finder, source);
            // findRequiredView fails with the quoted description when the id is absent, so every
            // id here must exist in the inflated content view. This single view serves both as the
            // locationView field and as the promptlyLocation click source.
            View view = finder.findRequiredView(source, R.id.location_tv_promptly_location, "field \'locationView\' and method \'promptlyLocation\'");
            target.locationView = view;
            promptlyLocationView = view;
            // Clicks go through ButterKnife's debouncing listener, so a rapid repeat tap is
            // dropped rather than running promptlyLocation twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.promptlyLocation();
                }
            });
            // The typed lookup also casts the view; the seconds fields are requested as EditText
            // while the degree and minute fields only need TextView, matching the activity's field
            // types.
            target.longitudeLimitTv = finder.findRequiredViewAsType(source, R.id.location_ed_longitude_limit, "field \'longitudeLimitTv\'", TextView.class);
            target.longitudeMinuteTv = finder.findRequiredViewAsType(source, R.id.location_ed_longitude_minute, "field \'longitudeMinuteTv\'", TextView.class);
            target.longitudeSecondTv = finder.findRequiredViewAsType(source, R.id.location_ed_longitude_second, "field \'longitudeSecondTv\'", EditText.class);
            target.latitudeLimitTv = finder.findRequiredViewAsType(source, R.id.location_ed_latitude_limit, "field \'latitudeLimitTv\'", TextView.class);
            target.latitudeMinuteTv = finder.findRequiredViewAsType(source, R.id.location_ed_latitude_minute, "field \'latitudeMinuteTv\'", TextView.class);
            target.latitudeSecondTv = finder.findRequiredViewAsType(source, R.id.location_ed_latitude_second, "field \'latitudeSecondTv\'", EditText.class);
            target.centerView = finder.findRequiredView(source, R.id.fire_location_layout_iv_icon, "field \'centerView\'");
            // The local view is reused for the map-type switch, which is likewise bound to both a
            // field and a handler.
            view = finder.findRequiredView(source, R.id.map_setting_mode_switch, "field \'mapTypeView\' and method \'changeMapType\'");
            target.mapTypeView = view;
            mapTypeSwitchView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.changeMapType();
                }
            });
            // From here on, views only get click handlers and are kept solely in this holder.
            View clickView = finder.findRequiredView(source, R.id.map_setting_location, "method \'againLocation\'");
            againLocationView = clickView;
            clickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.againLocation();
                }
            });
            clickView = finder.findRequiredView(source, R.id.map_setting_zoomIn, "method \'zoomIn\'");
            zoomInView = clickView;
            clickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.zoomIn();
                }
            });
            clickView = finder.findRequiredView(source, R.id.map_setting_zoomout, "method \'zoomOut\'");
            zoomOutView = clickView;
            clickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.zoomOut();
                }
            });
            clickView = finder.findRequiredView(source, R.id.location_iv_back, "method \'backfinish\'");
            backView = clickView;
            clickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.backfinish();
                }
            });
        }

        @Override
        public void unbind() {
            // The target is cast into a local before the base unbind runs, and the base bindings
            // are cleared before this class's own.
            LocationActivity target = (LocationActivity) this.target;
            super.unbind();
            target.locationView = null;
            target.longitudeLimitTv = null;
            target.longitudeMinuteTv = null;
            target.longitudeSecondTv = null;
            target.latitudeLimitTv = null;
            target.latitudeMinuteTv = null;
            target.latitudeSecondTv = null;
            target.centerView = null;
            target.mapTypeView = null;
            // Each listener is removed before its reference is dropped, so these views no longer
            // call into the finished activity.
            this.promptlyLocationView.setOnClickListener(null);
            this.promptlyLocationView = null;
            this.mapTypeSwitchView.setOnClickListener(null);
            this.mapTypeSwitchView = null;
            this.againLocationView.setOnClickListener(null);
            this.againLocationView = null;
            this.zoomInView.setOnClickListener(null);
            this.zoomInView = null;
            this.zoomOutView.setOnClickListener(null);
            this.zoomOutView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }
}
