/*
 * Plain data holder passed to the native startTalk call describing one talk session.
 */
package com.hikvision.ehome;

public class EhomeTalkInfo {
	public String devIndexCode;
	public String deviceID;
	public String type;
	public int voiceChan;
	public String fromIp;
	public int fromPort;
	public String toIp;
	public int toPort;
}
