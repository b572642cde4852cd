/*
 * Registry contract in which a client gets a Bundle stub and later releases it. In between, the
 * client sets the stub's bundle id, name or properties, or checks an int permission on the stub.
 * Each of these calls, apart from getService, returns a boolean.
 */
package org.zenlavia.Bundle.service;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public interface ServiceRegistry {
	/**
	 * Every call takes the client's BundleContext first. registerTheme is how a ThemeService gets added.
	 */
	public Bundle getService(BundleContext applyForModule);
	public boolean ungetService(BundleContext BundleContext, Bundle stub);
	public boolean setBundleId(BundleContext clientbundle, long bundleid);
	public boolean setProperty(BundleContext clientbundle, String key, Object value);
	public boolean setName(BundleContext clientbundle, String name);
	public boolean checkServicePermission(BundleContext clientbundle,Bundle stub, int permission);
	public boolean registerTheme(BundleContext clientbundle,ThemeService ts);
	public boolean setProperties(BundleContext clientbundle, String key, Object value, Dictionary properties);
}
