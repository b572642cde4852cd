/*
 * Drives the apps tab against a platform that TestPlatform.login sets up in a temporary folder,
 * returning the session id used in URLs. One test checks the two listed apps. Choosing one must
 * load its page in the WebView with the session and a token in the query, and show the web view
 * with a back control. The other calls the page's JavaScript bridge with a camera description and
 * expects live view to start for that camera. reset finishes the activity and clears the SDK data
 * property so the next test starts fresh.
 */
package com.hikvision.gis.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.resourcelist.TestPlatform;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The apps tab: the platform's web apps, one opened with the token, and the page's live-view call. */
@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private MyAppActivity activity;
    private String session;

    @Before
    public void start() throws Exception {
        session = TestPlatform.login(dir.getRoot(), 0);
        activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
    }

    @After
    public void reset() {
        activity.finish();
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    @Test
    public void listsAppsAndOpensOneWithTheToken() {
        ListView list = (ListView) activity.findViewById(R.id.app_listview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_layout).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("重点单位", ((TextView) row.findViewById(R.id.app_name_text)).getText().toString());

        list.performItemClick(row, 1, 0);
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must hold the login session and a token shaped play-<digits>-<rest>; the URL
        // itself is the failure message.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:80/apps/unit\\.html\\?sessionID=" + session + "&token=play-\\d+-.+"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_back).getVisibility());
    }

    @Test
    public void pageLiveCallOpensLiveViewOfItsCamera() {
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The object registered for the page under the name android is the activity itself.
        MyAppActivity bridge = (MyAppActivity) shadowOf(web).getJavascriptInterface("android");
        // The page sends the camera as XML with only its ID, 1002, so the name checked below must
        // come from the platform's resource data.
        bridge.startLive("<Camera>\n  <ID>1002</ID>\n</Camera>");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        ResourceItem camera = (ResourceItem) next.getSerializableExtra("camera_data_info");
        assertEquals("1002", camera.id);
        assertEquals("滨江仓库", camera.name);
        // A start made from the bridge must set isInFromApp to true.
        assertTrue(next.getBooleanExtra("isInFromApp", false));
    }
}
