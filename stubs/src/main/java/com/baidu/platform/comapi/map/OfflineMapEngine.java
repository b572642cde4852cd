// Plain stand-in for the Baidu offline map engine (absent; it downloads map packages from the maker's servers).
// The cities it offers and the packages bundled with the application come from the class path file
// baidu/offline.txt. A download completes at once and is reported as progress (event 6, ratio 100) and a city
// event (8, city id in the upper 16 bits); an import that installs packages reports event 4. Records stay in memory
// until release(). Lists are null when empty.
package com.baidu.platform.comapi.map;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineMapEngine {
	private static OfflineMapEngine instance;

	private final Map<Integer, OfflineCityRecord> cities = new LinkedHashMap<Integer, OfflineCityRecord>();
	private final Map<Integer, Integer> bundled = new LinkedHashMap<Integer, Integer>();
	private final Map<Integer, OfflineUpdateRecord> records = new LinkedHashMap<Integer, OfflineUpdateRecord>();
	private OfflineEngineListener listener;
	private int status;
	private Handler handler;

	private OfflineMapEngine() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				OfflineMapEngine.class.getResourceAsStream("/baidu/offline.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.substring(line.indexOf('=') + 1).split("\\|");
				if (line.startsWith("city=")) {
					int id = Integer.parseInt(f[0]);
					cities.put(id, new OfflineCityRecord(id, f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3])));
				} else if (line.startsWith("bundled=")) {
					bundled.put(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null without a map engine. */
	public static OfflineMapEngine getInstance(MapEngine engine) {
		if (engine == null) {
			return null;
		}
		if (instance == null) {
			instance = new OfflineMapEngine();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public void setEngineListener(OfflineEngineListener listener) {
		this.listener = listener;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessageHandler(Handler handler) {
		this.handler = handler;
	}

	private void report(int event, int data) {
		if (listener != null) {
			listener.onEngineEvent(event, data);
		}
	}

	private static <T> ArrayList<T> orNull(ArrayList<T> list) {
		return list.isEmpty() ? null : list;
	}

	/** Cities whose name contains the key. */
	public ArrayList<OfflineCityRecord> searchCities(String key) {
		ArrayList<OfflineCityRecord> ret = new ArrayList<OfflineCityRecord>();
		for (OfflineCityRecord city : cities.values()) {
			if (key != null && city.name.contains(key)) {
				ret.add(city);
			}
		}
		return orNull(ret);
	}

	public boolean isValidCity(int cityId) {
		return cities.containsKey(cityId);
	}

	private void install(int cityId, int version) {
		OfflineCityRecord city = cities.get(cityId);
		OfflineUpdateRecord record = new OfflineUpdateRecord();
		record.version = version;
		OfflineUpdateRecord.Info info = record.getInfo();
		info.cityId = cityId;
		info.cityName = city.name;
		info.size = city.size;
		info.ratio = 100;
		info.update = version < city.version;
		records.put(cityId, record);
	}

	/** Downloads the newest version at once. */
	public boolean startDownload(int cityId) {
		if (!cities.containsKey(cityId)) {
			return false;
		}
		install(cityId, cities.get(cityId).version);
		report(6, 100);
		report(8, (cityId << 16) | 100);
		return true;
	}

	/** Only an unfinished download can pause; the stand-in has none. */
	public boolean pauseDownload(int cityId) {
		OfflineUpdateRecord record = records.get(cityId);
		return record != null && record.getInfo().ratio < 100;
	}

	/** Installs the bundled packages not yet installed (all with replace). */
	public void importData(boolean replace) {
		boolean changed = false;
		for (Map.Entry<Integer, Integer> p : bundled.entrySet()) {
			if (replace || !records.containsKey(p.getKey())) {
				install(p.getKey(), p.getValue());
				changed = true;
			}
		}
		if (changed) {
			report(4, 0);
		}
	}

	public ArrayList<OfflineCityRecord> getDownloadedCities() {
		ArrayList<OfflineCityRecord> ret = new ArrayList<OfflineCityRecord>();
		for (OfflineUpdateRecord record : records.values()) {
			if (record.getInfo().ratio == 100) {
				ret.add(cities.get(record.getInfo().cityId));
			}
		}
		return orNull(ret);
	}

	/** The catalogue entries of installed cities that have a newer version. */
	public ArrayList<OfflineCityRecord> getUpdatableCities() {
		ArrayList<OfflineCityRecord> ret = new ArrayList<OfflineCityRecord>();
		for (OfflineUpdateRecord record : records.values()) {
			if (record.getInfo().update) {
				ret.add(cities.get(record.getInfo().cityId));
			}
		}
		return orNull(ret);
	}

	public OfflineUpdateRecord getUpdateRecord(int cityId) {
		return records.get(cityId);
	}

	public ArrayList<OfflineUpdateRecord> getUpdateRecords() {
		return orNull(new ArrayList<OfflineUpdateRecord>(records.values()));
	}

	public boolean deleteCity(int cityId) {
		return records.remove(cityId) != null;
	}
}
