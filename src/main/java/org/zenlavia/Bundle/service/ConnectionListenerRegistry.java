package org.zenlavia.Bundle.service;

import org.d.a.d_2;

/**
 * 服务通信
 * 
 */
public interface ConnectionListenerRegistry{
	
	public void addListener(ConnectionListener listener);

	public void removeListener(ConnectionListener listener);
	/**
	 * Listeners only receive connection events once tracking has started on a framework.
	 */
	public void startTracking(d_2 framework);
	
}
