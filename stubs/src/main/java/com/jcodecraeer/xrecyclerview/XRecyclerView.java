// Small working replacement for XRecyclerView (com.jcodecraeer, not served): a RecyclerView that calls its
// LoadingListener's refresh() when the user pulls down at the top and loadMore() when the list reaches its end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub adds no refresh header or loading footer view and shows no pull animation, unlike the
 * library's XRecyclerView; the list only calls its listener's methods.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void refresh();

        void loadMore();
    }

    private final float pullDistance;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean scrolledDown;
    private float downY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Refresh here needs a fixed 60 dp of finger travel, judged only when the finger lifts
        // (120 px at density 2), with no header dragged along, unlike the library, which refreshes
        // once its pulled-out header passes its own height.
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    /** Ends the refresh or the loading of more that is under way. */
    public void e() {
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float moved = ev.getY() - downY;
            if (moved > pullDistance && !canScrollVertically(-1)) {
                startRefresh();
            } else if (moved < -pullDistance && !canScrollVertically(1)) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            scrolledDown = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if (scrolledDown && !canScrollVertically(1)) {
                startLoadMore();
            }
            scrolledDown = false;
        }
    }

    private void startRefresh() {
        if (listener != null && pullRefreshEnabled && !refreshing) {
            // A refresh starts the list over, so more may come again.
            refreshing = true;
            noMore = false;
            listener.refresh();
        }
    }

    private void startLoadMore() {
        if (listener != null && loadingMoreEnabled && !noMore && !refreshing && !loadingMore
                && getAdapter() != null && getAdapter().getItemCount() > 0) {
            loadingMore = true;
            listener.loadMore();
        }
    }

    /** Draws the drawable as a line under each item but the last. */
    public class DividerItemDecoration extends ItemDecoration {
        private final Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        private int height() {
            return Math.max(1, divider.getIntrinsicHeight());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
                outRect.set(0, 0, 0, height());
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                    continue;
                }
                int top = child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height());
                divider.draw(c);
            }
        }
    }
}
