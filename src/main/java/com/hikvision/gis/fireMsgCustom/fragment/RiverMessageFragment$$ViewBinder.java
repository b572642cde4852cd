package com.hikvision.gis.fireMsgCustom.fragment;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Binds the list, refresh button and reload layout views of the fragment by their ids.
 */
public class RiverMessageFragment$$ViewBinder<T extends RiverMessageFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new BindingHolder<>(target, finder, source);
    }

    protected static class BindingHolder<T extends RiverMessageFragment> implements Unbinder {
        protected T target;

        protected BindingHolder(T target, Finder finder, Object source) {
            this.target = target;

            target.messageRecyclerview = finder.findRequiredViewAsType(source, R.id.fire_message_recyclerview, "field 'messageRecyclerview'", XRecyclerView.class);
            target.refreshIb = finder.findRequiredViewAsType(source, R.id.fire_message_custom_ib, "field 'refreshIb'", ImageButton.class);
            target.mRlReload = finder.findRequiredViewAsType(source, R.id.reload_rl, "field 'mRlReload'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Clears the view fields so the fragment holds no views after unbinding.
                target.messageRecyclerview = null;
                target.refreshIb = null;
                target.mRlReload = null;

                this.target = null;
            }
        }
    }
}
