// Plain stand-in for an item of the Baidu engine's list callback (the engine is absent); nothing reads it.
package com.baidu.platform.comapi.map;

public class s {
}
