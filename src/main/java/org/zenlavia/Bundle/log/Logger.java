/*
 * Logging contract with integer levels that run from VERBOSE (1) up to ERROR (5); NONE (0) and ALL
 * (6) sit just outside that range.
 */
package org.zenlavia.Bundle.log;

/**
* 日志操作
* 
*/
public interface Logger {
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_VERBOSE = 1;
	public static final int LEVEL_ALL = 6;
	public static final int LEVEL_NONE = 0;

	public void log(String name, String tag, int flag, String message, String ex);
	public void log(String name, String tag, int flag, Throwable ex,String type);
}
