/*
 * Binds the four views of MessageCustomActivity to its fields and later clears them. bind creates
 * a MessageUnbinder, whose constructor finds each view by id in the source through the Finder and
 * stores it on the target. unbind sets those fields to null and drops the target reference, so a
 * second call throws IllegalStateException.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class MessageCustomActivity$$ViewBinder<T extends MessageCustomActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new MessageUnbinder<>(target, finder, source);
    }

    protected static class MessageUnbinder<T extends MessageCustomActivity> implements Unbinder {
        protected T target;

        protected MessageUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType requires the id to be present with the given type, and the
            // quoted text names the field in the error raised when it is not.
            target.messageViewPager = finder.findRequiredViewAsType(source, R.id.fire_message_viewpager, "field 'messageViewPager'", ViewPager.class);
            target.messageTablayout = finder.findRequiredViewAsType(source, R.id.fire_message_tablayout, "field 'messageTablayout'", TabLayout.class);
            target.selectMessageView = finder.findRequiredView(source, R.id.fire_message_select_rl, "field 'selectMessageView'");
            target.selectBackView = finder.findRequiredView(source, R.id.fire_message_back_select_iv, "field 'selectBackView'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.messageViewPager = null;
            target.messageTablayout = null;
            target.selectMessageView = null;
            target.selectBackView = null;
            // Clearing the target last is what makes the null check above reject any later unbind
            // call.
            this.target = null;
        }
    }
}
