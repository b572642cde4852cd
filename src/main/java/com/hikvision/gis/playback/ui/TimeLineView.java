/*
 * Each setter stores one piece of axis state and calls invalidate. onDraw then repaints everything
 * from that state in three layers: recorded slices across the bottom third, the hour and
 * ten-minute scale along the top, and last the cursor and its time label, so they sit above both.
 * timeToX places slices relative to the begin hour of the day given by setTimeDate, so both must
 * be set for slices to land correctly. clearTimeSlices and addTimeSlice do not call invalidate
 * themselves.
 */
package com.hikvision.gis.playback.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * 回放时间轴: 每小时1200像素(每像素3秒)。时间轴从左边axisOffset处的起始小时画到结束小时,
 * 录像片段按类型着色, 游标在startDrawX + axisOffset处, 即滚动条可见区域的中间,
 * 指向起始小时后startDrawX * 3秒的时刻。
 */
public class TimeLineView extends View {

	private static final int PIXELS_PER_HOUR = 1200;
	private static final int MILLIS_PER_PIXEL = 3 * 1000;
	/**
	 * At 1200 px per hour, 200 px puts a minor tick every ten minutes.
	 */
	private static final int PIXELS_PER_MINOR_TICK = 200;
	// 片段类型: 0 计划录像, 1 移动侦测, 2 报警及其它, 3 手动录像
	private static final int[] SLICE_COLORS = { 0xFF3A8EE6, 0xFF3CB371, 0xFFE04B4B, 0xFFF0A030 };

	private int axisOffset = 0;
	private int lineWidth = 2;
	private int axisTop = 0;
	private int textScale = 1;
	private long dayStart = 0;
	private int beginHour = 0;
	private int finishHour = 24;
	private int startDrawX = 0;
	private String showTime = null;
	/**
	 * Keyed by the caller's index, so adding at an existing index replaces that slice. Each value
	 * is {begin millis, end millis, record type}, and the type indexes SLICE_COLORS.
	 */
	private final SparseArray<long[]> timeSlices = new SparseArray<long[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeLineView(Context context) {
		super(context);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * axisOffset: 起始小时距左边的像素(滚动条宽度的一半); lineWidth: 刻度与游标线宽;
	 * axisTop: 刻度上边距; textScale: 文字放大倍数
	 */
	public void setTimeAxisMetrics(int axisOffset, int lineWidth, int axisTop, int textScale) {
		this.axisOffset = axisOffset;
		this.lineWidth = lineWidth;
		this.axisTop = axisTop;
		this.textScale = textScale;
		invalidate();
	}

	/**
	 * 时间轴所在的日期, 取其零点
	 */
	public void setTimeDate(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		dayStart = day.getTimeInMillis();
		invalidate();
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
		invalidate();
	}

	public void setBeginTimeAxle(int hour) {
		beginHour = hour;
		invalidate();
	}

	public void setFinishTimeAxle(int hour) {
		finishHour = hour;
		invalidate();
	}

	public void setStartDrawX(int x) {
		startDrawX = x;
		invalidate();
	}

	public int getStartDrawX() {
		return startDrawX;
	}

	public void clearTimeSlices() {
		timeSlices.clear();
	}

	public void addTimeSlice(int index, Calendar begin, Calendar end, int recordType) {
		timeSlices.put(index, new long[] { begin.getTimeInMillis(), end.getTimeInMillis(), recordType });
	}

	public void setOsdTime(Calendar osdTime) {
		showTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", osdTime.get(Calendar.HOUR_OF_DAY),
				osdTime.get(Calendar.MINUTE), osdTime.get(Calendar.SECOND));
		invalidate();
	}

	private float timeToX(long millis) {
		long axisStart = dayStart + beginHour * 3600 * 1000L;
		// Example: with beginHour 8, a time of 08:30 that day is 1,800,000 ms / 3000 = 600 px
		// right of axisOffset. Times before the begin hour land left of axisOffset.
		return axisOffset + (millis - axisStart) / (float) MILLIS_PER_PIXEL;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// Text grows with textScale and with the display's font scaling; at textScale 1 it is 6
		// sp.
		float textSize = 6 * textScale * getResources().getDisplayMetrics().scaledDensity;
		float sliceTop = height * 2 / 3f;
		paint.setStrokeWidth(lineWidth);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		// 录像片段
		for (int i = 0; i < timeSlices.size(); i++) {
			long[] slice = timeSlices.valueAt(i);
			paint.setColor(SLICE_COLORS[(int) slice[2]]);
			canvas.drawRect(timeToX(slice[0]), sliceTop, timeToX(slice[1]), height, paint);
		}

		// 小时刻度, 每10分钟一个短刻度; 结束小时不大于起始小时时(跨零点)按次日算
		int lastHour = finishHour > beginHour ? finishHour : finishHour + 24;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(axisOffset, axisTop, axisOffset + (lastHour - beginHour) * PIXELS_PER_HOUR, axisTop, paint);
		for (int x = 0; x <= (lastHour - beginHour) * PIXELS_PER_HOUR; x += PIXELS_PER_MINOR_TICK) {
			boolean hourTick = x % PIXELS_PER_HOUR == 0;
			canvas.drawLine(axisOffset + x, axisTop, axisOffset + x, axisTop + (hourTick ? sliceTop / 2 : sliceTop / 4), paint);
			if (hourTick) {
				// Labels wrap past midnight: with begin 22, x 2400 gives (22 + 2) % 24 = 0, shown
				// as 00:00.
				int hour = ((beginHour + x / PIXELS_PER_HOUR) % 24 + 24) % 24;
				canvas.drawText(String.format(Locale.ENGLISH, "%02d:00", hour), axisOffset + x,
						axisTop + sliceTop / 2 + textSize, paint);
			}
		}

		// 游标与当前时间
		float cursorX = startDrawX + axisOffset;
		paint.setColor(Color.YELLOW);
		canvas.drawLine(cursorX, 0, cursorX, height, paint);
		if (showTime != null) {
			canvas.drawText(showTime, cursorX, sliceTop - lineWidth, paint);
		}
	}
}
