/*
 * Butter Knife binder for BaseMapActivity. bind returns a BaseUnbinder whose constructor looks up
 * R.id.map_view in source and stores it in target.mapView. unbind clears both the field and the
 * unbinder's target. Subclass binders can extend BaseUnbinder to bind more views.
 */
package com.hikvision.gis.uploadFire.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.hikvision.gis.R;

/**
 * Binds mapView; subclass binders extend BaseUnbinder and add their own views.
 */
public class BaseMapActivity$$ViewBinder<T extends BaseMapActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new BaseUnbinder<>(target, finder, source);
    }

    protected static class BaseUnbinder<T extends BaseMapActivity> implements Unbinder {
        protected T target;

        protected BaseUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails with the given field description when the layout has no
            // R.id.map_view.
            target.mapView = finder.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is cleared below, so a second unbind throws instead of running twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mapView = null;
            this.target = null;
        }
    }
}
