// Plain stand-in for a city of the Baidu offline engine's catalogue (the engine is absent).
package com.baidu.platform.comapi.map;

public class OfflineCityRecord {
	public final int id;
	public final String name;
	public final int size;
	public final int version;

	public OfflineCityRecord(int id, String name, int size, int version) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.version = version;
	}
}
