// Plain stand-in for the video platform SDK: unread bulletins per type (AM, PM, SM, TM) and in total.
package com.hikvision.vmsnetsdk;

public class SDKUnBullentinCount {
	int amCount, pmCount, smCount, tmCount, totalCount;

	public int getAmCount() { return amCount; }
	public void setAmCount(int amCount) { this.amCount = amCount; }
	public int getPmCount() { return pmCount; }
	public void setPmCount(int pmCount) { this.pmCount = pmCount; }
	public int getSmCount() { return smCount; }
	public void setSmCount(int smCount) { this.smCount = smCount; }
	public int getTmCount() { return tmCount; }
	public void setTmCount(int tmCount) { this.tmCount = tmCount; }
	public int getTotalCount() { return totalCount; }
	public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
}
