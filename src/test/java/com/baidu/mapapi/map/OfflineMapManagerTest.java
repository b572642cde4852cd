/*
 * Tests OfflineMapManager against the offline engine and its city catalogue. Each test first
 * resets the engine, then inits the manager with a map controller and a listener that records each
 * (type, value) event as a two-int array. Empty results are expected as null rather than as empty
 * lists.
 */
package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platform.comapi.map.OfflineMapEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline cities through OfflineMapManager on the stand-in offline engine (catalogue in baidu/offline.txt). */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapManagerTest {
	private final List<int[]> events = new ArrayList<int[]>();
	private final OfflineMapManager manager = new OfflineMapManager();

	@Before
	public void init() {
		// Releasing first keeps downloads or imports from an earlier test out of this one.
		OfflineMapEngine.release();
		MapView mapView = new MapView(RuntimeEnvironment.getApplication());
		assertTrue(manager.init(mapView.getController(), (type, value) -> events.add(new int[] {type, value})));
	}

	@Test
	public void searchesCitiesByName() {
		// "州" is expected to match three cities, the second being 温州市 with id 3; a name with no
		// match gives null.
		ArrayList<OfflineCityInfo> cities = manager.searchOfflineCities("州");
		assertEquals(3, cities.size());
		assertEquals("温州市", cities.get(1).cityName);
		assertEquals(3, cities.get(1).cityId);
		assertNull(manager.searchOfflineCities("北京"));
		// A manager without a controller or listener refuses to init.
		assertFalse(new OfflineMapManager().init(null, null));
	}

	@Test
	public void downloadsValidCityAndReportsIt() {
		// Id 99 is rejected; id 2 downloads, is listed as downloaded and reports a ratio of 100.
		assertFalse(manager.startDownload(99));
		assertTrue(manager.startDownload(2));
		assertEquals("宁波市", manager.getDownloadedCities().get(0).cityName);
		assertEquals(100, manager.getCityInfo(2).ratio);
		// the engine's flag is never set here, so its events do not reach the listener
		assertTrue(events.isEmpty());
	}

	@Test
	public void importFindsUpdateAndDownloadUpdates() {
		// importData(false) is expected to import 2 and importDefault 0, leaving city 1 as the
		// only one with an update.
		assertEquals(2, manager.importData(false));
		assertEquals(0, manager.importDefault());
		assertEquals("杭州市", manager.getUpdatableCities().get(0).cityName);
		assertEquals(1, manager.getUpdatableCities().size());

		// Downloading city 1 clears hasUpdate, so no updatable city is left and the list comes
		// back null.
		assertTrue(manager.startDownload(1));
		assertFalse(manager.getCityInfo(1).hasUpdate);
		assertNull(manager.getUpdatableCities());
	}

	@Test
	public void deletesCity() {
		manager.startDownload(3);
		assertTrue(manager.deleteCity(3));
		// A second delete of the same city returns false, and afterwards the city and the full
		// list are both null.
		assertFalse(manager.deleteCity(3));
		assertNull(manager.getCityInfo(3));
		assertNull(manager.getAllCityInfo());
	}
}
