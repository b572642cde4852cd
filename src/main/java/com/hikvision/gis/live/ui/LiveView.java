/*
 * Holds the play windows as children laid side by side, one page each, and pages between them with
 * a Scroller advanced in computeScroll. onTouchEvent feeds the optional GestureDetector unless PTZ
 * and 3D zoom are both on. Outside PTZ it then runs handleDragTouch, handleCoverTouch and
 * handleScrollTouch in turn on the shared currentScreen and scrollState. A PressTimeoutTask posted
 * on each press locks scrolling when the finger stays still for 300 ms; while locked, drags move
 * the current window vertically and report cover visibility, and release unlocks and restores it.
 * The lock is set only when longClickListener is non-null, so the locked branches call it
 * unchecked.
 */
package com.hikvision.gis.live.ui;

import android.app.Activity;
import android.content.Context;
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
 * 实况中播放窗口的容器ViewGroup, 负责播放窗口的手势处理和窗口容器内窗口的排列
 */
public class LiveView extends ViewGroup {
    public static final int STATE_MODE_A = 5;
    public static final int STATE_MODE_B = 6;

    /**
     * Simple class name, used as the log tag.
     */
    private final String className = this.getClass().getSimpleName();

    private Context context;
    private VelocityTracker velocityTracker = null;
    /**
     * Drives paging animations; snapToScreen, scrollToScreen and handleScrollTouch start or abort
     * it, and computeScroll applies its offset each frame.
     */
    public Scroller scroller = null;

    private int currentScreen = 0;//当前可见窗口
    private int initialScreen = 0;//初始显示的窗口

    /**
     * View-relative X where the last applied scroll step ended; it only advances when a step is
     * applied, so small moves accumulate until they pass MIN_MOVE_PX.
     */
    private float downX = 0;//上次滑动时的横坐标
    /**
     * Screen coordinates of the previous event, giving each move its own delta.
     */
    private float lastRawX = 0;//横坐标
    private float lastRawY = 0;//纵坐标
    /**
     * Screen coordinates of the press, used to measure total travel for the moved flag.
     */
    private float downRawX = 0;
    private float downRawY = 0;
    /**
     * Counted up on ACTION_DOWN and down by each PressTimeoutTask 300 ms later; a long press fires
     * only when the count returns to zero, so a second press within the window defers it to the
     * later task.
     */
    private int pressCount = 0;//记录按下的次数
    /**
     * Set once total travel exceeds MIN_MOVE_PX, and also on release so a pending timeout task
     * from a short tap does not fire.
     */
    private boolean moved;//是否滑动或者移动过
    private int scrollState = SCROLL_FREE;//播放窗口滑动状态

    private static final int SCROLL_LOCKED = 0;//播放窗口滑动锁定状态(不允许左右滑动，不允许提起按钮)
    private static final int SCROLL_FREE = 1;//播放窗口滑动自由状态(允许左右滑动，允许提起按钮)

    private static final int COVER_SHOWN = 3; //提起按钮显示
    private static final int COVER_HIDDEN = 4;//提起按钮隐藏
    /**
     * Tracks whether the last report to longClickListener was shown or hidden, so
     * onCoverVisibilityChanged fires only on transitions; release resets it to hidden without
     * reporting.
     */
    private int coverState = COVER_HIDDEN;

    private static final int MIN_MOVE_PX = 20;//播放窗口允许手势处理的最小滑动距离
    private static final int DRAG_DIVISOR = 10;

    private ViewChangeListener viewChangeListener = null;
    private GestureStateListener longClickListener = null;//手势监听
    private CoverButtonClickListener coverClickListener = null;//定制的提起按钮的短按事件
    private boolean ptzState = false;//是否处于云台手势操作中
    private boolean coverPressed = false;//记录短按提起按钮的状态

    private GestureDetector gestureDetector = null;
    private com.hikvision.gis.live.ui.NewLiveViewListener doubleClickListener = null;
    /**
     * Presses counted on the same page for DoubleClickChecker; a press on a different page
     * restarts it at 1.
     */
    private int clickCount = 0;   //点击数，用于判读第几次点击
    private int lastClickedScreen = 0; //记录上一次点击的窗口

    private boolean is3DZoomMode = false;
    public LiveView(Context context) {
        super(context);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        currentScreen = initialScreen;
        scroller = new Scroller(context);
        this.context = context;
    }

    //初始调用该方法布局初始化可视窗口
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Lays out only when the size or position changed; visible children are placed left to
        // right from x = 0 at their measured sizes, and GONE children take no slot, e.g. three
        // 1080 px children start at 0, 1080 and 2160.
        if (!changed) {
            return;
        }
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i=0; i<childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    public void disable3DZoomMode (){
        is3DZoomMode = false;
        Logger.debug(className,"set3DZoomMode(), is3DZoomMode:"+is3DZoomMode);
    }

    public void enable3DZoomMode(){
        is3DZoomMode = true;
        Logger.debug(className, "set3DZoomMode(), is3DZoomMode:" + is3DZoomMode);
    }

    public boolean is3DZoomMode(){
        return is3DZoomMode ;
    }

    public void setOnDoubleClickListener(com.hikvision.gis.live.ui.NewLiveViewListener listener){
        this.doubleClickListener = listener;
    }
    //测量需要绘制的窗口
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with this view's own specs, so each page fills the view, and the
        // scroll offset is then realigned to currentScreen, e.g. screen 2 at width 1080 scrolls to
        // 2160.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(currentScreen * width, 0);
    }

    public void snapToCurrentScreen() {
        // Rounds the offset to the nearest page: width 1080 and scrollX 1700 give (1700 + 540) /
        // 1080 = 2, while scrollX 1500 gives 1. A zero width skips snapping.
        final int width = getWidth();
        if (width > 0) {
            int whichScreen = (getScrollX() + (width / 2)) / width;
            snapToScreen(whichScreen);
        }
    }

    //setNormalOneScreen 回到初始窗口
    public void setInitScreenNo(int screenNo) {
        // Clamps to the valid range, giving 0 when there are no children; it does not scroll, so
        // the new page takes effect at the next measure.
        currentScreen = Math.max(0,Math.min(screenNo, getChildCount()-1));
    }

    //切换到特定窗口
    public void snapToScreen(int whichScreen) {

        // The context must be an Activity, because the target offset uses the display width
        // instead of this view's width.
        Activity activity = (Activity) context;
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
        int heigh = getWidth();
        Logger.debug(className, "snapToScreen(), width:"+heigh+"---index:"+whichScreen);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int dx = whichScreen * width - getScrollX();//使用屏幕宽度替换视频窗口宽度
        // Animation lasts |dx|/8 ms, e.g. 135 ms for a 1080 px move.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 8);
        currentScreen = whichScreen;
        invalidate();
        // Unlike scrollToScreen, this notifies viewChangeListener of the page reached.
        if (null != viewChangeListener) {
            viewChangeListener.onScreenSnapped(whichScreen);
            Logger.debug(className, "snapToScreen(), do it index:"+whichScreen);
        }
    }

    //用户通过滑动切换窗口
    public void scrollToScreen(int whichScreen) {

        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
        // Uses this view's width, unlike snapToScreen, and does not notify viewChangeListener.
        int dx = whichScreen * getWidth() - getScrollX();
        if(dx == 0) {  //宣告新的起点，强制停止上一个任务
            // When already on the page, any running animation is stopped; the second startScroll
            // replaces the first, leaving a zero-length scroll at the current offset.
            if(!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(getScrollX(), 0, 8, 0, Math.abs(8) / 8);
            scroller.startScroll(getScrollX(), 0, 0, 0, 0);
        } else {
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 8);
        }

        currentScreen = whichScreen;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    //强制停止当前动画，整个过程只会有一个mScroller在工作
    public void stopScroll() {
        if (null != scroller) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, apply its position and request another frame; this
        // repeats until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    //调用时机为当前窗口收到了ACTION_DOWN事件时，应该为当前的窗口设置消息监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug(className, "onTouchEvent()");


        // The detector is skipped only when PTZ and 3D zoom mode are both on.
        if(!ptzState || !is3DZoomMode) {
            if (null!=gestureDetector) {
                gestureDetector.onTouchEvent(event);
            }
        }


        // In PTZ state none of the handlers run, so paging, lifting and cover clicks are all
        // disabled.
        if(!ptzState) {
            //实现手势识别的两个效果：(1)滑动抬起按钮 （2）滑动翻页
            handleDragTouch(event);
            handleCoverTouch(event);
            handleScrollTouch(event);
        }

        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    //初步判定
    private boolean canScrollBy(int xMoved) {
        // xMoved is downX minus the current X, so a positive value means the finger moved left
        // toward a later page. Steps under MIN_MOVE_PX are refused, as are steps past an edge: at
        // scrollX 0 a negative step is refused, and with three 1080 px pages at scrollX 2160 a
        // positive one is.
        if(Math.abs(xMoved) < MIN_MOVE_PX) {
            return false;
        }
        return (getScrollX() > 0 || xMoved >= 0) && (getScrollX() < (getChildCount() -1) * getWidth() || xMoved <= 0);//滑动时补滑动
    }

    private boolean isMoved(float x, float y) {
        return Math.abs(x) > MIN_MOVE_PX || Math.abs(y) > MIN_MOVE_PX;
    }

    public void setOnViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setLongClickListener(GestureStateListener listener) {
        longClickListener = listener;
    }

    public void setLiveCoverButtonClickListner(CoverButtonClickListener listener) {
        coverClickListener = listener;
    }

    public void setGestureDetector(GestureDetector detector, MultiTouchDetector multiDetector) {
        gestureDetector = detector;
    }

    public void setPTZState(boolean state) {
        ptzState = state;
    }

    public void setOrientationType(int type) {
        Logger.debug(className, "orientationType :"+type);
    }

    private void handleScrollTouch(MotionEvent event) {
        int scrollMinWidth = 0;
        final int action = event.getAction();
        final float xPosition = event.getX(); //获取手势位移坐标x

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A tracker is obtained only if none is held, and the press becomes its first
                // sample.
                if (null == velocityTracker) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Stops any paging animation so the finger takes over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = xPosition;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(null != velocityTracker) {
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per 700 ms. With width 1080, a fling above 360 to the
                    // right goes back a page and one below -360 goes forward, when such a page
                    // exists; anything slower snaps to the nearest page.
                    velocityTracker.computeCurrentVelocity(700);
                    scrollMinWidth = (int) velocityTracker.getXVelocity();
                }
                if (scrollMinWidth > getWidth() / 3 && currentScreen >0) {
                    snapToScreen(currentScreen - 1);
                } else if (scrollMinWidth < -(getWidth() / 3) && currentScreen < (getChildCount() -1)) {
                    snapToScreen(currentScreen + 1);
                } else {
                    snapToCurrentScreen();
                }
                // Releases the tracker so the next press obtains a new one.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int xMoved = (int) (downX - xPosition);
                // Moves apply only while unlocked, and the tracker samples only the moves that
                // actually scrolled.
                if(canScrollBy(xMoved) && scrollState == SCROLL_FREE) {//解锁的状态下才能滑动
                    if(null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                    downX = xPosition;
                    scrollBy(xMoved, 0);
                }
                break;
        }
    }

    private void handleDragTouch(MotionEvent event) {
        final int action = event.getAction();
        // Press, move deltas and travel are all measured in screen coordinates.
        final float xPosition = event.getRawX();
        final float yPosition = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //双击
                if(lastClickedScreen != currentScreen){
                    clickCount = 1;
                }else {
                    clickCount++;
                }
                lastClickedScreen = currentScreen;
                pressCount++;
                lastRawX = xPosition;
                lastRawY = yPosition;
                downRawX = xPosition;
                downRawY = yPosition;
                moved = false;
                // Each press posts its own timeout task; see pressCount.
                postDelayed(new PressTimeoutTask(), 300);//300毫秒按下超时检测
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = xPosition - lastRawX;
                float moveY = yPosition - lastRawY;
                // The moved flag compares total travel from the press, not this event's delta.
                if(isMoved(xPosition - downRawX, yPosition - downRawY)) {
                    moved = true;
                }

                //滑动锁定状态下才可以移动
                if(scrollState == SCROLL_LOCKED) {//判断是否是滑动锁定
                    View screenView = getScreenView(currentScreen);
                    if(null != screenView) {//移动playview

                        // Shifts the current window by this event's vertical delta only;
                        // horizontal motion is ignored while locked.
                        moveView(screenView, (int)moveY);//只对抬起的垂直位置处理
                        invalidate();//刷新
                        // Crossing above -width/10, e.g. a top of -108 or less at width 1080,
                        // reports the cover shown; moving back below reports it hidden, each only
                        // on a state change.
                        if(screenView.getTop() <= (getWidth()/10) * -1) {//移动到区域1
                            if (coverState == COVER_HIDDEN) {
                                coverState = COVER_SHOWN;
                                longClickListener.onCoverVisibilityChanged(true);//整个layout就是一个button的展示位置
                            }
                        } else {//在区域2和区域3
                            if (coverState == COVER_SHOWN) {
                                coverState = COVER_HIDDEN;
                                longClickListener.onCoverVisibilityChanged(false);
                            }
                        }
                    }
                }

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlocking, the release callback and putting the window back at its page slot
                // happen only after a long press locked scrolling.
                if(scrollState == SCROLL_LOCKED) {//滑动锁定状态下抬起时解锁并复位
                    scrollState = SCROLL_FREE;
                    longClickListener.onTouchRelease();
                    resetScreenPosition(currentScreen);//复位
                    invalidate();
                }
                // Resets the cover state without notifying, and marks the gesture moved so a
                // still-pending timeout task cannot start a long press.
                coverState = COVER_HIDDEN;
                moved = true;
                break;

        }
    }

    class DoubleClickChecker implements Runnable{
        @Override
        public void run() {
            // Fires onDoubleClick only when exactly two presses were counted on the same page;
            // more than two resets the count without firing, and fewer leave it unchanged.
            if(clickCount ==2){
                clickCount = 0;
                doubleClickListener.onDoubleClick();
            }else if(clickCount > 2){
                clickCount = 0;
            }
        }
    }

    private void handleCoverTouch(MotionEvent event) {
        // A click reaches coverClickListener only when the press and the release both land
        // strictly inside the current page's cover add button.
        final int action = event.getAction();
        float xPosition = event.getX();
        float yPosition = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	View coverAddBtn = getCoverAddButton(currentScreen);
                ViewGroup coverLayout = getCoverLayout(currentScreen);
                ViewGroup frameLay = getFrameLayout(currentScreen);
                coverPressed = false;
                
                // A visible frame layout on the current page blocks cover presses.
                if (frameLay != null) {
					if (frameLay.getVisibility() == VISIBLE) {
						Logger.error(className, " frameLay is visible");
						return;
					}
				}
                int coverVisibility = View.INVISIBLE;
                // Defaulting to VISIBLE means a cover layout without this button is not blocked by
                // it; a hidden cover layout or hidden button blocks the press. This lookup uses
                // findViewById, while getCoverAddButton searches only the cover layout's direct
                // children.
                int buttonVisibility = View.VISIBLE;
                if (null != coverLayout) {
					coverVisibility = coverLayout.getVisibility();
					View button = coverLayout.findViewById(R.id.live_cover_add_btn);
					if (button != null) {
						buttonVisibility = button.getVisibility();
					}
					if (coverVisibility != View.VISIBLE
							|| buttonVisibility != View.VISIBLE) {
						Logger.error(className, " livercover invisible");
						return;
					}
					// Converts Y into the cover layout's coordinates so it can be compared with
					// the button's bounds; X is compared unchanged.
					yPosition = yPosition - coverLayout.getTop();

				}
                if(null != coverAddBtn) {
                    if(xPosition > coverAddBtn.getLeft() && xPosition < coverAddBtn.getRight()
                            && yPosition > coverAddBtn.getTop() && yPosition < coverAddBtn.getBottom()) {
                        coverPressed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never produces a click.
                coverPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                coverAddBtn = getCoverAddButton(currentScreen);
                coverLayout = getCoverLayout(currentScreen);
                // The release path does not recheck visibility; it relies on coverPressed having
                // been set only by a press that passed those checks.
                if (null != coverLayout) {
					yPosition = yPosition - coverLayout.getTop();
				}
                if(null != coverAddBtn) {
                    if(xPosition > coverAddBtn.getLeft() && xPosition < coverAddBtn.getRight()
                            && yPosition > coverAddBtn.getTop() && yPosition < coverAddBtn.getBottom()) {
                        if(null != coverClickListener && coverPressed) {
                            coverClickListener.onClick(coverAddBtn);
                            coverPressed = false;
                        }
                    }
                }
                break;
        }
    }

    //移动view, dx为视图移动向量
    private void moveView(View v, int dx) {
        // Moves the view vertically by the given amount, keeping its width, height and horizontal
        // bounds.
        v.layout(v.getLeft(), v.getTop() +dx, v.getRight(), v.getTop() + dx + v.getHeight());
        v.buildDrawingCache();
        v.invalidate();
    }

    private View getScreenView(int index) {
        View screenView = null;
        // Returns null for an index outside the children.
        if(index >= 0 && index <= (getChildCount()-1)){
            screenView = getChildAt(index);
        }
        return screenView;
    }

    /**
     * Searches only the page's direct children and keeps the last one with the cover layout id;
     * every page child must be a ViewGroup, since it is cast before the search.
     */
    private ViewGroup getCoverLayout(int index) {
    	 ViewGroup coverLayout = null;
        if(index >= 0 && index <= (getChildCount()-1)){
            ViewGroup screenView = (ViewGroup) getChildAt(index);
           
            for (int i = 0; i < screenView.getChildCount(); i++) {
				if (screenView.getChildAt(i).getId() == R.id.live_cove_layout) {
					coverLayout = (ViewGroup) screenView.getChildAt(i);
				}
			}
        }
        
        return coverLayout;
    }
    
    /**
     * Same search as getCoverLayout, for the frame layout id.
     */
    private ViewGroup getFrameLayout(int index) {
   	 ViewGroup frameLayout = null;
       if(index >= 0 && index <= (getChildCount()-1)){
           ViewGroup screenView = (ViewGroup) getChildAt(index);
          
           for (int i = 0; i < screenView.getChildCount(); i++) {
				if (screenView.getChildAt(i).getId() == R.id.live_view_item_frame) {
					frameLayout = (ViewGroup) screenView.getChildAt(i);
				}
			}
       }
       
       return frameLayout;
   }

    /**
     * Returns the first direct child with the add button id inside the last matching cover layout,
     * or null.
     */
    private View getCoverAddButton(int index) {
        View coverButton = null;
        if(index >= 0 && index <= (getChildCount()-1)){
            ViewGroup screenView = (ViewGroup) getChildAt(index);
            ViewGroup coverLayout = null;
            for (int i = 0; i < screenView.getChildCount(); i++) {
				if (screenView.getChildAt(i).getId() == R.id.live_cove_layout) {
					coverLayout = (ViewGroup) screenView.getChildAt(i);
				}
			}
            if (null != coverLayout) {
                for(int i=0; i<coverLayout.getChildCount(); i++) {
                    final View v = coverLayout.getChildAt(i);
                    if(v.getId() == R.id.live_cover_add_btn) {
                        return coverLayout.getChildAt(i);
                    }
                }
            }
        }
        return coverButton;
    }

    private void resetScreenPosition(int index) {
        // Puts the page back at index times its own width with top 0, which matches onLayout only
        // when all earlier pages are visible and share that width.
        if(index >= 0 && index <= (getChildCount()-1)){
            View v = getChildAt(index);
            int scrWidth = v.getWidth();
            int left = index *scrWidth;
            int top = 0;
            int right = left + scrWidth;
            int bottom = top + v.getHeight();
            v.layout(left, top, right, bottom);
            v.invalidate();
        }
    }

    //粗略判断手势按下的时间，启动选中状态抬起播放窗口和云台手势面板
    class PressTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Each task undoes its own press count; a long press starts only if no later press is
            // still pending and the finger has neither moved past MIN_MOVE_PX nor been released.
            pressCount--;
            //pressCount=0说明在超时时间到了时手指松开了,没有移动
            //move-lock状态一定是由点击屏幕右键导致的
            if(pressCount <= 0 && !moved) {
                if(longClickListener != null) {
                    scrollState = SCROLL_LOCKED;
                    longClickListener.onLongPress();//启动长按显示云台
                }
            }
        }
    }

    //窗口切换监听
    public interface ViewChangeListener {
        /**
         * Of these callbacks this view calls only onScreenSnapped, from snapToScreen.
         */
        void onCoverStateChanged(boolean coverShown);
        void onScreenSnapped(int screenIndex);
        void onZoom3D(int screenIndex, int downX, int downY, int upX, int upY);
    }
    //长按、上下拖动和手指抬起时的状态变化监听
    public interface GestureStateListener {
        /**
         * onLongPress comes from PressTimeoutTask; the other two come from handleDragTouch while
         * scrolling is locked.
         */
        void onLongPress();
        void onCoverVisibilityChanged(boolean coverShown);
        void onTouchRelease();
    }
    //点击抬起按钮的接口
    public interface CoverButtonClickListener {
        /**
         * Receives the add button view that was clicked.
         */
        public void onClick(View v);
    }

}
