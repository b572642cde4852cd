/*
 * Adds and removes ConnectionListener objects, and starts tracking against a given OSGi Bundle.
 */
package org.zenlavia.Bundle.service;

import org.osgi.framework.Bundle;

/**
 * 服务通信
 * 
 */
public interface ConnectionListenerRegistry{
	
	public void addListener(ConnectionListener listener);

	public void removeListener(ConnectionListener listener);
	public void startTracking(Bundle framework);
	
}
