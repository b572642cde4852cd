/*
 * Reports the external storage root, the bytes free on it and whether it is mounted, with the same
 * checks as FileUtil but without synchronization or megabyte conversion.
 */
package com.hikvision.gis.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block size and free block count are widened to long first so large volumes do not
        // overflow int, e.g. 4096 times 1,000,000 gives 4,096,000,000 bytes.
        return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
    }

    /**
     * The result is true only for the state "mounted"; the later checks can only set false or
     * return false.
     */
    public static boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable;
        if (Environment.getExternalStorageState().equals("mounted")) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        if (Environment.getExternalStorageState().equals("checking") || Environment.getExternalStorageState().equals("nofs")) {
            mExternalStorageAvailable = false;
        }
        if (Environment.getExternalStorageState().equals("removed") || Environment.getExternalStorageState().equals("unmounted")) {
            mExternalStorageAvailable = false;
        }
        if (Environment.getExternalStorageState().equals("shared")) {
            return false;
        }
        return mExternalStorageAvailable;
    }
}
