package com.hikvision.gis.resourcelist.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.gis.resourcelist.TestPlatform;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource tree as the camera list reads it from the platform stand-in, 20 to a page. */
@RunWith(RobolectricTestRunner.class)
public class CameraListControlTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CameraListControl control;

    @Before
    public void login() throws Exception {
        String session = TestPlatform.login(dir.getRoot(), 24);
        control = CameraListControl.getInstance(RuntimeEnvironment.getApplication());
        // as CameraActivity passes them: server address, then session
        control.setSessionInfo("127.0.0.1", session);
    }

    @After
    public void reset() {
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    private static String names(List<ResourceItem> items) {
        StringBuilder b = new StringBuilder();
        for (ResourceItem item : items) {
            b.append(item.dataType).append(':').append(item.id).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void browsesUnitsRegionsCamerasWithPagingAndBack() {
        assertEquals("1:1", names(control.firstLoad2()));
        assertEquals("1:2 3:1001", names(control.loadCtrlUnitPage("1", false)));
        assertEquals("2:538", names(control.loadCtrlUnitPage("2", false)));
        List<ResourceItem> region = control.loadRegionPage("538", false);
        assertEquals(21, region.size());
        assertEquals("2:539 3:1002 3:2001", names(region.subList(0, 3)));
        assertFalse(control.isFinished());
        List<ResourceItem> more = control.loadMore();
        assertEquals("3:2020 3:2021 3:2022 3:2023 3:2024", names(more));
        assertNull(control.loadMore());
        assertTrue(control.isFinished());
        assertEquals(26, control.getRefreshItems().size());
        assertEquals("2:538", names(control.getNextItems()));
        assertEquals("1:2 3:1001", names(control.getNextItems()));
        assertEquals("1:1", names(control.getNextItems()));
    }
}
