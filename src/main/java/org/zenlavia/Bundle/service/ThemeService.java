/*
 * Resolves a theme to an int; it also defines a name and a rank constant.
 */
package org.zenlavia.Bundle.service;

public interface ThemeService {

	public static final String THEME_NAME = "zenlavia.system.theme";
	public static final int DEFAULT_RANK = 200;
	public int resolveTheme(String name, int bundleid, String packageName, int i);
}
