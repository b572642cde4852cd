package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;

/**
 * 服务跟踪: opened on creation, get() gives the tracked service or null
 * @ClassName ServiceTracker
 */
public class ServiceTracker<T> extends org.osgi.util.tracker.ServiceTracker<T, T> {
	/**
	 * Tracks every matching service, whatever class loader registered it.
	 */
	public static final int TRACK_ANY = 1;

	public ServiceTracker(BundleContext context, Class<T> clazz, int flag){
		super(context, clazz, null);
		open(flag == TRACK_ANY);
	}

	public ServiceTracker(BundleContext context, Class<T> clazz){
		this(context, clazz, 0);
	}

	public T get() throws Exception{
		return getService();
	}
}
