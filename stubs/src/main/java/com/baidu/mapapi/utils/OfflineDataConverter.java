// Plain stand-in for the Baidu conversion of offline engine records into the public offline types (engine absent).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.map.OfflineCityInfo;
import com.baidu.mapapi.map.OfflineDownloadInfo;
import com.baidu.platform.comapi.map.OfflineCityRecord;
import com.baidu.platform.comapi.map.OfflineUpdateRecord;

public class OfflineDataConverter {
	public static OfflineCityInfo toCityInfo(OfflineCityRecord record) {
		OfflineCityInfo info = new OfflineCityInfo();
		info.cityId = record.id;
		info.cityName = record.name;
		info.size = record.size;
		return info;
	}

	public static OfflineDownloadInfo toDownloadInfo(OfflineUpdateRecord.Info record) {
		OfflineDownloadInfo info = new OfflineDownloadInfo();
		info.cityId = record.cityId;
		info.cityName = record.cityName;
		info.size = record.size;
		info.ratio = record.ratio;
		info.hasUpdate = record.update;
		return info;
	}
}
