/*
 * Appends timestamped messages to exception.txt in the app's storage directory. writeLog makes
 * sure the file exists and reads its size. Once the file reaches 10 MiB it deletes and recreates
 * it, then writes on a new background thread, putting three newlines before each message. The
 * static logFilePath is shared state: prepareLogFile sets it and every later step reads it, so it
 * must run first. Writes lock on LogUtil.class, so concurrent appends do not interleave.
 */
package com.hikvision.gis.util;

import android.os.Environment;
import android.util.Log;

import com.hikvision.gis.base.util.IoUtil;
import com.hikvision.gis.base.util.StorageDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Empty until prepareLogFile succeeds; the size and delete steps skip their work while it is
     * empty.
     */
    private static String logFilePath = "";

    /**
     * 把运行日志记录于SD卡中
     *
     * @param logMessage 日志内容
     */
    public static boolean writeLog(final String logMessage) {
        // true only means a write thread was started; the write itself may still fail, and that
        // failure is only printed.
        boolean rtn = false;
        Log.d(TAG, "LogUtil.writeLog()...");
        // 1.存储状态检查
        if (!prepareLogFile()) {
            Log.e(TAG, "create File is fail");
        } else {
            // 2.日志文件大小检查
            long fsize = getLogFileSize();
            // -1 means the path is unset, the file is missing, or reading its size failed; nothing
            // is written in that case.
            if (fsize == -1) {
                Log.e(TAG, "getFileSize() is -1");
            } else {
                // 3.大文件处理
                if (deleteIfTooLarge(fsize)) {
                    // 文件被删除，文件不存在，需要重新创建
                    prepareLogFile();
                }

                // 4.日志写入
                Thread logThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writeToFile(logMessage);
                    }
                });
                // One thread per message, so messages from rapid calls may reach the file in a
                // different order than they were logged.
                logThread.start();
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * 日志前期准备
     *
     * @return true:prepare ok
     */
    private static boolean prepareLogFile() {
        String sdStatus = Environment.getExternalStorageState();
        boolean result = Environment.getExternalStorageDirectory().exists();
        try {
            String logDirPath = StorageDirs.getOrCreateAppDir().getAbsolutePath();
            File logDir = new File(logDirPath);
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            File logFile = new File(logDir.getAbsolutePath() + File.separator
                    + "exception.txt");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Recorded even when the file already existed, so every call resolves to the same
            // path.
            logFilePath = logFile.getAbsolutePath();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static long getLogFileSize() {
        long fsize = -1;
        if (!"".equals(logFilePath)) {
            File f = new File(logFilePath);
            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    // Size comes from available() on a fresh stream; the finally block closes it
                    // quietly whether or not this succeeds.
                    fsize = fis.available();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(fis);
                }
            }
        }
        return fsize;
    }

    private static boolean deleteIfTooLarge(long fsize) {
        boolean deleted = false;
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size is already
        // deleted.
        if (fsize >= 10 * 1024 * 1024 && !"".equals(logFilePath)) {// 存储日志不超过10M
            File f = new File(logFilePath);
            if (f.exists()) {
                f.delete();
            }
            // Reports deletion even when the file was already gone, which makes writeLog call
            // prepareLogFile again.
            deleted = true;
        }
        return deleted;
    }

    private static boolean writeToFile(String logMessage) {
        RandomAccessFile fileStream = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // The timestamp is taken when the thread runs, not when writeLog was called.
            logMessage = format.format(date) + ":" + logMessage;
            synchronized (LogUtil.class) {
                File f = new File(logFilePath);
                fileStream = new RandomAccessFile(f, "rw");
                // Seeking to the current length makes the rw-mode file append rather than
                // overwrite from the start.
                fileStream.seek(fileStream.length()); // 把指针移到最后
                fileStream.writeBytes("\n");// 写入空行
                fileStream.writeBytes("\n");// 写入空行
                fileStream.writeBytes("\n");// 写入空行
                fileStream.write(logMessage.getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
