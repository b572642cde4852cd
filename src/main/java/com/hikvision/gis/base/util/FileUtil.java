/*
 * Static helpers for external storage: a mounted check, available and total space, a fixed
 * application folder under the storage root, and a year/month/day folder tree beneath a given
 * path. Every public method is static synchronized, so calls from different threads run one at a
 * time on the class lock. getAppDirectory supplies the kind of path getDateDirectory takes as its
 * base.
 */
package com.hikvision.gis.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class FileUtil {
    /** The free megabytes hasEnoughSpace asks for. */
    public static final long minFreeSpace = 256;

    /**
     * Only the state "mounted" gives true; every later check can only turn the result to false.
     */
    public static synchronized boolean isExternalStorageAvailable() {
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

    public static synchronized long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are widened to long before multiplying, because 4096-byte blocks times
        // 1,000,000 blocks is about 4.1 billion, past the int range.
        return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
    }

    public static synchronized long getAvailableMegabytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks = ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
        // Integer division truncates: 4096-byte blocks times 65,536 free blocks is 268,435,456
        // bytes, exactly 256 MB, while one byte less reports 255.
        return (blocks / 1024) / 1024;
    }

    public static synchronized long getTotalMegabytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks = ((long) stat.getBlockSize()) * stat.getBlockCount();
        return (blocks / 1024) / 1024;
    }

    /**
     * Returns null when the folder is missing and mkdir fails, or when an exception is thrown;
     * mkdir makes only the last folder, so the storage root must already exist.
     */
    public static synchronized String getAppDirectory() {
        String directory;
        directory = null;
        try {
            File APP_DIR = Environment.getExternalStorageDirectory();
            File appDir = new File(APP_DIR.getAbsolutePath() + File.separator + "iVMS-5060");
            if (!appDir.exists()) {
                if (appDir.mkdir()) {
                    directory = appDir.getAbsolutePath();
                }
            } else {
                directory = appDir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory;
    }

    public static synchronized String getDateDirectory(String appDirectoryPath, Calendar calendar) {
        String directory = null;
        // A null or empty base path yields an empty string; failures below yield null when mkdir
        // fails and an empty string when an exception is caught, so callers must check for both.
        if (appDirectoryPath != null && !appDirectoryPath.equals("")) {
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; MONTH counts from zero,
            // so March (2) becomes 3.
            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            File dirYear;
            try {
                dirYear = new File(appDirectoryPath + File.separator + year);
                if (dirYear != null && !dirYear.exists()) {
                    if (!dirYear.mkdir()) {
                        return null;
                    }
                    dirYear.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            // Pads to two digits, e.g. month 3 becomes "03" and 11 stays "11", giving paths such
            // as base/year/03/07.
            String strMonth = month > 9 ? String.valueOf(month) : "0" + month;
            File dirMonth = new File(dirYear.getAbsolutePath() + File.separator + strMonth);
            if (!dirMonth.exists()) {
                if (!dirMonth.mkdir()) {
                    return null;
                }
                try {
                    dirMonth.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            String strDay = day > 9 ? String.valueOf(day) : "0" + day;
            File dirDay = new File(dirMonth.getAbsolutePath() + File.separator + strDay);
            // If the day folder is missing and cannot be made, directory stays null and null is
            // returned.
            if (dirDay.exists() || dirDay.mkdir()) {
                try {
                    dirDay.createNewFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return "";
                }
                directory = dirDay.getAbsolutePath();
            }
        } else {
            directory = "";
        }
        return directory;
    }

    public static synchronized boolean hasEnoughSpace() {
        // The threshold is whole megabytes, and the truncated count from getAvailableMegabytes is
        // what gets compared.
        return getAvailableMegabytes() >= minFreeSpace;
    }
}
