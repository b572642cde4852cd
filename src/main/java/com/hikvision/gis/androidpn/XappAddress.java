/*
 * Mutable host and port that PushRegistrar.getXappAddress fills in; the port starts at 5222.
 */
package com.hikvision.gis.androidpn;

public class XappAddress {
	public String host = "";
	public int port = 5222;
}
