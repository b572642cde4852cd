// Plain stand-in for a Baidu offline engine download record (the engine is absent): the installed version of a city
// and the state it reports.
package com.baidu.platform.comapi.map;

public class OfflineUpdateRecord {
	public static class Info {
		public int cityId;
		public String cityName;
		public int size;
		public int ratio;
		public boolean update;
	}

	private final Info info = new Info();
	int version;

	public Info getInfo() {
		return info;
	}
}
