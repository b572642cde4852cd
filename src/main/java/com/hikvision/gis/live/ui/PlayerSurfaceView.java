/*
 * Wraps a translucent SurfaceView that registers itself as its holder's callback and forwards
 * surface creation, changes and destruction to one SurfaceChangeListener. Each forwarded call is
 * tagged with the index set on this view. The Z-order setters and clearSurface act on the same
 * surface.
 */
package com.hikvision.gis.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放窗口绘制对象(窗口绘制点)，代理类，
 * 封装和处理播放窗口回调
 */
public class PlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder = null;//surfaceView对象，surfaceHolder会在surfaceCreated前初始化
	private SurfaceChangeListener surfaceCallback = null;//外部回调接口，由setSurfaceChangeCallback设置
	/**
	 * Window index passed as winIndex in every callback; defaults to 0.
	 */
	private int index = 0;

	public PlayerSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	//内部初始化
	private void init(Context context) {
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);//半透明状态，需要配合z轴关系以及透明色属性
		holder.addCallback(this);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void setOrderTop(boolean onTop) {
		setZOrderOnTop(onTop);//设置视图在最顶层，或至少比背景在顶层
	}

	public void setMediaOrderTop(boolean onTop) {
		setZOrderMediaOverlay(onTop);//设置高于背景低于提示层的图层
	}

	public void clearSurface() {
		// lockCanvas returns null when the surface is not available, and in that case nothing is
		// cleared.
		Canvas canvas = holder.lockCanvas();//获取canvas同步
		if(canvas != null) {
			// CLEAR mode wipes every pixel to transparent rather than painting over them.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除所有图像
			holder.unlockCanvasAndPost(canvas);//同步
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Replaces any earlier listener; with none set, surface events are dropped.
	 */
	public void setSurfaceChangeCallback(SurfaceChangeListener listener) {
		surfaceCallback = listener;
	}

	//可以看到player进入surface回调之前 index必须set
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//通知外部surface已创建
        if(surfaceCallback != null) {
        	// The index is read at callback time, so a later setIndex changes the tag on later
        	// events.
        	surfaceCallback.onSurfaceCreated(holder, getIndex());//将自己的index传入
        }
	}

	//数据格式，宽，高
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        if(surfaceCallback != null) {
        	surfaceCallback.onSurfaceChanged(holder, format, width, height, getIndex());//将自己的index传入
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        if(surfaceCallback != null) {
        	surfaceCallback.onSurfaceDestroyed(holder, getIndex()); //将自己的index传入
        }
	}

	//回调接口中封装了sender index去标识回调来的surface，其实就是自己
	public interface SurfaceChangeListener {
		void onSurfaceCreated(SurfaceHolder holder, int winIndex);
		void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height, int winIndex);
		void onSurfaceDestroyed(SurfaceHolder holder, int winIndex);
	}
}
