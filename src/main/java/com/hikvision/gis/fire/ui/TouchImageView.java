/*
 * An ImageView drawn through a matrix made of two parts: a fit-center mapping rebuilt from the
 * drawable and view sizes, followed by the user's zoom matrix. Pinch gestures scale the zoom
 * matrix within 1 to 3 times, and one-finger drags move it once zoomed. After each change
 * fitInside shifts it so that on a side larger than the view the image reaches both edges, and on
 * a smaller side it sits centered. A new drawable, resource or view size resets the zoom to 1.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的ImageView <br>
 * 图片先按控件大小居中适配, 双指缩放(1~3倍), 放大后单指拖动; 放大的图片在控件内比控件大的方向上不露出边, 比控件小的方向上居中.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 3f;
	/**
	 * 图片是否加载成功、是否正在加载(图片详情页读写)
	 */
	public boolean loadImageSuccess = false;
	public boolean isLoading = false;

	private final Matrix zoom = new Matrix();
	/**
	 * Running product of the applied pinch factors, kept in step with the zoom matrix's scale so
	 * the clamp works on the total.
	 */
	private float zoomScale = 1f;
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the total, then applies only the ratio: at 2.5 with a factor of 1.6 the
				// target is 3 and the matrix is scaled by 1.2.
				float target = Math.max(1f, Math.min(MAX_ZOOM, zoomScale * detector.getScaleFactor()));
				float factor = target / zoomScale;
				zoomScale = target;
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitInside();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * 当前缩放倍数(1为适配控件)
	 */
	public float getCurrentZoom() {
		return zoomScale;
	}

	/**
	 * 放大的图片在direction方向(负数向左, 正数向右)上是否还能拖动, 翻页控件据此决定把拖动交给图片还是翻页
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		if (zoomScale <= 1f || getDrawable() == null) {
			return false;
		}
		RectF bounds = imageBounds();
		// The half-pixel margin keeps float rounding at an edge from counting as room to drag.
		return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起的手指之外的一根手指接着拖动
				int other = index == 0 ? 1 : 0;
				// Re-anchoring avoids a jump on the next move, since event.getX() without an index
				// reads pointer 0.
				last.set(event.getX(other), event.getY(other));
				break;
			case MotionEvent.ACTION_MOVE:
				// Skipped during a pinch so scaling and dragging do not both move the image; last
				// still updates so the first drag after a pinch starts from the current finger
				// position.
				if (!scaleDetector.isInProgress() && zoomScale > 1f) {
					zoom.postTranslate(event.getX() - last.x, event.getY() - last.y);
					fitInside();
				}
				last.set(event.getX(), event.getY());
				break;
			default:
				break;
		}
		// ImageView still sees the event, but true is returned regardless, so this view keeps
		// receiving the whole gesture.
		super.onTouchEvent(event);
		return true;
	}

	private void resetZoom() {
		zoom.reset();
		zoomScale = 1f;
		applyMatrix();
	}

	/**
	 * 居中适配的矩阵之后再叠加用户的缩放拖动
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// Before layout, or with a drawable that has no intrinsic size, there is nothing to fit;
		// onSizeChanged calls resetZoom again once the size is known.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// postConcat applies the zoom after the fit, so zoom and drag work in view pixels.
		matrix.postConcat(zoom);
		setImageMatrix(matrix);
	}

	private RectF imageBounds() {
		Drawable d = getDrawable();
		RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(bounds);
		return bounds;
	}

	private void fitInside() {
		applyMatrix();
		if (getDrawable() == null || getWidth() == 0) {
			return;
		}
		RectF bounds = imageBounds();
		// Bounds are read from the matrix just applied, the correction is added to zoom, and the
		// matrix is rebuilt once more.
		zoom.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
		applyMatrix();
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			// Smaller than the view, so it is centered: a 200 wide image starting at 10 in a 300
			// view moves by 40 and then starts at 50.
			return (size - (end - start)) / 2 - start;
		}
		// Larger with a gap at the start: the start is pulled back to 0; otherwise a gap at the
		// end, such as end 200 in a 300 view, moves it by 100.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
