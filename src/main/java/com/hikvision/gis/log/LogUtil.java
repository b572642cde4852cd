/*
 * Appends lines of text to a log file on external storage, creating its folder and file when
 * needed. writeLog calls the helpers in order: prepareLogFile resolves the path into the static
 * logFilePath, getLogFileSize reads the file's size, deleteIfOversized removes a file of 10 KB or
 * more, prepareLogFile recreates it, and appendToFile writes a newline and then the UTF-8 content.
 * Each step reports failure by returning false instead of throwing.
 */
package com.hikvision.gis.log;

import android.os.Environment;

import com.hikvision.gis.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class LogUtil {
	private static final String TAG = "LogUtil";

	/**
	 * Stays empty until prepareLogFile succeeds. While it is empty, getLogFileSize returns -1 and
	 * deleteIfOversized does nothing.
	 */
	private static String logFilePath = "";

	/**
	 * 写入日志
	 */
	public static boolean writeLog(String content) {
		boolean bFlag = false;
		Logger.debug(TAG,"LogUtil.writeLog()...");
		if(!prepareLogFile()){
			Logger.error(TAG, "create File is fail");
			return bFlag;
		}
		// A -1 size means the path was never set, the file no longer exists, or reading it threw.
		long fileSize = getLogFileSize();
		if(-1 == fileSize){
			Logger.error(TAG, "getFileSize() is -1");
			return bFlag;
		}
		boolean isDelete = deleteIfOversized(fileSize);
		if(isDelete){
			// Recreates the file that was just deleted before the append.
			prepareLogFile();
		}
		bFlag = appendToFile(content);
		if(!bFlag){
			Logger.error(TAG, "wrtie file is fail");
		}
		
		return bFlag;
	}

	/**
	 * 准备LogFile，如果没有则创建，创建文件成功为true，否则为false
	 */
	private static boolean prepareLogFile() {
		boolean bFlag = false;
		String storageState = Environment.getExternalStorageState();
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			Logger.error(TAG, "storageState is null");
			return bFlag;
		}
		try {
			String exSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File logFolder = new File(exSDCardPath + File.separator  + "iVMS-5060" );
			if (!logFolder.exists()) {
				logFolder.mkdir();
			}
			File logFile = new File(logFolder.getAbsolutePath() +  File.separator +"display.txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			logFilePath = logFile.getAbsolutePath();
			bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * 获取日志文件大小，如果文件不存在则返回-1.
	 */
	private static long getLogFileSize() {
		long fileSize = -1;
		if (!"".equals(logFilePath)) {
			File logFile = new File(logFilePath);
			if (logFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(logFile);
					try {
						fileSize = fis.available();
					} finally {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fileSize;
	}

	/**
	 * 文件达到10K的时候，删除文件
	 */
	private static boolean deleteIfOversized(long fileSize) {
		boolean bFlag = false;
		// The threshold is 10240 bytes: a 10240-byte file is deleted, while a 10239-byte file is
		// kept.
		if (fileSize >= 1024 * 10 && !"".equals(logFilePath)) {
			File file = new File(logFilePath); // 要删除的文件的绝对路径
			if(file.exists()){
				file.delete();
			}
			bFlag = true;
		}
		return bFlag;
	}
	/**
	 * 往文件追加写入内容
	 */
	private static boolean appendToFile(String content) {
		boolean bFlag = false;
		File file;
		try {
			//以读写模式打开
			file = new File(logFilePath);
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			// 获取文件的长度，然后把输出指针移到该位置
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.writeBytes("\n");
			randomFile.write(content.getBytes("utf-8"));
			randomFile.close();
			bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFlag;
	}
	
}
