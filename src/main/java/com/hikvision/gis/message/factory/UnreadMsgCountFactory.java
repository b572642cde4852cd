/*
 * Copies the five unread counters, four per-type counts plus the total, from a vendor unread-count
 * object into an existing UnreadBulletinCount.
 */
package com.hikvision.gis.message.factory;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;

public class UnreadMsgCountFactory {
	private static final String TAG = "UnreadMsgCountFactory";

	public static void copyCounts(SDKUnBullentinCount srcUnreadMsgCount,
			UnreadBulletinCount dirUnreadMsgCount) {
		// If either argument is null, an error is logged and the target keeps its counts. The
		// total is copied as given; it is not recomputed from the four counts.
		if (srcUnreadMsgCount == null || dirUnreadMsgCount == null) {
			Logger.error(
					TAG,
					"copyData ,param error.srcUnreadMsgCount or dirUnreadMsgCount is null, do nothing");
			return;
		}
		dirUnreadMsgCount.setAmCount(srcUnreadMsgCount.getAmCount());
		dirUnreadMsgCount.setPmCount(srcUnreadMsgCount.getPmCount());
		dirUnreadMsgCount.setSmCount(srcUnreadMsgCount.getSmCount());
		dirUnreadMsgCount.setTmCount(srcUnreadMsgCount.getTmCount());
		dirUnreadMsgCount.setTotalCount(srcUnreadMsgCount.getTotalCount());
	}

}
