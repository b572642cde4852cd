/*
 * Binds hierarchyView and selectLocateTv of ProviceAndCitySelectActivity to the layout and sends
 * debounced clicks on the back icon to backfinish. Each bind call makes one binding. unbind clears
 * both fields, detaches the listener and refuses a second call.
 */
package com.hikvision.gis.uploadFire.upload;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.energy.hierarchy.HierarchyView;
import com.hikvision.gis.R;

public class ProviceAndCitySelectActivity$$ViewBinder<T extends ProviceAndCitySelectActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new ProvinceSelectBinding<>(target, finder, source);
	}

	protected static class ProvinceSelectBinding<T extends ProviceAndCitySelectActivity> implements Unbinder {
		protected T target;

		private View backView;

		protected ProvinceSelectBinding(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			// These required lookups fail at bind time if the id is absent, and the quoted text
			// names the member in the error.
			target.hierarchyView = finder.findRequiredViewAsType(source, R.id.upload_hierarchyView_provice, "field 'hierarchyView'", HierarchyView.class);
			target.selectLocateTv = finder.findRequiredViewAsType(source, R.id.upload_provice_tv_select_locate, "field 'selectLocateTv'", TextView.class);
			view = finder.findRequiredView(source, R.id.provice_select_iv_back, "method 'backfinish'");
			backView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.backfinish();
				}
			});
		}

		@Override public void unbind() {
			T target = this.target;
			// target is cleared at the end of unbind, which is how a repeated call is detected.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.hierarchyView = null;
			target.selectLocateTv = null;

			// The anonymous listener holds the activity, so it is removed before the view
			// reference is dropped.
			backView.setOnClickListener(null);
			backView = null;

			this.target = null;
		}
	}
}
