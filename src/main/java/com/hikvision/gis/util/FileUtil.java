/*
 * Returns a file's size as reported by FileInputStream.available(), or 0 when the file cannot be
 * opened or read; an opened stream is closed in the finally block.
 */
package com.hikvision.gis.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {
    public static long getFileSize(String fPath) {
        File f = new File(fPath);
        long fSize = 0;
        try {
            FileInputStream fis = new FileInputStream(f);
            try {
                fSize = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fSize;
    }
}
