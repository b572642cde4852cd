// Plain stand-in for the video platform SDK: a point in time, field by field as Calendar holds it.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.Calendar;

public class ABS_TIME implements Serializable {
	private static final long serialVersionUID = 1L;
	public int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond;

	public ABS_TIME(Calendar c) {
		dwYear = c.get(Calendar.YEAR);
		dwMonth = c.get(Calendar.MONTH);
		dwDay = c.get(Calendar.DAY_OF_MONTH);
		dwHour = c.get(Calendar.HOUR_OF_DAY);
		dwMinute = c.get(Calendar.MINUTE);
		dwSecond = c.get(Calendar.SECOND);
	}

	long millis() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
		return c.getTimeInMillis();
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth + 1, dwDay, dwHour, dwMinute, dwSecond);
	}
}
