/*
 * Adds or removes a named Logger service against a given OSGi BundleContext.
 */
package org.zenlavia.Bundle.log;

import org.osgi.framework.BundleContext;

/**
 * 注册错误日志服务
 * 
 */
public interface LogRegistrar {
	public void addLogger(BundleContext framework,String name , Logger service);
	public void removeLogger(BundleContext framework,String name , Logger service);
}
