/*
 * Drives the singleton GaodeMapManager's requestLocation and takes the location result from the
 * amap.location system property. The property holds either "lat,lon" or "none" for a failed fix.
 * The listener records what happened in a one-element array, and callbacks only arrive once the
 * main looper is idled. The tests also check the precision of the distance string and a continuous
 * mode in which each subscriber releases itself. restore resets the precision and clears the
 * property because the manager instance is shared between tests.
 */
package com.hikvision.energy.gaodeMap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.config.LocationConfig;
import com.hikvision.energy.gaodeMap.location.LocationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One-shot and continuous location through the Gaode location stand-in, and the distance text. */
@RunWith(RobolectricTestRunner.class)
public class GaodeMapManagerTest {
    /**
     * The same instance serves every test, so config changes carry over unless restore undoes
     * them.
     */
    private final GaodeMapManager manager = GaodeMapManager.getInstance();
    /**
     * An array lets the anonymous listener write to it; null means no callback has arrived yet.
     */
    private final String[] outcome = new String[1];

    @After
    public void restore() {
        // Precision goes back to 1 and the property is cleared, so the next test starts from a
        // known state.
        manager.getConfig().setPrecision(1);
        System.clearProperty("amap.location");
    }

    @Test
    public void locatesOnceAndGivesTheDistanceWithTheConfiguredPrecision() {
        System.setProperty("amap.location", "30.2,120.1");
        manager.getConfig().setPrecision(2);
        locateOnce();
        // 0.1 degree of latitude north of the fix: 11.12 km
        assertEquals("11.12", manager.toCoordinateString(120.1, 30.3, new LatLng(30.2, 120.1)));
        // The fix is the one the property held when the request was made.
        assertEquals("fix 30.2,120.1", outcome[0]);
        // A null reference point gives an empty string.
        assertEquals("", manager.toCoordinateString(120.1, 30.3, null));
    }

    @Test
    public void aFailedFixIsReportedAsALocationError() {
        System.setProperty("amap.location", "none");
        locateOnce();
        assertEquals("error", outcome[0]);
    }

    @Test
    public void continuousLocationStopsOnceItsLastSubscriberReleasesItself() throws Exception {
        System.setProperty("amap.location", "30.2,120.1");
        ExecutorService requester = Executors.newSingleThreadExecutor(); // a thread with its own location client
        // The request runs on the executor's thread and is waited for, but its callback is
        // delivered only when the main looper is idled.
        requester.submit(() -> request(false)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fix 30.2,120.1", outcome[0]);
        // Changes the fix that the next client will report.
        System.setProperty("amap.location", "31.0,121.0");
        outcome[0] = null;
        // a stopped client left no fix behind, so the next request waits for a fresh one
        requester.submit(() -> request(false)).get();
        // Nothing has been delivered while the main looper is still pending.
        assertNull(outcome[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fix 31.0,121.0", outcome[0]);
        requester.shutdown();
    }

    /**
     * Checks that no result arrives before the looper is idled, then idles it so the queued
     * callback runs.
     */
    private void locateOnce() {
        request(true);
        assertNull(outcome[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void request(boolean onceOnly) {
        LocationConfig once = new LocationConfig();
        // true asks for a single fix; false keeps the client running until its subscriber releases
        // it.
        once.setOnceLocation(onceOnly);
        manager.requestLocation(RuntimeEnvironment.getApplication(), new LocationListener() {
            @Override
            public void onLocationSuccess(Releasable releasable, AMapLocation location) {
                // Each callback releases its subscription before recording the result, which lets
                // a continuous client stop.
                releasable.release();
                outcome[0] = "fix " + location.getLatitude() + "," + location.getLongitude();
            }

            @Override
            public void onLocationError(Releasable releasable) {
                releasable.release();
                outcome[0] = "error";
            }
        }, once);
    }
}
