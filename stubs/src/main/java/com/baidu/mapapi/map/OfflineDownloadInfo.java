// Plain stand-in for the Baidu offline download state of a city (the engine is absent): ratio in percent.
package com.baidu.mapapi.map;

public class OfflineDownloadInfo {
	public int cityId;
	public String cityName;
	public int size;
	public int ratio;
	public boolean hasUpdate;
}
