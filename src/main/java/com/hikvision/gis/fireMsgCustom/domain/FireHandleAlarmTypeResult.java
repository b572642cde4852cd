package com.hikvision.gis.fireMsgCustom.domain;

import java.util.List;

/**
 * Reply of getAlarmTypeList: one row per alarm type (handle reason or fire level).
 */
public class FireHandleAlarmTypeResult {
	private List<AlarmType> row;

	public List<AlarmType> getRow() {
		return row;
	}

	public void setRow(List<AlarmType> row) {
		this.row = row;
	}

	public static class AlarmType {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
