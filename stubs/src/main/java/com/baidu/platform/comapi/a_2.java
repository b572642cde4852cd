// Plain stand-in for the Baidu map engine's state flag (the engine is absent) that the map pieces read before they
// call the application's listeners. Nothing here says what the engine checks before it sets it, so the stand-in
// never sets it: no engine event reaches the application's listeners.
package com.baidu.platform.comapi;

public class a_2 {
	public static boolean a;
}
