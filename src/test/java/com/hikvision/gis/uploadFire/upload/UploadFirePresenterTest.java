/*
 * Exercises UploadFirePresenter against a local platform server that each test logs in to and
 * stops afterwards. A fake LocationView records the presenter's asynchronous callbacks into
 * fields, which the tests poll with await. The report test then reads the alarm back over
 * hand-built SOAP calls. It pulls the KMS host and the picture URL out of the XML text and
 * downloads the picture. The photo must come back byte for byte. The geocoding test checks the
 * coordinates that searchAddress delivers to showLocation.
 */
package com.hikvision.gis.uploadFire.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsgCustom.activity.FireFeedBackCustomActivityTest;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.uploadFire.view.LocationView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reporting a fire through the presenter the report screen uses: photo to KMS, createAlarm on the platform; place-name geocoding. */
@RunWith(RobolectricTestRunner.class)
public class UploadFirePresenterTest {
    /**
     * Started logged in before each test and stopped after it.
     */
    private PlatformServer server;
    private GlobalApplication app;
    /**
     * Set only by showMessage; non-null means the presenter reported success.
     */
    private String message;
    /**
     * Set by both onError and showCity, so either callback counts as a failure.
     */
    private String error;
    private LatLng located;

    /**
     * Runs before each test, so every test starts with a fresh, logged-in server.
     */
    @Before
    public void logIn() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        server = FireFeedBackCustomActivityTest.serveLoggedIn(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void reportUploadsThePhotoAndCreatesTheAlarm() throws Exception {
        File photo = new File(app.getCacheDir(), "fire.jpg");
        // A five-byte file that starts with the JPEG start marker 0xFFD8 and ends with the end
        // marker 0xFFD9; its exact bytes are compared after the round trip.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9});
        // Arguments run photo paths, longitude, latitude, description, session; the alarm list
        // checks confirm that 120.1466 is stored as the longitude.
        new UploadFirePresenter(view()).reportLocation(Collections.singletonList(photo.getPath()),
                120.1466, 30.2609, "山林起火", "session-admin");
        // Waits for whichever callback comes first, so a failure ends the wait too and is caught
        // by assertNull.
        FireFeedBackCustomActivityTest.await(() -> message != null || error != null);
        assertNull(error);
        assertEquals("上报火情成功", message);

        // The attributes appear as &quot; escapes, so the alarm data comes back as escaped text
        // inside the SOAP body.
        String list = soap("getAppAlarmList", "<pageSize>1</pageSize><pageNo>1</pageNo>");
        assertTrue(list, list.contains("eventName=&quot;山林起火&quot;") && list.contains("longitude=&quot;120.1466&quot;")
                && list.contains("latitude=&quot;30.2609&quot;"));
        Matcher logId = Pattern.compile("logId=&quot;(\\d+)&quot;").matcher(list);
        assertTrue(logId.find());
        // Group 1 is the KMS base address and group 2 the ?id= query. Joined, they form the URL
        // the picture is downloaded from.
        Matcher picture = Pattern.compile("kms=&quot;([^&]+)&quot;.*pictureUrl=&quot;(\\?id=[^&]+)").matcher(
                soap("getAppAlarmInfo", "<eventLogId>" + logId.group(1) + "</eventLogId>"));
        assertTrue(picture.find());
        try (InputStream in = new URL(picture.group(1) + picture.group(2)).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void placeNameModeGeocodesTheTypedAddress() throws Exception {
        // Geocodes the typed address within the given city; the result arrives later through
        // showLocation.
        new UploadFirePresenter(view()).searchAddress(app, "天目山路518号", "杭州市");
        FireFeedBackCustomActivityTest.await(() -> located != null);
        // A tolerance of 1e-6 degrees, so the coordinates must match to about six decimal places.
        assertEquals(30.2720, located.latitude, 1e-6);
        assertEquals(120.0640, located.longitude, 1e-6);
    }

    /**
     * Posts a bare Envelope/Body/method document, with no namespaces or SOAP headers, and returns
     * the reply body decoded as UTF-8.
     */
    private String soap(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + "/ffpms/services/ClientService").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<Envelope><Body><" + method + ">" + params + "</" + method + "></Body></Envelope>").getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Only the callbacks that feed message, error and located record anything; the rest are empty.
     */
    private LocationView view() {
        return new LocationView() {
            public void showMessage(String msg) { message = msg; }
            public void showCity(String msg) { error = msg; }
            public void showAddress(String address) { }
            public void showLocation(LatLng latLng) { located = latLng; }
            public void hideLoading() { }
            public void onResult(Object data) { }
            public void onError(String msg) { error = msg; }
            public void show(int... ids) { }
            public void dismiss() { }
            public void release() { }
        };
    }
}
