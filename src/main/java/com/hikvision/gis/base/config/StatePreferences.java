/*
 * Wraps the shared preferences for the traffic totals, the date they belong to and an image-list
 * refresh flag. Each counter is a long under its own key, read as 0 when absent, and every setter
 * commits immediately. Built with null preferences, reads give defaults and writes are dropped.
 */
package com.hikvision.gis.base.config;

import android.content.SharedPreferences;

import com.hikvision.gis.base.util.StorageDirs;

import java.util.Calendar;
import java.util.Locale;

/**
 * 状态信息的保存类：流量统计（本次、当天、当月、历史）和图片列表的刷新标记
 */
public class StatePreferences {
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	public StatePreferences(SharedPreferences preferences) {
		if (preferences != null) {
			this.preferences = preferences;
			this.editor = preferences.edit();
		}
	}

	/**
	 * Shared by the four counters; a missing key and a missing preferences object both read as 0.
	 */
	private long getFlow(String key) {
		return (this.preferences == null) ? 0L : this.preferences.getLong(key, 0L);
	}

	/**
	 * commit writes synchronously on the calling thread, one disk write per counter update.
	 */
	private void setFlow(String key, long flow) {
		if (this.editor != null) {
			this.editor.putLong(key, flow);
			this.editor.commit();
		}
	}

	public long getThisTimeFlow() {
		return getFlow("this_time_flow");
	}

	public void setThisTimeFlow(long flow) {
		setFlow("this_time_flow", flow);
	}

	public long getDayFlow() {
		return getFlow("day_flow");
	}

	public void setDayFlow(long flow) {
		setFlow("day_flow", flow);
	}

	public long getMonthFlow() {
		return getFlow("month_flow");
	}

	public void setMonthFlow(long flow) {
		setFlow("month_flow", flow);
	}

	public long getHistoryFlow() {
		return getFlow("history_flow");
	}

	public void setHistoryFlow(long flow) {
		setFlow("history_flow", flow);
	}

	/**
	 * The day of the last counted flow, year, month and day as the counters write it (Calendar.MONTH
	 * as it is). Before anything is counted it is today, so the first flow goes to the day and
	 * month totals.
	 */
	public String getDate() {
		Calendar now = Calendar.getInstance();
		// Gives eight zero-padded digits; the third month comes out as 02 and the fifth day as 05,
		// since Calendar.MONTH counts from 0.
		String today = String.format(Locale.ENGLISH, "%04d%02d%02d", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		if (this.preferences == null) {
			return today;
		}
		// A stored value wins; today's string is only the default and is not saved here.
		return this.preferences.getString("flow_date", today);
	}

	public void setDate(String date) {
		if (this.editor != null) {
			this.editor.putString("flow_date", date);
			this.editor.commit();
		}
	}

	/**
	 * 抓图和录像的根目录
	 */
	public String getFilePath() {
		// Not kept in preferences; StorageDirs is asked on each call.
		return StorageDirs.getAppDir().getAbsolutePath();
	}

	/**
	 * 图片列表需要重新加载
	 */
	public boolean isLiveState() {
		return (this.preferences != null) && this.preferences.getBoolean("image_list_changed", false);
	}

	public void setLiveState(boolean changed) {
		if (this.editor != null) {
			this.editor.putBoolean("image_list_changed", changed);
			this.editor.commit();
		}
	}
}
