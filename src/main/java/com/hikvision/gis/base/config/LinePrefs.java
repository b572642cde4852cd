/*
 * Persists the platform's line list and the chosen line id, flattening each line into numbered
 * keys. setLineInfos writes, getLines rebuilds new LineInfo objects, and every write commits at
 * once. Without preferences, reads give -1 or an empty list and writes do nothing.
 */
package com.hikvision.gis.base.config;

import android.content.SharedPreferences;

import com.hikvision.gis.login.model.LoginConstants;
import com.hikvision.vmsnetsdk.LineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路信息的保存类：平台返回的线路列表和选中的线路
 */
public class LinePrefs {
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	public LinePrefs(SharedPreferences preferences) {
		if (preferences != null) {
			this.preferences = preferences;
			this.editor = preferences.edit();
		}
	}

	/**
	 * 选中的线路id，-1 表示没有选中
	 */
	public int getLineId() {
		if (this.preferences == null) {
			return -1;
		}
		return this.preferences.getInt(LoginConstants.LINE_ID, -1);
	}

	public void setLineId(int lineId) {
		if (this.editor != null) {
			this.editor.putInt(LoginConstants.LINE_ID, lineId);
			this.editor.commit();
		}
	}

	/**
	 * Stores each line's id and name under the key plus its position; null stores an empty list.
	 */
	public void setLineInfos(List<LineInfo> lines) {
		if (this.editor == null) {
			return;
		}
		// E.g. two lines store a count of 2, LINE_ID followed by 0 and 1, and the matching names.
		// Keys left from a longer earlier list stay but are not read, since getLines stops at the
		// count.
		int count = (lines == null) ? 0 : lines.size();
		this.editor.putInt(LoginConstants.LINE_NUMBER, count);
		for (int i = 0; i < count; i++) {
			this.editor.putInt(LoginConstants.LINE_ID + i, lines.get(i).lineID);
			this.editor.putString(LoginConstants.LINE_NAME + i, lines.get(i).lineName);
		}
		this.editor.commit();
	}

	public List<LineInfo> getLines() {
		List<LineInfo> lines = new ArrayList<LineInfo>();
		if (this.preferences == null) {
			return lines;
		}
		int count = this.preferences.getInt(LoginConstants.LINE_NUMBER, 0);
		for (int i = 0; i < count; i++) {
			LineInfo line = new LineInfo();
			// Defaults of -1 and "" fill in any numbered key missing below the stored count.
			line.lineID = this.preferences.getInt(LoginConstants.LINE_ID + i, -1);
			line.lineName = this.preferences.getString(LoginConstants.LINE_NAME + i, "");
			lines.add(line);
		}
		return lines;
	}
}
