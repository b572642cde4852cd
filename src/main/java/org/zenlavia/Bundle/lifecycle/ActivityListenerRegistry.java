/*
 * Adds and removes ActivityListener instances that receive the lifecycle callbacks.
 */
package org.zenlavia.Bundle.lifecycle;

/**
 * 监听事件
 * 
 */
public interface ActivityListenerRegistry {
	
	public void addListener(ActivityListener listener);

	public void removeListener(ActivityListener listener);
	
	
}
