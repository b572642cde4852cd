package org.zenlavia.Bundle.log;

import org.d.a.f_2;

/**
 * 注册错误日志服务
 * 
 */
public interface LogRegistrar {
	/**
	 * A logger is keyed by framework and name, and removal takes the same triple.
	 */
	public void addLogger(f_2 framework,String name , Logger service);
	public void removeLogger(f_2 framework,String name , Logger service);
}
