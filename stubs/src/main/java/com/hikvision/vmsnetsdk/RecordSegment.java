// Plain stand-in for the video platform SDK: one recorded span of a camera.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class RecordSegment implements Serializable {
	private static final long serialVersionUID = 1L;
	ABS_TIME startTime, endTime;
	String ncg_startTime, ncg_endTime;
	int recordType;

	public ABS_TIME getStartTime() { return startTime; }
	public ABS_TIME getEndTime() { return endTime; }
	public String getNcg_startTime() { return ncg_startTime; }
	public String getNcg_endTime() { return ncg_endTime; }
	public int getRecordType() { return recordType; }
}
