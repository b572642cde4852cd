/*
 * Wires the location activity's views and click handlers through ButterKnife, on top of what the
 * base map binder binds. bind returns an ActivityUnbinder whose constructor looks up each view,
 * stores three of them in the activity's fields, and attaches click listeners that call the
 * matching activity methods. unbind later detaches those listeners and clears the fields, so it
 * must follow a completed bind.
 */
package com.hikvision.gis.uploadFire.nearby;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hikvision.gis.R;
import com.hikvision.gis.uploadFire.base.BaseMapActivity$$ViewBinder;

public class LoactionNearbyActivity$$ViewBinder<T extends LoactionNearbyActivity> extends BaseMapActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new LoactionNearbyActivity$$ViewBinder.ActivityUnbinder<T>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends LoactionNearbyActivity> extends BaseMapActivity$$ViewBinder.BaseUnbinder<T> {
        /**
         * These views are kept only so that unbind can remove their listeners; mapTypeSwitch is
         * the same view as the activity's mapTypeView.
         */
        private View mapTypeSwitch;
        private View locationButton;
        private View zoomInButton;
        private View zoomOutButton;
        private View backButton;
        private View sureButton;
        private View searchIcon;

        /**
         * findRequiredView throws if a view id is missing from source, and the quoted description
         * names the field or method in the message. target is final because every listener below
         * captures it.
         */
        protected ActivityUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            target.locationView = finder.findRequiredView(source, R.id.fire_location_layout_iv_icon, "field 'locationView'");
            target.nearbyPOIRecyclerview = finder.findRequiredViewAsType(source, R.id.fire_location_nearby, "field 'nearbyPOIRecyclerview'", RecyclerView.class);
            // This one view both fills mapTypeView and triggers changeMapType, so it is stored in
            // both places.
            View view = finder.findRequiredView(source, R.id.map_setting_mode_switch, "field 'mapTypeView' and method 'changeMapType'");
            target.mapTypeView = view;
            mapTypeSwitch = view;
            // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable
            // runs, so a quick double tap calls changeMapType once; every button below behaves the
            // same way.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.changeMapType();
                }
            });
            searchIcon = finder.findRequiredView(source, R.id.fire_location_search_iv, "method 'openMapSearchActivity'");
            searchIcon.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.openMapSearchActivity();
                }
            });
            locationButton = finder.findRequiredView(source, R.id.map_setting_location, "method 'againLocation'");
            locationButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.againLocation();
                }
            });
            zoomInButton = finder.findRequiredView(source, R.id.map_setting_zoomIn, "method 'zoomIn'");
            zoomInButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.zoomIn();
                }
            });
            zoomOutButton = finder.findRequiredView(source, R.id.map_setting_zoomout, "method 'zoomOut'");
            zoomOutButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.zoomOut();
                }
            });
            backButton = finder.findRequiredView(source, R.id.location_iv_back, "method 'backfinish'");
            backButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.backfinish();
                }
            });
            // Confirm button: sureFinish returns the map centre to the caller.
            sureButton = finder.findRequiredView(source, R.id.fire_location_sure_tv, "method 'sureFinish'");
            sureButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.sureFinish();
                }
            });
        }

        /**
         * target is read into a local before the base unbind runs, and the activity fields are
         * cleared through that local. Removing each listener drops the anonymous listener's hold
         * on the activity. unbind must run only once, because the view fields are null afterwards.
         */
        @Override
        public void unbind() {
            T target = this.target;
            super.unbind();
            target.locationView = null;
            target.nearbyPOIRecyclerview = null;
            target.mapTypeView = null;
            mapTypeSwitch.setOnClickListener(null);
            mapTypeSwitch = null;
            searchIcon.setOnClickListener(null);
            searchIcon = null;
            locationButton.setOnClickListener(null);
            locationButton = null;
            zoomInButton.setOnClickListener(null);
            zoomInButton = null;
            zoomOutButton.setOnClickListener(null);
            zoomOutButton = null;
            backButton.setOnClickListener(null);
            backButton = null;
            sureButton.setOnClickListener(null);
            sureButton = null;
        }
    }
}
