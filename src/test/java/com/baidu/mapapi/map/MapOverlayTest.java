/*
 * Robolectric tests of RouteOverlay, PoiOverlay and MapControllerWrapper on a MapView built in a
 * plain Activity. assertCentre reads the controller's MapStatus to check where a focus or bound
 * call centred the map.
 */
package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mapapi.search.PoiInfo;
import com.baidu.mapapi.search.RoutePlan;
import com.baidu.mapapi.search.RouteStep;
import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Route and POI overlays and the controller wrapper on a MapView over the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {
	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh activity and map
	 * view.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();
	private final MapView mapView = new MapView(activity);

	private void assertCentre(GeoPoint p) {
		MapStatus status = mapView.getController().controller.getMapStatus();
		// Longitude E6 is compared with centerPtX and latitude E6 with centerPtY.
		assertEquals(p.getLongitudeE6(), status.centerPtX);
		assertEquals(p.getLatitudeE6(), status.centerPtY);
	}

	@Test
	public void routeOverlayBuildsItemsAndFocusesStart() {
		GeoPoint start = new GeoPoint(30260000, 120150000);
		GeoPoint end = new GeoPoint(30290000, 120210000);
		ArrayList<GeoPoint> path = new ArrayList<GeoPoint>(Arrays.asList(start, end));
		ArrayList<RouteStep> steps = new ArrayList<RouteStep>(Arrays.asList(new RouteStep(end, "右转")));
		RouteOverlay overlay = new RouteOverlay(activity, mapView);
		// This plan has a null start; with the second plan, the test expects three items in all.
		overlay.addRoute(new RoutePlan(1, null, end, path, steps));
		overlay.addRoute(new RoutePlan(1, start, end, path, steps));

		// The expected items are the step, named by its text, at index 1 and the end point at
		// index 2; focusFirstRoute then centres on start.
		assertEquals(3, overlay.getItemCount());
		assertEquals("右转", overlay.getItem(1).getName());
		assertSame(end, overlay.getItem(2).getPoint());
		overlay.focusFirstRoute();
		assertCentre(start);
	}

	@Test
	public void aMode3RouteWithoutStepsShowsStartAndEnd() {
		GeoPoint start = new GeoPoint(30260000, 120150000);
		GeoPoint end = new GeoPoint(30290000, 120210000);
		RouteOverlay overlay = new RouteOverlay(activity, mapView);
		// Mode 3 with an empty step list is expected to give only two items.
		overlay.addRoute(new RoutePlan(3, start, end, new ArrayList<GeoPoint>(Arrays.asList(start, end)),
				new ArrayList<RouteStep>()));

		assertEquals(2, overlay.getItemCount());
	}

	@Test
	public void poiOverlayKeepsResultsAndFocusesFirst() {
		ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (int i = 0; i < 15; i++) {
			PoiInfo poi = new PoiInfo();
			poi.name = "站点" + i;
			poi.location = new GeoPoint(30000000 + i, 120000000 + i);
			pois.add(poi);
		}
		PoiOverlay overlay = new PoiOverlay(activity, mapView);
		overlay.setResults(pois);
		// The test expects this empty list not to replace the 15 results: getCount reports 10
		// while getResult still reaches index 14.
		overlay.setResults(new ArrayList<PoiInfo>());

		assertEquals(10, overlay.getCount());
		assertEquals("站点14", overlay.getResult(14).name);
		overlay.focusFirst();
		assertCentre(pois.get(0).location);
	}

	@Test
	public void controllerZoomMoveAndRotateReachMapState() {
		MapControllerWrapper controller = mapView.getController();
		// A request for 25 returns 19 and disables zoom-in; refreshZoom then reports true, sets
		// level 18 and enables both buttons.
		assertEquals(19, controller.setZoomLevel(25));
		assertFalse(mapView.zoomInEnabled);
		assertTrue(controller.refreshZoom());
		assertEquals(18f, controller.controller.getZoomLevel(), 0f);
		assertTrue(mapView.zoomInEnabled && mapView.zoomOutEnabled);

		controller.setBound(new GeoPoint(31230000, 121470000));
		assertCentre(new GeoPoint(31230000, 121470000));

		controller.setRotation(-30);
		controller.setRotation(10);
		// The test expects the second call, with 10, to leave the rotation at -30.
		assertEquals(-30, controller.controller.getMapStatus().rotation);
	}
}
