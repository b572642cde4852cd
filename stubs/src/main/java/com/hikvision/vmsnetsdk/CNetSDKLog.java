// Plain stand-in for the video platform SDK: its log, written to the Android log.
package com.hikvision.vmsnetsdk;

import android.util.Log;

public class CNetSDKLog {
	public static void d(String tag, String msg) { Log.d(tag, msg); }

	public static void i(String tag, String msg) { Log.i(tag, msg); }
}
