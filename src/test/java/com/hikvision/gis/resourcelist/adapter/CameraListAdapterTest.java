package com.hikvision.gis.resourcelist.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hikvision.gis.R;
import com.hikvision.gis.resourcelist.TestPlatform;
import com.hikvision.gis.resourcelist.camera.CameraListControl;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A camera row's strip: tapping opens it, and its buttons hand on the camera with its rights. */
@RunWith(RobolectricTestRunner.class)
public class CameraListAdapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    @Test
    public void cameraTapOpensTheStripWhoseButtonsCarryTheCameraRights() throws Exception {
        String session = TestPlatform.login(dir.getRoot(), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraListControl control = CameraListControl.getInstance(activity);
        control.setSessionInfo("127.0.0.1", session);
        List<ResourceItem> items = control.loadRegionPage("538", false);
        CameraListAdapter adapter = new CameraListAdapter(activity, items);
        final List<String> actions = new ArrayList<String>();
        adapter.setActionListener(new CameraListAdapter.OnCameraActionListener() {
            @Override
            public void onAction(int action, Bundle args, List<Integer> rights, boolean online) {
                ResourceItem camera = (ResourceItem) args.getSerializable("camera_data_info");
                actions.add(action + " " + camera.id + " " + rights + " " + online);
            }
        });
        ListView list = new ListView(activity);
        View region = adapter.getView(0, null, list);
        View camera = adapter.getView(1, null, list);
        adapter.toggleUnfold(0);
        assertEquals(View.GONE, region.findViewById(R.id.camera_hideLayout).getVisibility());
        adapter.toggleUnfold(1);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_hideLayout).getVisibility());

        camera.findViewById(R.id.preview_btn).performClick();
        camera.findViewById(R.id.playback_btn).performClick();
        camera.findViewById(R.id.camera_details_btn).performClick();
        assertEquals("[1001 1002 [1, 2] true, 1002 1002 [1, 2] true, 1000 1002 [1, 2] true]", actions.toString());
    }
}
