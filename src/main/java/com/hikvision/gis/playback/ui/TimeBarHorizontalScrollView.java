/*
 * A horizontal scroll view that reports scroll changes, the start of a drag and the end of
 * scrolling to one listener. It registers itself as its own touch listener to track dragging. When
 * a drag ends, it posts a message, and the handler then polls the scroll position every 100 ms
 * until it stops changing. Disabling it makes the view consume touches.
 */
package com.hikvision.gis.playback.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TimeBarHorizontalScrollView extends HorizontalScrollView implements
		View.OnTouchListener {
	
	/**
	 * The what code that tells the handler to run checkScrollStopped.
	 */
	private static final int SCROLL_CHECK_MESSAGE = 0x0110;
	
	private boolean enabled = true;
	/**
	 * The scroll position from the previous poll; it is kept between gestures.
	 */
	private int lastScrollX = 0;
	private ScrollListener listener;
	private boolean dragging = false;
	
	
	private Handler handler;

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOnTouchListener(this);
		// A Handler built without a Looper binds to the constructing thread, so the polls run on
		// that thread.
		handler = new Handler() {  
	          
	        @Override
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	                case SCROLL_CHECK_MESSAGE:  
	                	checkScrollStopped();
	                    break;  
	                default:  
	                    break;  
	            }  
	        }  
	  
	    };
	}
	
	
	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public void setTimeScrollBarScrollListener(ScrollListener ttl) {
		this.listener = ttl;
	}

	// While disabled the touch is consumed so the view does not scroll.
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;
		if (enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Only the first MOVE after a DOWN fires onDragStart.
				if (!dragging) {
					if (listener != null)
						listener.onDragStart(this);
					
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (dragging) {
					final Message message = new Message();
					message.what = SCROLL_CHECK_MESSAGE;  
					
					// Removing pending checks first keeps a single polling chain alive. For
					// example, scrollX 300 then 340 reschedules, and 340 again reports the stop.
					handler.removeMessages(SCROLL_CHECK_MESSAGE);  
					handler.sendMessage(message);
				}
				break;
			default:
				break;
			}
			// Returning false lets HorizontalScrollView handle the touch and scroll normally.
			consumed = false;
		}
		return consumed;
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
		if (listener != null)
			listener.onScrolled(l, t, oldl, oldt, this);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	// Re-checks every 100 ms until the scroll position no longer changes.
	private void checkScrollStopped() {
		int scrollX = getScrollX();
		// If nothing moved since the last poll, for instance after a drag that ends where the
		// previous stop was, the stop is reported on the first check.
		if (lastScrollX == scrollX) {
			if (listener != null)
				listener.onScrollStopped(this);
		} else {
			lastScrollX = scrollX;
			handler.removeMessages(SCROLL_CHECK_MESSAGE);  
			handler.sendMessageDelayed(handler.obtainMessage(SCROLL_CHECK_MESSAGE),100);
		}
	}
	
	
	public static interface ScrollListener {
		public void onScrolled(int l, int t,
							   int oldl, int oldt,
							   HorizontalScrollView v);
		public void onDragStart(HorizontalScrollView v);
		public void onScrollStopped(HorizontalScrollView v);
	}
	
}
