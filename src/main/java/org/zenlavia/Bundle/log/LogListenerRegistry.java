/*
 * Accepts LogListener objects; it declares no method to remove one.
 */
package org.zenlavia.Bundle.log;

/**
 * 注册错误监听处理器
 * 
 */
public interface LogListenerRegistry {
	public void addListener(LogListener listener);
	
}
