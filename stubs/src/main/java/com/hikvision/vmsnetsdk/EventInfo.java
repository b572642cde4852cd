// Plain stand-in for the video platform SDK: the cameras an alarm event triggers.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.List;

public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	List<Trigger> triggerList;

	public List<Trigger> getTriggerList() { return triggerList; }
}
