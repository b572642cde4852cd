/*
 * Opens camera details for the second item of region 1's first page and checks its name, type,
 * online and PTZ texts. It then taps the favourite button twice. The first tap removes the
 * existing favourite and the second adds it back, each confirmed by a toast and by the shared
 * CameraListControl's favourite list.
 */
package com.hikvision.gis.resourcelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.resourcelist.camera.CameraListControl;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Camera details for a camera of the list, and its favourite button against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailsActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    private static String text(CameraDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCameraAndRemovesAndAddsTheFavourite() throws Exception {
        // No extra cameras are added. The returned session is handed to the list control so it can
        // load the page directly.
        String session = TestPlatform.login(dir.getRoot(), 0);
        CameraListControl control = CameraListControl.getInstance(RuntimeEnvironment.getApplication());
        control.setSessionInfo("127.0.0.1", session);
        // Index 1 is the page's second item, which the last assertion identifies as camera 1001.
        ResourceItem camera = control.loadCtrlUnitPage("1", false).get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraDetailsActivity.class)
                .putExtra("camera_data_info", camera);
        CameraDetailsActivity activity = Robolectric.buildActivity(CameraDetailsActivity.class, intent).setup().get();
        View content = activity.findViewById(R.id.scrollView1);
        // The details view becomes visible only after loading, so the texts are read after this
        // wait.
        TestPlatform.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("支队大楼门口", text(activity, R.id.detail_camera_name));
        assertEquals("半球", text(activity, R.id.camera_type));
        assertEquals("在线", text(activity, R.id.camera_is_online));
        assertEquals("支持云台", text(activity, R.id.camera_is_ptz));
        assertEquals(1, control.getFavoriteCameraList().size());

        activity.findViewById(R.id.Detail_Favority_Btn).performClick();
        TestPlatform.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(control.getFavoriteCameraList().isEmpty());

        activity.findViewById(R.id.Detail_Favority_Btn).performClick();
        TestPlatform.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", control.getFavoriteCameraList().get(0).id);
    }
}
