// Plain stand-in for the video platform SDK: answer of a record query.
package com.hikvision.vmsnetsdk;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo {
	public int segmentCount;
	public List<RecordSegment> recSegmentList = new ArrayList<RecordSegment>();
	public String segmentListPlayUrl;
}
