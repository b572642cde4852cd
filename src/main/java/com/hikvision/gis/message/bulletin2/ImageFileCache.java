/*
 * Keeps downloaded bitmaps as JPEG files in an iVMS-5060/imagecache directory on external storage,
 * one file per http or https URL named by toFileName, behind ImageLoader's memory cache.
 * getInstance creates one shared instance on first use, and its constructor trims the directory
 * once. loadBitmap refreshes a file's modification time on each successful read, and trimCache
 * deletes the oldest-modified files first, so recently read images survive longest. saveImage
 * writes only while at least 10 MB of external storage is free and never overwrites an existing
 * file.
 */
package com.hikvision.gis.message.bulletin2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.hikvision.gis.base.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * This class handles opening, reading, writing and trimming the cache in the
 * external storage
 */
public class ImageFileCache {

    // Bytes per megabyte
    private static final int BYTES_PER_MB = 1024 * 1024;

    // LOG TAG = ImageFileCache
    private static final String LOG_TAG = "ImageFileCache";

    // Cache instance
    private static ImageFileCache instance = null;

    // Cache dir name
    private static final String CACHE_DIR_NAME = "iVMS-5060/imagecache";

    // File name suffix
    private static final String CACHE_SUFFIX = ".cache";

    // Min free space
    private static final int MIN_CACHE_FREE_MB = 10;

    /**
     * Threshold for trimCache's result; MIN_CACHE_FREE_MB instead triggers trimming and gates
     * saveImage.
     */
    private static final int MIN_FREE_SPACE_MB = 10;

    /**
     * Gets an instance of this class
     *
     * @return instance of class
     */
    public static ImageFileCache getInstance() {
        // The first call creates the instance, which also trims the cache; later calls reuse it.
        if (instance == null) {
            instance = new ImageFileCache();
        }
        return instance;
    }

    /**
     * Private constructor to avoid instantiation
     */
    private ImageFileCache() {
        String dir = getCacheDir();
        // Trimming happens only here, once per instance, not on each save.
        trimCache(dir);
    }

    /***
     * Trims the cache to ensure that its size never exceeds the limit
     *
     * @return true if the cache dir cannot be listed or enough free space remains; otherwise false
     */
    private boolean trimCache(String dir) {
        File file = new File(dir);

        // listFiles returns null when the directory is missing or is not a directory; that counts
        // as success.
        File[] imgFileList = file.listFiles();
        if (null == imgFileList) {
            return true;
        }

        // With external storage unmounted nothing is trimmed and the result is false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            int imgCache = 0;

            // Only files whose name contains .cache count toward the total size.
            for (int i = 0; i < imgFileList.length; i++) {
                if (imgFileList[i].getName().contains(CACHE_SUFFIX)) {
                    imgCache += imgFileList[i].length();
                }
            }

            // 10 × 1024 × 1024 = 10485760 bytes.
            int maxByteCache = 1024 * 1024 * 10;
            if (imgCache > maxByteCache || MIN_CACHE_FREE_MB > getAvailableSpaceMb()) {
                // Deletes 40 percent of all listed entries plus one, rounded down: 20 entries give
                // (int)(8.0 + 1) = 9, and 3 entries give (int)(1.2 + 1) = 2.
                int removeFactor = (int) ((0.40 * imgFileList.length) + 1);
                // Ascending by modification time, so the loop below starts at the least recently
                // written or read files.
                Arrays.sort(imgFileList, new LastModifiedComparator());
                // Remove the oldest files
                for (int j = 0; j < removeFactor && j < imgFileList.length; j++) {
                    // Entries without .cache in the name are skipped but still use up one of the
                    // removeFactor slots.
                    if (imgFileList[j].getName().contains(CACHE_SUFFIX) && imgFileList[j].delete()) {
                        Logger.info(LOG_TAG, "removeCache,WHOLESALE_CONV file deleted");
                    }
                }
            }

            // Report whether enough free space remains
            if (getAvailableSpaceMb() > MIN_FREE_SPACE_MB) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns the cached bitmap for url, or null. A file that no longer decodes is deleted;
     * otherwise its time is refreshed so trimming treats it as recently used. If decoding fails
     * and the delete also fails, the time is still refreshed. An OutOfMemoryError while decoding
     * leaves the result null.
     */
    public Bitmap loadBitmap(String url) {
        String fileName = toFileName(url);

        String path = getCacheDir() + "/" + fileName;

        File f = new File(path);
        Bitmap bitmap = null;
        if (f.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null && f.delete()) {
                    Logger.info(LOG_TAG, "getImage,file deleted");
                } else {
                    updateFileTime(path);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    private String getCacheDir() {
        String path = null;
        path = getSdCardCacheDir();
        return path;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, creating the cache directory when it is missing.
     * An existing file for the URL is left as it is, so a cached image is never replaced here. An
     * IOException from close in the finally block is caught by the outer handler, like any other
     * exception.
     */
    private void saveBitmap(String url, Bitmap bitmap) {
        try {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return;
            }
            String pathStr = getSdCardCacheDir();
            if (TextUtils.isEmpty(pathStr)) {
                return;
            }
            File dir = new File(pathStr);

            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.info(LOG_TAG, "getSdCardPath,dir mked");
                }
            }
            String file = toFileName(url);

            File jsFile = new File(pathStr + "/" + file);

            if (jsFile.exists()) {
                return;
            }

            FileOutputStream fos = null;
            try {
                if (!jsFile.createNewFile()) {
                    return;
                }

                fos = new FileOutputStream(jsFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds <external storage>/iVMS-5060/imagecache from the storage directory's parent and name;
     * returns null when there is no storage directory.
     */
    public String getSdCardCacheDir() {

        String path = null;
        File sdDir = Environment.getExternalStorageDirectory();

        if (null == sdDir) {
            return path;
        }

        String part1 = sdDir.getParent();
        String part2 = sdDir.getName();
        path = part1 + "/" + part2;
        path = path + "/" + CACHE_DIR_NAME;
        return path;
    }

    /**
     * Sets the modification time to now, which moves the file to the end of trimCache's delete
     * order.
     */
    public void updateFileTime(String filePath) {
        File imageCache = new File(filePath);
        long newModifiedTime = System.currentTimeMillis();
        if (!imageCache.setLastModified(newModifiedTime)) {
            Logger.error(LOG_TAG, "updateFileTime,setLastModified failed");
        }
    }

    /**
     * Null bitmaps are ignored, and the write happens only with at least 10 MB free: 10 MB free
     * saves, 9 MB skips.
     */
    public void saveImage(Bitmap image, String url) {
        if (image == null) {
            return;
        }
        if (MIN_CACHE_FREE_MB <= getAvailableSpaceMb()) {
            saveBitmap(url, image);
        }
    }

    /**
     * Multiplies block size by available blocks as doubles so volumes over 2 GB do not overflow
     * int, then truncates to whole megabytes: 4096-byte blocks × 25600 free blocks = 100 MB.
     */
    private int getAvailableSpaceMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        double blockSize = stat.getBlockSize();
        double availableBlocks = stat.getAvailableBlocks();
        return ((int) ((blockSize * availableBlocks) / BYTES_PER_MB));
    }

    /**
     * True only when the file existed and was deleted.
     */
    public boolean removeImage(String url) {
        String fileName = toFileName(url);

        String path = getCacheDir() + "/" + fileName;

        File f = new File(path);
        if (f.exists()) {
            return f.delete();
        }
        return false;
    }

    /**
     * Deletes each direct entry and then the directory itself; non-empty subdirectories stay, and
     * the result is false in every case.
     */
    public boolean clearCache() {

        String dir = getCacheDir();

        File file = new File(dir);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].delete()) {
                            Logger.info(LOG_TAG, "clearImage,file in dir deleted");
                        }
                    }
                }

            }
            if (file.delete()) {
                Logger.info(LOG_TAG, "clearImage,file deleted");
            }
        }
        return false;
    }

    /**
     * Returns the file path for url only if that file exists, else null.
     */
    public String getCachedPath(String url) {
        if (null == url) {
            return null;
        }
        String fileName = toFileName(url);

        String path = getCacheDir() + "/" + fileName;

        File f = new File(path);
        if (f.exists()) {
            return path;
        } else {
            return null;
        }
    }

    private String toFileName(String url) {

        String fileName = "";
        if (null == url) {
            fileName = "";
        } else if (null != url && (url.startsWith("http://") || url.startsWith("https://"))) {
            int start = url.lastIndexOf("/");
            fileName = url.substring(start + 1);
            if (fileName.contains("jpg") || fileName.contains("jpeg") || fileName.contains("png")) {
                int end = fileName.lastIndexOf(".");
                if (end >= 0) {
                    fileName = fileName.substring(0, end);
                }
            }
            fileName = fileName + CACHE_SUFFIX;
        } else {
            fileName = "";
        }

        return fileName;
    }

    /**
     * Class that implements the last modified comparator
     */
    private static class LastModifiedComparator implements Comparator<Object> {
        @Override
        public int compare(Object entry1, Object entry2) {
            return compareByModified((File) entry1, (File) entry2);
        }

        public int compareByModified(File entry1, File entry2) {
            return (entry1.lastModified() > entry2.lastModified() ? 1 : (entry1.lastModified() == entry2.lastModified

                    () ? 0 : -1));
        }
    }

}
