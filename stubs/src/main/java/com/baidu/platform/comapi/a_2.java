// Plain stand-in for the Baidu map engine's state flag (the engine is absent) that the map pieces read before they
// call the application's listeners. The stand-in engine sets it when it starts (MapEngine).
package com.baidu.platform.comapi;

public class a_2 {
	public static boolean a;
}
