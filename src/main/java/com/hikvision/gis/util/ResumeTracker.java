package com.hikvision.gis.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标上的未读数角标
 */
public class ResumeTracker {

    /**
     * Shows count on the launcher icon, or removes the badge for 0; launchers without badges
     * ignore it.
     */
    public static void updateNotificationCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
