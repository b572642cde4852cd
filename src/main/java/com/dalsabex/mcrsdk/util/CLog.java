/*
 * Thin wrapper over android.util.Log that forwards each level's tag and message only while the
 * DEBUG constant is true; with it false, every call does nothing.
 */
package com.dalsabex.mcrsdk.util;

import android.util.Log;

public final class CLog {
	private static final boolean DEBUG = true;

	private CLog() {
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

}
