// Small working replacement for the PullToRefresh library's PullToRefreshBase (not served): wraps one scrolling view
// and tells an OnRefreshListener2 when the user pulls down at its top or up at its end.
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final float pullDistance;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        // The wrapper keeps the layout's id, so findViewById finds the wrapper and not the view inside.
        refreshableView.setId(NO_ID);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
            float moved = ev.getY() - downY;
            if (moved > pullDistance && !refreshableView.canScrollVertically(-1)) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            } else if (moved < -pullDistance && !refreshableView.canScrollVertically(1)) {
                refreshing = true;
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
