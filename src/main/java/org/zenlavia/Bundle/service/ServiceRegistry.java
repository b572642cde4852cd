package org.zenlavia.Bundle.service;

import java.util.Dictionary;

import org.d.a.d_2;
import org.d.a.f_2;

public interface ServiceRegistry {
	/**
	 * Every call takes the client's f_2 first. registerTheme is how a ThemeService gets added.
	 */
	public d_2 getService(f_2 applyForModule);
	public boolean ungetService(f_2 BundleContext, d_2 stub);
	public boolean setBundleId(f_2 clientbundle, long bundleid);
	public boolean setProperty(f_2 clientbundle, String key, Object value);
	public boolean setName(f_2 clientbundle, String name);
	public boolean checkServicePermission(f_2 clientbundle,d_2 stub, int permission);
	public boolean registerTheme(f_2 clientbundle,ThemeService ts);
	/**
	 * Like setProperty, but also passes a whole Dictionary of properties.
	 */
	public boolean setProperties(f_2 clientbundle, String key, Object value, Dictionary properties);
}
