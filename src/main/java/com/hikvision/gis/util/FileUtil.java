package com.hikvision.gis.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {
    /**
     * available() stands in for the file size. The result is 0 when the file cannot be opened.
     */
    public static long getFileSize(String fPath) {
        File f = new File(fPath);
        long fSize = 0;
        try {
            FileInputStream fis = new FileInputStream(f);
            fSize = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fSize;
    }
}
