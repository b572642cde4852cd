/*
 * Returns true only when checkCallingOrSelfPermission reports the permission as granted for the
 * caller or this app.
 */
package com.hikvision.gis.log;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionChecker {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
