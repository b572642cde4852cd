/*
 * Manages offline map data through an OfflineMapEngine obtained in init, which must succeed before
 * any other call because the other methods dereference that engine. Engine callbacks arrive in
 * MapEventHandler, which turns them into MapEvent objects and passes them to the dispatcher built
 * from the caller's MapEventListener. Query methods convert engine records into OfflineCityInfo or
 * OfflineDownloadInfo via OfflineDataConverter, passing a null engine result through as null.
 */
package com.baidu.mapapi.map;

import android.util.Log;

import com.baidu.mapapi.utils.OfflineDataConverter;
import com.baidu.platform.comapi.map.OfflineCityRecord;
import com.baidu.platform.comapi.map.OfflineEngineListener;
import com.baidu.platform.comapi.map.OfflineMapEngine;
import com.baidu.platform.comapi.map.OfflineUpdateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图类，管理离线地图下载和更新
 */
public class OfflineMapManager {
	/**
	 * 监听事件：无
	 */
	public static final int EVENT_NONE = 0;
	/**
	 * 监听事件：有新离线地图安装
	 */
	public static final int EVENT_LIST_CHANGED = 4;
	/**
	 * 监听事件：下载离线地图的进度
	 */
	public static final int EVENT_PROGRESS = 6;

	/**
	 * Engine event 4 becomes EVENT_LIST_CHANGED once per city reporting an update, 6 becomes
	 * EVENT_PROGRESS with the raw data, and 8 becomes EVENT_NONE carrying a city id; other events
	 * are ignored.
	 */
	class MapEventHandler implements OfflineEngineListener {
		@Override
		public void onEngineEvent(int eventName, int eventData) {
			switch (eventName) {
			case 4: {
				// update list
				List<OfflineDownloadInfo> list = getAllCityInfo();
				if (list != null) {
					for (OfflineDownloadInfo info : list) {
						if (info.hasUpdate) {
							eventDispatcher.onEvent(
									new MapEvent(EVENT_LIST_CHANGED, 0, info.cityId));
						}
					}
				}
				break;
			}

			case 6: {
				// progress
				eventDispatcher.onEvent(new MapEvent(EVENT_PROGRESS, 0,
						eventData));
				break;
			}

			case 8: {
				// 城市id位于eventData的高16位
				int cityId = (eventData >> 16) & 0xFFFF;
				eventDispatcher.onEvent(new MapEvent(EVENT_NONE, 0, cityId));
				break;
			}

			default:
				break;
			}
		}
	}

	private OfflineMapEngine mapManager = null;

	/**
	 * Created in init from the listener; every translated event goes through it.
	 */
	private w eventDispatcher = null;

	public OfflineMapManager() {
	}

	/**
	 * 载入应用程序中包含的离线地图数据库
	 */
	public int importDefault() {
		// import
		return importData(false);
	}

	/**
	 * 载入Application目录上包含的离线数据
	 * 
	 * @param replace
	 *            是否强制覆盖
	 */
	public int importData(boolean replace) {
		// Returns how many update records the import added: 5 before and 8 after gives 3. A null
		// list before counts as 0, a null list after yields 0, and the result can be negative.
		ArrayList<OfflineUpdateRecord> list = null;
		int nBefore = 0;
		int nAfter = 0;
		list = mapManager.getUpdateRecords();
		if (list != null) {
			nBefore = list.size();
			Log.d("OfflineDemo", "before import " + nBefore);
		}
		// 若导入后无法获取列表，则视为数量未变化
		nAfter = nBefore;
		// import
		mapManager.importData(replace);
		list = mapManager.getUpdateRecords();
		if (list != null) {
			nAfter = list.size();
			Log.d("OfflineDemo", "after import " + nAfter);
		}
		return nAfter - nBefore;
	}

	/**
	 * 初始化
	 * 
	 * @param controller
	 *            地图控制器
	 * @param listener
	 *            状态更新监听者
	 */
	public boolean init(MapControllerWrapper controller, MapEventListener listener) {
		// False when the controller is null or the engine cannot be obtained from its MapEngine; a
		// new MapEventHandler is registered on each successful call.
		boolean ret = false;
		if (controller != null) {
			// get map manager
			mapManager = OfflineMapEngine.getInstance(controller.controller);
			if (mapManager != null) {
				// set listener
				mapManager.setEngineListener(new MapEventHandler());
				// get event dispatcher
				eventDispatcher = new w(listener);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 重置
	 */
	public void reset() {
		// Clears the engine's status and message handler, then releases the shared engine
		// instance.
		mapManager.setStatus(0);
		mapManager.setMessageHandler(null);
		OfflineMapEngine.release();
	}

	/**
	 * 搜索离线地图城市
	 * 
	 * @param key
	 *            搜索关键字
	 */
	public ArrayList<OfflineCityInfo> searchOfflineCities(String key) {
		ArrayList<OfflineCityInfo> ret = null;
		ArrayList<OfflineCityRecord> cities = mapManager.searchCities(key);
		// An empty engine result yields an empty list, a null one yields null.
		if (cities == null) {
			ret = null;
		} else {
			ret = new ArrayList<OfflineCityInfo>();
			for (int i = 0; i < cities.size(); i++) {
				ret.add(OfflineDataConverter.toCityInfo(cities.get(i)));
			}
		}
		return ret;
	}

	/**
	 * 下载离线地图
	 * 
	 * @param cityId
	 *            从搜索结果中传入的城市 id
	 */
	public boolean startDownload(int cityId) {
		boolean ret = false;
		// Ids the engine rejects return false without starting a download.
		if (mapManager.isValidCity(cityId)) {
			ret = mapManager.startDownload(cityId);
		}
		return ret;
	}

	/**
	 * 暂停下载离线地图
	 * 
	 * @param cityId
	 *            从搜索结果中传入的城市 id
	 */
	public boolean pauseDownload(int cityId) {
		return mapManager.pauseDownload(cityId);
	}

	/**
	 * Converts each downloaded-city record in engine order; null from the engine stays null.
	 */
	public ArrayList<OfflineCityInfo> getDownloadedCities() {
		ArrayList<OfflineCityInfo> ret = null;

		ArrayList<OfflineCityRecord> list = mapManager.getDownloadedCities();
		if (list == null) {
			ret = null;
		} else {
			ret = new ArrayList<OfflineCityInfo>();
			for (int i = 0; i < list.size(); i++) {
				ret.add(OfflineDataConverter.toCityInfo(list.get(i)));
			}
		}

		return ret;
	}

	/**
	 * 获取所有可更新的城市新版信息
	 */
	public ArrayList<OfflineCityInfo> getUpdatableCities() {
		// Same conversion as getDownloadedCities, applied to cities with newer data.
		ArrayList<OfflineCityRecord> array = mapManager.getUpdatableCities();
		ArrayList<OfflineCityInfo> ret = null;
		if (array == null) {
			ret = null;
		} else {
			ret = new ArrayList<OfflineCityInfo>();
			for (int i = 0; i < array.size(); i++) {
				ret.add(OfflineDataConverter.toCityInfo(array.get(i)));
			}
		}
		return ret;
	}

	/**
	 * 获取cityId 对应城市的信息
	 * 
	 * @param cityId
	 *            从搜索结果中传入的城市 id
	 */
	public OfflineDownloadInfo getCityInfo(int cityId) {
		OfflineDownloadInfo ret = null;
		// Null when the engine has no update record for the id.
		OfflineUpdateRecord info = mapManager.getUpdateRecord(cityId);
		if (info == null) {
			ret = null;
		} else {
			ret = OfflineDataConverter.toDownloadInfo(info.getInfo());
		}
		return ret;
	}

	/**
	 * 获取所有下载任务的的信息
	 */
	public ArrayList<OfflineDownloadInfo> getAllCityInfo() {
		// Also read by MapEventHandler on event 4 to find cities with hasUpdate set.
		ArrayList<OfflineDownloadInfo> ret = null;
		ArrayList<OfflineUpdateRecord> array = mapManager.getUpdateRecords();
		if (array != null) {
			ret = new ArrayList<OfflineDownloadInfo>();
			for (OfflineUpdateRecord city : array) {
				ret.add(OfflineDataConverter.toDownloadInfo(city.getInfo()));
			}
		}
		return ret;
	}

	/**
	 * 删除某市的离线地图
	 * 
	 * @param cityId
	 *            从搜索结果中传入的城市 id
	 */
	public boolean deleteCity(int cityId) {
		// Returns the engine's result unchanged.
		return mapManager.deleteCity(cityId);
	}
}
