/*
 * Connects the map activity's controls to its fields and click handlers. bind creates a
 * MapBindings that looks up the mode-switch, zoom-in and zoom-out views in the source and stores
 * the mode switch in target.mapType. It attaches debounced listeners that call changeMapMode,
 * zoomInMap and zoomOutMap. MapBindings keeps the target and the three views so unbind can detach
 * them later, and it works only once: a second unbind finds the target cleared and throws.
 */
package com.hikvision.gis.route;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class MapBaseActivity$$ViewBinder<T extends MapBaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MapBindings<>(target, finder, source);
  }

  protected static class MapBindings<T extends MapBaseActivity> implements Unbinder {
    protected T target;

    private View modeSwitchView;

    private View zoomInView;

    private View zoomOutView;

    protected MapBindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from the source, and the description string
      // names the field and method that needed the view.
      view = finder.findRequiredView(source, R.id.map_setting_mode_switch, "field 'mapType' and method 'changeMapMode'");
      target.mapType = (ImageView) finder.castView(view, R.id.map_setting_mode_switch, "field 'mapType'");
      modeSwitchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.changeMapMode();
        }
      });
      view = finder.findRequiredView(source, R.id.map_setting_zoomIn, "method 'zoomInMap'");
      zoomInView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.zoomInMap();
        }
      });
      view = finder.findRequiredView(source, R.id.map_setting_zoomout, "method 'zoomOutMap'");
      zoomOutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.zoomOutMap();
        }
      });
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran; clearing the target last makes a repeat call throw
      // instead of touching the views that were already nulled.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mapType = null;

      modeSwitchView.setOnClickListener(null);
      modeSwitchView = null;
      zoomInView.setOnClickListener(null);
      zoomInView = null;
      zoomOutView.setOnClickListener(null);
      zoomOutView = null;

      this.target = null;
    }
  }
}
