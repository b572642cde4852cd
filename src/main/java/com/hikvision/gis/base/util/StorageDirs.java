package com.hikvision.gis.base.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录（抓图、录像、日志）
 */
public class StorageDirs {

    /**
     * The iVMS-5060 folder on external storage, whether or not it exists yet.
     */
    public static File getAppDir() {
        return new File(Environment.getExternalStorageDirectory(), "iVMS-5060");
    }

    /**
     * The same folder, created when missing; null when it cannot be created.
     */
    public static File getOrCreateAppDir() {
        String dir = FileUtil.getAppDirectory();
        return dir == null ? null : new File(dir);
    }
}
