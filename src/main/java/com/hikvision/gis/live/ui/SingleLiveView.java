/*
 * A horizontal pager of full-width children, each holding one live window, with currentScreen as
 * the index of the child shown. onMeasure gives every child this view's own size and scrolls to
 * currentScreen times the width, and onLayout lines the children up left to right. Outside PTZ
 * mode each touch goes first to cover-button click detection, then to the external
 * GestureDetector, then to drag and fling paging driven by a Scroller that computeScroll advances
 * frame by frame. In PTZ mode touches reach only the GestureDetector, and only while unlocked.
 * handleFrameTouch tracks a selection inside the current frame and reports its start and end
 * points, scaled to 0-255, through ViewChangeListener.onZoom3D.
 */
package com.hikvision.gis.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control2.MultiTouchDetector;

/**
 * @Description: 用于展示实况窗口
 */
public class SingleLiveView extends ViewGroup {

    /**
     * The simple class name, used as the log tag in handleCoverTouch.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Obtained on ACTION_DOWN, then recycled and set back to null on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker = null;

    /**
     * Drives the animated page snaps; computeScroll copies its position into the view's scroll
     * offset on each frame.
     */
    public Scroller scroller = null;
    /**
     * snapToScreen, scrollToScreen and setInitScreenNo clamp it to 0..childCount-1. onMeasure and
     * every child lookup use it as the index of the current child.
     */
    private int currentScreen = 0; // 当前显示的窗口位置
    /**
     * Always 0 here; initView copies it into currentScreen.
     */
    private int initScreenNo = 0;

    private float lastTouchX = 0;

    private Context context;

    /**
     * 用于voicetalk 3d选取画面
     */
    Paint mPaint;
    /**
     * Last touch point seen by handleFrameTouch; during a move its y is clamped to the frame's
     * selectable band.
     */
    private int currentX, currentY;// 当前鼠标位置

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_FING = 1;
    /**
     * Measured in pixels. canScrollBy refuses any horizontal delta shorter than this.
     */
    private static final int MIN_SCROLL_DISTANCE = 20;// 最小滚动距离，
    private static final int MIN_FLING_VELOCITY = 600;

    /**
     * handleScrollTouch scrolls on drag only while this equals SCROLL_STATE_FING. PressHoldTimer
     * sets it to SCROLL_STATE_IDLE, and nothing in this class sets it back.
     */
    private int scrollState = SCROLL_STATE_FING; // 表示是否正在动画中,初始化不为正在动画
    private ViewChangeListener mLiveViewListener = null; // 动作监听器
    private LongClickListener longClickListener = null;
    private CoverClickListener liveCoverClickListener = null;

    /**
     * Supplied through setGestureDetector; while it is null, onTouchEvent skips gesture handling.
     */
    private GestureDetector mGdureDetector = null;

    public static final int MODE_SIX = 6;
    public static final int MODE_FIVE = 5;
    /**
     * Flipped by toggleLock. In PTZ mode it stops touches from reaching the gesture detector.
     */
    private  boolean isLocked=false;

    /**
     * Called by ClickCountResetTask when exactly two clicks have been counted.
     */
    private com.hikvision.gis.live.ui.NewLiveViewListener doubleClickListener = null;

    /**
     * Set by setPTZState; it chooses which branch of onTouchEvent handles a touch.
     */
    private boolean ptzmode = false;
    /**
     * Pixel height of the name bar at the bottom of each frame. It is left out of the 3D selection
     * area and of the 0-255 height scaling.
     */
    int nameHeight;
    /**
     * 是否选中封面button标识
     */
    private boolean isCoverPressed = false;

    public SingleLiveView(Context context) {
        super(context);
        initView(context);
    }

    public SingleLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化滚动器与名称栏高度
     */
    private void initView(Context context) {
        currentScreen = initScreenNo;
        scroller = new Scroller(context);
        this.context = context;
        // getDimension returns a float in pixels, which is truncated to int here.
        nameHeight = (int) context.getResources().getDimension(R.dimen.live_view_name_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when this view's bounds changed; otherwise they keep
        // their earlier positions. GONE children take no horizontal space.
        if (changed) {

            final int childCount = getChildCount();
            int childLeft = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    final int childWidth = child.getMeasuredWidth();
                    child.layout(childLeft, 0, childLeft + childWidth,
                                    child.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    /**
     * @Title: toggleLock
     * @Description:切换锁定状态
     */
    public void toggleLock() {
        isLocked = !isLocked;
    }

    /**
     * @Title: isLocked
     * @Description:判断锁定
     */
    public boolean isLocked(){
        return  isLocked;
    }

    public void setOnDoubleClickListener(
            com.hikvision.gis.live.ui.NewLiveViewListener listener) {
        doubleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // Each child is measured with this view's own specs, so each child is one screen
                // wide.
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
            // Reapplies the page offset after every measure so the current screen stays in view
            // after a size change; with width 720 and screen 2 the scroll becomes 1440.
            scrollTo(currentScreen * width, 0);// 移动内容
        }
    }

    /**
     * change view
     */
    public void snapToNearestScreen() {
        // Rounds the scroll offset to the nearest page. With width 720 and scrollX 1000, (1000 +
        // 360) / 720 = 1, so it snaps to screen 1. With zero width nothing happens.
        final int screenWidth = getWidth();
        if (screenWidth > 0) {
            final int whichScreen = (getScrollX() + (screenWidth / 2))
                    / screenWidth;
            snapToScreen(whichScreen);
        }
    }

    /**
     * set init view
     *
     * @param screenNo
     */
    public void setInitScreenNo(int screenNo) {

        // Clamped to 0..childCount-1. With no children, min gives -1 and max lifts it to 0.
        int whichScreen = Math.min(screenNo, getChildCount() - 1);
        currentScreen = Math.max(0, whichScreen);
    }

    /**
     * set view
     *
     * @param screenNo
     */
    public void snapToScreen(int screenNo) {
        currentScreen = Math.min(screenNo, getChildCount() - 1);
        currentScreen = Math.max(0, currentScreen);

        // The page width here comes from the display through the Activity's window manager, not
        // from getWidth(), so the context must be an Activity.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        Logger.error("onDraw", "width:" + getWidth() + "---index:" + currentScreen);
        final int newX = screenWidth * currentScreen - getScrollX();

        // The duration is the distance divided by 8, in milliseconds: a 720 px move takes 90 ms,
        // and a zero move takes 0 ms.
        scroller.startScroll(getScrollX(), 0, newX, 0, Math.abs(newX) / 8);
        invalidate();

        if (mLiveViewListener != null) {
            Logger.error("onDraw", "snapToScreen do it index:" + currentScreen);
        }
    }

    /**
     * set view 单个view的左滑动
     */
    public void scrollToScreen(int screenNo) {
        currentScreen = Math.min(screenNo, getChildCount() - 1);
        currentScreen = Math.max(0, currentScreen);
        // Unlike snapToScreen, the page width here is the view's own width.
        final int newX = getWidth() * currentScreen - getScrollX();
        // Already on the target page. startScroll resets the Scroller each time it is called, so
        // only the second call takes effect: a 1 px move to the left lasting |-1| / 8 = 0 ms,
        // which still changes the offset and triggers a redraw.
        if (newX == 0) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(getScrollX(), 0, 8, 0,
                    Math.abs(8) / 8);
            scroller.startScroll(getScrollX(), 0, -1, 0,
                    Math.abs(-1) / 8);
        } else {
            // Example: width 720, moving from scroll 0 to screen 1 gives dx 720 over 720 / 8 = 90
            // ms.
            scroller.startScroll(getScrollX(), 0, newX, 0,
                    Math.abs(newX) / 8);
        }

        // The redraw leads to computeScroll, which is what actually moves the content.
        invalidate();
    }

    /**
     * @Title: setIsRefresh
     * @Description:对刷新屏幕进行设置
     */
    public void setIsRefresh(boolean isRefresh) {
        Logger.error("onTime", "setIsRefresh");
        invalidate();
    }

    /**
     * @Title: initPaint
     * @Description:初始化画笔
     */
    public void initPaint() {
        // The paint is created only once and kept: a red, 1 px, anti-aliased stroke.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setStyle(mPaint.getStyle().STROKE);
            mPaint.setStrokeWidth(1f);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
        }
    }

    /**
     * @Title:stopScroll
     * @Description:停止动画
     */
    public void stopScroll() {
        if (scroller != null) {
            // forceFinished stops the scroll where it is. abortAnimation, used on ACTION_DOWN,
            // jumps to the final position instead.
            scroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing. Each step applies the Scroller's current position
        // and requests another frame until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * @Description: Over - View#onTouchEvent(MotionEvent)
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In PTZ mode, cover clicks and paging are skipped entirely.
        if (ptzmode) {
            // 云台控制模式下，未锁定时才将事件交给手势处理
            if (!isLocked && mGdureDetector != null) {
                mGdureDetector.onTouchEvent(event);
            }
        } else {
            // The order matters: the cover check runs first on the raw event, then the gesture
            // detector, then paging.
            handleCoverTouch(event);
            // 将event传递给手势，主要针对于单击事件的判断
            if (mGdureDetector != null) {
                mGdureDetector.onTouchEvent(event);
            }
            // 滑动事件的处理。
            handleScrollTouch(event);
        }
        // Consuming every event, including ACTION_DOWN, keeps the MOVE, UP and CANCEL events of
        // the same gesture coming to this view.
        return true;
    }

    /**
     * 处理画面3D定位的触摸操作。
     *
     * @param event
     */
    public void handleFrameTouch(MotionEvent event) {
        // On ACTION_DOWN it records a start point if the press lands inside the current frame
        // above its name bar. On ACTION_MOVE it tracks the point and redraws. On ACTION_UP it
        // scales both points to 0-255 and reports them through onZoom3D.
        int current_x = (int) event.getX();
        int current_y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当前选中的View

                View frame = getFrameView(currentScreen);

                if (frame != null) {
                    Logger.error("onDrawTop", "top:" + frame.getTop() + "---bottom:" + frame.getBottom() + "---CURRENTY" + current_y);
                    currentX = current_x;
                    currentY = current_y;

                    if (frame != null) {
                        // 设定高度
                        int containerTop = frame.getTop();
                        int containerBottom = frame.getBottom()
                                - nameHeight;
                        // isRefresh is true only when the press y lies between the frame's top and
                        // its bottom minus nameHeight. That band is the only area where a
                        // selection can start.
                        if (current_y >= containerTop
                                && current_y <= containerBottom) {

                            isRefresh = true;

                        } else {
                            isRefresh = false;
                        }

                        if (isRefresh) {
                            downX = current_x;
                            downY = current_y;
                        }

                    }

                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (isRefresh) {
                    View frame1 = getFrameView(currentScreen);
                    if (frame1 != null) {
                        int containerTop = frame1.getTop();
                        int containerBottom = frame1.getBottom()
                                - nameHeight;
                        // Only y is clamped to the band; x is stored as it is.
                        if (current_y < containerTop) {
                            current_y = containerTop;
                        } else if (current_y > containerBottom) {
                            current_y = containerBottom;
                        }

                    }
                    currentX = current_x;
                    currentY = current_y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                // The ACTION_UP branch runs whether or not isRefresh is set. mLiveViewListener is
                // called here without a null check, so it must be set first.
                View frame2 = getFrameView(currentScreen);
                Logger.error("send3D", "downX:" + downX + "---downY:" + downY + "---upX:" + current_x
                        + "---upY:" + current_y);
                if (frame2 != null) {
                    // Example: with frame width 640, downX 320 becomes 127.5 (127 after the cast).
                    // With frame height 400 and nameHeight 40, y 180 becomes 180 * 255 / 360 =
                    // 127. The start point is scaled in float, the end point in integer
                    // arithmetic.
                    downX = downX * 255.0f / frame2.getWidth();
                    current_x = current_x * 255 / frame2.getWidth();
                    downY = downY * 255.0f / (frame2.getHeight() - nameHeight);
                    current_y = current_y * 255
                            / (frame2.getHeight() - nameHeight);
                    mLiveViewListener.onZoom3D(currentScreen, (int) downX,
                            (int) downY, current_x, current_y);
                }

                break;

        }

    }

    /**
     * 判断能否滚动
     *
     * @param screenWidth
     * @return
     */
    private boolean canScrollBy(int screenWidth) {
        // Example at scrollX 0: a delta of 30 is allowed, because it moves toward the next page. A
        // delta of -30 is refused at the left edge, and any delta of 19 px or less is refused. The
        // right limit is (childCount - 1) * width.
        if (Math.abs(screenWidth) >= MIN_SCROLL_DISTANCE
                && (getScrollX() > 0 || screenWidth >= 0)
                && (getScrollX() < (getChildCount() - 1) * getWidth() || screenWidth <= 0)) {// 到达边界，不能再向某方向移动
            return true;
        } else

            return false;
    }

    /**
     * 设置动作监听器。
     *
     */
    public void setOnViewChangeListener(ViewChangeListener l) {
        this.mLiveViewListener = l;

    }

    // 添加手势识别的监听器
    public void setLongClickListener(LongClickListener l) {
        this.longClickListener = l;
    }

    public void setLiveCoverButtonClickListner(CoverClickListener l) {
        this.liveCoverClickListener = l;
    }

    public void setGestureDetector(GestureDetector gd, MultiTouchDetector mtd) {
        this.mGdureDetector = gd;
    }

    public void setPTZState(boolean isOpenPTZ) {

        this.ptzmode = isOpenPTZ;
    }

    public void setOrientationType(int height) {
    }

    /**
     * Callbacks to the owner of the pager. onZoom3D receives the scaled start and end points from
     * handleFrameTouch.
     */
    public interface ViewChangeListener {
        void onScreenSelected(int view);

        void onZoom3D(int viewId, int downX, int downY, int currentX, int currentY);

        void onLockStateChanged(boolean isLocked);
    }

    /**
     * onLongPressTriggered is called from PressHoldTimer.
     */
    public interface LongClickListener {

        public void onPressStateChanged(boolean isLongPressed);

        public void onLongPressTriggered();

        public void onLongPressReleased();
    }

    /**
     * onClick receives the cover add button of the current screen.
     */
    public interface CoverClickListener {
        public void onClick(View V);
    }

    /**
     * 处理移动手势
     *
     * @param event
     */
    private void handleScrollTouch(MotionEvent event) {
        final int act = event.getAction();
        final float x = event.getX();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // A tracker is obtained only when none exists, and the DOWN event is added only
                // when the tracker is new.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                if (!scroller.isFinished()) {
                    // A running snap jumps to its end, so the new drag starts from a settled
                    // offset.
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward the next page.
                // lastTouchX is updated only when a scroll happens, so small moves add up until
                // they reach 20 px and then apply at once.
                int deltaX = (int) (lastTouchX - x);
                if (canScrollBy(deltaX)) {
                    if (scrollState == SCROLL_STATE_FING) {
                        if (velocityTracker != null)
                            velocityTracker.addMovement(event);
                        lastTouchX = x;
                        this.scrollBy(deltaX, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int velocityX = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, and velocityX is compared against
                    // 600 in those units. Slower releases fall through to snapToNearestScreen.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                }
                // A positive velocity means the finger moved right, which goes back one page. For
                // example, 800 px/s on screen 2 snaps to screen 1, but only if a previous or next
                // page exists.
                if (velocityX > MIN_FLING_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -MIN_FLING_VELOCITY
                        && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    snapToNearestScreen();
                }
                if (velocityTracker != null) {
                    // Recycling returns the tracker to the pool. Setting it to null makes the next
                    // ACTION_DOWN obtain a fresh one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理开启封面的点击事件。
     *
     * @param event
     */
    private void handleCoverTouch(MotionEvent event) {
        final int act = event.getAction();
        final float x = event.getX();
        float y = event.getY();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // All three lookups use the child at currentScreen; each returns null when it is
                // not found.
                View coverButton = getCoverButton(currentScreen);
                ViewGroup coverlayout = getCoverLayout(currentScreen);
                ViewGroup frame = getFrameLayout(currentScreen);
                isCoverPressed = false;
                /**
                 * 当前的View 发生位移时，求得该View的位置
                 *
                 */
                if (coverlayout != null) {
                    // No press is recorded if the cover layout or its add button is not visible.
                    if (coverlayout.getVisibility() != View.VISIBLE
                            || coverlayout
                            .findViewById(R.id.live_cover_add_btn)
                            .getVisibility() != View.VISIBLE) {
                        Logger.error(logTag, " livercover invisible");
                        return;
                    } else {// 设置相册按钮位移动态处理。

                        // Converts y into the cover layout's coordinates, because the button's top
                        // and bottom are measured from that parent.
                        y = y - coverlayout.getTop();
                    }
                }
                if (frame != null) {
                    // A visible frame layout over this screen also suppresses the cover press.
                    if (frame.getVisibility() == View.VISIBLE) {
                        Logger.error(logTag, " frameLay is visible");
                        return;
                    }
                }
                if (coverButton != null) {
                    // The press counts only when it falls strictly inside the button's bounds.
                    if (x > coverButton.getLeft() && x < coverButton.getRight()
                            && y > coverButton.getTop()) {
                        if (y < coverButton.getBottom()) {

                            isCoverPressed = true;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                View coverButton1 = getCoverButton(currentScreen);
                ViewGroup coverlayout1 = getCoverLayout(currentScreen);
                if (coverlayout1 != null) {
                    // The same y conversion as on ACTION_DOWN, here without the visibility checks.
                    y = y - coverlayout1.getTop();
                }
                if (coverButton1 != null) {
                    if (x > coverButton1.getLeft()
                            && x < coverButton1.getRight()) {
                        if (y > coverButton1
                                .getTop()
                                && y < coverButton1
                                .getBottom()) {

                            // The click fires only after a recorded press. The next press or
                            // ACTION_CANCEL clears isCoverPressed.
                            if (liveCoverClickListener != null && isCoverPressed) {
                                liveCoverClickListener.onClick(coverButton1);
                                isCoverPressed = false;
                            }
                        }

                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isCoverPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:

                break;

        }
    }

    /**
     * 当前手指按住的时间
     */
    private int pendingTicks = 0;

    /**
     * 用于判断是否触发长按处理
     */
    private boolean longPressFired = false;

    /**
     * Each run counts pendingTicks down by one. Once it reaches 0 or less, if no long press has
     * fired and a listener is set, it stops drag paging and calls onLongPressTriggered.
     */
    class PressHoldTimer implements Runnable {

        public PressHoldTimer() {

        }

        @Override
        public void run() {
            pendingTicks--;
            if (pendingTicks <= 0) {
                if (!longPressFired && longClickListener != null) {
                    scrollState = SCROLL_STATE_IDLE;
                    longClickListener.onLongPressTriggered();
                }
            }
        }

    }

    /**
     * 获取当前显示的CoverLayout。
     *
     * @param index
     * @return
     */
    private ViewGroup getCoverLayout(int index) {
        // Scans only the direct children of child index, and the last match wins. Both the child
        // and the matching view are cast to ViewGroup, so both must be ViewGroups. Returns null
        // when the index is out of range.
        ViewGroup coverlayout = null;
        if (index >= 0 && index <= this.getChildCount() - 1) {
            ViewGroup currentViewGroup = (ViewGroup) this.getChildAt(index);
            for (int i = 0; i < currentViewGroup.getChildCount(); i++) {
                if (currentViewGroup.getChildAt(i).getId() == R.id.live_cove_layout) {
                    coverlayout = (ViewGroup) currentViewGroup.getChildAt(i);
                }
            }

        }
        return coverlayout;
    }

    /**
     * 获取绘画对象。
     *
     * @param index
     * @return
     */
    private View getFrameView(int index) {
        View frame = null;

        if (index >= 0 && index <= this.getChildCount() - 1) {
            ViewGroup frameLayout = (ViewGroup) this.getChildAt(index);
            // findViewById searches the whole subtree of the child, unlike getFrameLayout, which
            // checks only direct children.
            frame = frameLayout.findViewById(R.id.live_view_item_frame);

        }

        return frame;
    }

    /**
     * 获取屏幕位置的容器。
     *
     * @param index
     * @return
     */
    private ViewGroup getFrameLayout(int index) {

        ViewGroup frameLayout = null;
        if (index >= 0 && index <= this.getChildCount() - 1) {
            // Only direct children are checked, and the matching view is cast to ViewGroup, so the
            // frame must be a ViewGroup here.
            ViewGroup currentViewGroup = (ViewGroup) this.getChildAt(index);
            for (int i = 0; i < currentViewGroup.getChildCount(); i++) {
                if (currentViewGroup.getChildAt(i).getId() == R.id.live_view_item_frame) {
                    frameLayout = (ViewGroup) currentViewGroup.getChildAt(i);
                }
            }

        }
        return frameLayout;

    }

    /**
     * 获取当前的封面
     *
     * @param index
     * @return
     */
    private View getCoverButton(int index) {
        View coverbutton = null;

        if (index >= 0 && index <= this.getChildCount() - 1) {
            ViewGroup currentViewGroup = (ViewGroup) this.getChildAt(index);
            ViewGroup coverlayout = null;
            // The last matching cover layout is used; inside it, the first matching add button is
            // returned.
            for (int i = 0; i < currentViewGroup.getChildCount(); i++) {
                if (currentViewGroup.getChildAt(i).getId() == R.id.live_cove_layout) {
                    coverlayout = (ViewGroup) currentViewGroup
                            .getChildAt(i);
                }
            }
            if (coverlayout != null)
                for (int i = 0; i < coverlayout.getChildCount(); i++) {
                    if (coverlayout.getChildAt(i).getId() == R.id.live_cover_add_btn) {
                        coverbutton = coverlayout.getChildAt(i);
                        break;
                    }
                }

        }
        return coverbutton;
    }

    /**
     * ClickCountResetTask reads this count and resets it.
     */
    private int clickCount = 0;

    /**
     * Exactly two counted clicks fire onDoubleClick and reset the count. More than two reset it
     * without a callback. Zero or one leave it unchanged. doubleClickListener must be set by the
     * time the count reaches 2.
     */
    class ClickCountResetTask implements Runnable {

        @Override
        public void run() {
            if (clickCount == 2) {
                clickCount = 0;
                doubleClickListener.onDoubleClick();
            } else if (clickCount > 2) {
                clickCount = 0;
            }
        }

    }

    /**
     * Set in handleFrameTouch on ACTION_DOWN. It decides whether ACTION_MOVE tracks the point.
     */
    boolean isRefresh;
    /**
     * The press start point. ACTION_UP overwrites it with the value scaled to 0-255.
     */
    float downX,downY;
}
