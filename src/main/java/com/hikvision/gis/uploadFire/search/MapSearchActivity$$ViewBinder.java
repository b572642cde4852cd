/*
 * Binds MapSearchActivity's search field and result list to the layout and sends debounced clicks
 * on the back and clear icons to backFinish and clearSearchView. bind builds one binding object
 * per call; it keeps the target and both clicked views so that unbind can undo the work. unbind
 * clears the fields, detaches both listeners and can succeed only once per binding.
 */
package com.hikvision.gis.uploadFire.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class MapSearchActivity$$ViewBinder<T extends MapSearchActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new MapSearchBinding<>(target, finder, source);
	}

	protected static class MapSearchBinding<T extends MapSearchActivity> implements Unbinder {
		protected T target;

		private View clearView;

		private View backView;

		/**
		 * Every lookup here is required, so a missing id fails during binding instead of leaving a
		 * null field. The description strings name the member in that failure message.
		 */
		protected MapSearchBinding(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			target.searchEd = finder.findRequiredViewAsType(source, R.id.map_search_search_content_ed, "field 'searchEd'", EditText.class);
			target.searchRecyclerView = finder.findRequiredViewAsType(source, R.id.map_search_recyclerview, "field 'searchRecyclerView'", RecyclerView.class);
			view = finder.findRequiredView(source, R.id.map_search_back_iv, "method 'backFinish'");
			backView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.backFinish();
				}
			});
			view = finder.findRequiredView(source, R.id.map_search_clear_iv, "method 'clearSearchView'");
			clearView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.clearSearchView();
				}
			});
		}

		@Override public void unbind() {
			T target = this.target;
			// target is nulled at the end of the first unbind, so a second call ends here with an
			// exception.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.searchEd = null;
			target.searchRecyclerView = null;

			// Each anonymous listener captures target, so it is detached before the reference is
			// dropped.
			backView.setOnClickListener(null);
			backView = null;
			clearView.setOnClickListener(null);
			clearView = null;

			this.target = null;
		}
	}
}
