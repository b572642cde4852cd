/*
 * A ViewPager that keeps the user from settling on the first or last page. Touch dispatch drops
 * rightward drags while page 1 is current and leftward drags while the second-to-last page is
 * current. A page-change listener, installed by the constructor, also jumps from page 0 to page 1
 * and from the last page to the second-to-last. downX holds the gesture's starting x and is shared
 * by both checks. setSpeedScroller swaps ViewPager's private scroller by reflection to change how
 * long one page switch takes.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.hikvision.gis.fire.animation.FixedSpeedScroller;

import java.lang.reflect.Field;

public class ClipViewPager extends ViewPager {

	int downX = -1;// 按下时的x坐标

	public ClipViewPager(Context context) {
		this(context, null);
	}

	/**
	 * Context+AttributeSet即可以让View被xml初始化
	 * @param context
	 * @param attrs
	 */
	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the listener that snaps back from the end pages; a later call to
		// setOnPageChangeListener from outside would replace it.
		this.setOnPageChangeListener();
	}

	/**
	 * 事件分发 决定事件是否继续分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		/**
		 * 当前选中的是第1页且用户手指向右滑动时，不分发该事件，ViewPager 不能完成滑动
		 */

		if (getCurrentItem() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				downX = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the DOWN arrived while another page was current, the first MOVE becomes the
				// baseline, so that move has a delta of 0 and is still dispatched.
				if (downX == -1) {
					downX = (int) event.getX();
				}
				// X轴方向 手指当前位置-按下去的点>0 向右滑
				if (event.getX() - downX > 0) {
					// The pager never receives this move, so it cannot scroll toward page 0; e.g.
					// downX 100 and x 130 gives 30 > 0, which is dropped.
					return false;// 向右滑动，不分发事件
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				break;
			default:
				break;
			}
		}
		// An adapter must already be set when touches arrive. With 3 pages, page 1 is also the
		// second-to-last, so both drag directions are blocked there.
		int mCount = getAdapter().getCount();
		// 当前选中的是倒数第二页且手指向左滑动时，不分发该事件
		if (getCurrentItem() == mCount - 2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				downX = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downX == -1) {
					downX = (int) event.getX();
				}
				// X轴方向 手指当前位置-按下去的点 <0 向左滑
				if (event.getX() - downX < 0) {
					return false;// 向左滑动，不分发事件
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				break;
			default:
				break;
			}
		}
		// Any event not dropped above, on any page, reaches normal ViewPager handling.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 根据事件的坐标, 得到包含该点的孩子View对象
	 * */
	private View viewOfClickOnScreen(MotionEvent ev) {
		int childCount = getChildCount();
		int[] location = new int[2];
		View child;

		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			child.getLocationOnScreen(location);

			// 点击view占据的矩形的边界
			int xmin = location[0];
			int ymin = getTop();
			int xmax = xmin + child.getWidth();
			int ymax = getBottom();

			// 事件点的坐标
			float x = ev.getX();
			float y = ev.getY();

			if (x > xmin && x < xmax && y > ymin && y < ymax) {
				return child;
			}
		}

		return null;
	}

	/**
	 * 用于外部调用,设置ViewPager切换一页动画滚动的时长
	 * 
	 * @param duration
	 *            切换一页滚动的时长
	 */
	public void setSpeedScroller(int duration) {
		// If the field lookup or assignment fails, the exception is swallowed and the pager keeps
		// its existing scroller.
		try {
			// mScroller is the private scroller field declared in the support ViewPager, reached
			// by reflection.
			Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					getContext(), new AccelerateInterpolator());
			mScrollerField.set(this, mScroller);
			mScroller.setDuration(duration);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 设置第一个和最后一个默认的显示位置
	 */
	private void setOnPageChangeListener() {
		this.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 在滚动到第一页时，跳转到第二页；
				// 在滚动到最后一页时，跳转到倒数第二页。
				if (position == 0) {
					// false makes the jump immediate, so the end page is never shown at rest.
					setCurrentItem(1, false);
				} else if (position == getAdapter().getCount() - 1) {
					setCurrentItem(getAdapter().getCount() - 2, false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
