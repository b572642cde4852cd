/*
 * Copies database files, packed as a zip in a raw resource, into app storage. The copy is skipped
 * when the target already exists, unless overwriting is asked for. unzipDatabase checks the target
 * through isExistingFileKept, then streams every zip entry out to destPath.
 */
package com.hikvision.gis.uploadFire.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.hikvision.gis.base.GlobalApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceUnzipper {

    /**
     * Evaluated once, when the class loads, so GlobalApplication.getInstance() must already return
     * the application by then.
     */
    @SuppressLint("NewApi")
    public static final String appDataPath = GlobalApplication.getInstance().getDataPath();
    public static final String databasesDir = appDataPath + File.separator + "databases/";
    public static final String schoolDbName = "school.db";

    /**
     * Returns true when extraction ran and false when an existing fileName was kept. fileName only
     * decides whether to copy, since each entry is written under its own name. destPath is joined
     * by plain concatenation, so it needs a trailing separator, as databasesDir has. Example: if
     * school.db is present and overwrite is false, the method returns false without opening the
     * resource.
     */
    public static boolean unzipDatabase(Context context, int resId, String destPath, String fileName, boolean overwrite) throws IOException {
        boolean exists = false;

        File dirFile = new File(destPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File temp = new File(destPath + fileName);
        if (!(exists = isExistingFileKept(temp, overwrite))) {
            InputStream inputStream = context.getResources().openRawResource(resId);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            try {
            // Each entry is copied in 2048-byte chunks until read returns -1, which marks the end
            // of that entry, not of the archive.
            for (ZipEntry zipEntry; (zipEntry = zipInputStream.getNextEntry()) != null; ) {
                byte[] data = new byte[2048];
                FileOutputStream fileOutputStream = new FileOutputStream(destPath + zipEntry.getName());
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream,
                        data.length);
                try {
                for (int count; (count = zipInputStream.read(data, 0, data.length)) != -1; ) {
                    bufferedOutputStream.write(data, 0, count);
                }
                bufferedOutputStream.flush();
                } finally {
                bufferedOutputStream.close();
                }
            }
            } finally {
            zipInputStream.close();
            inputStream.close();
            }
        }
        return !exists;
    }

    /**
     * Returns true only for an existing file with overwrite off; with overwrite on, the file is
     * deleted first so extraction recreates it.
     */
    private static boolean isExistingFileKept(File file, boolean overwrite) {
        boolean result = false;
        if (file.exists()) {
            if (overwrite) {
                file.delete();
            } else {
                result = true;
            }
        }
        return result;
    }

}
