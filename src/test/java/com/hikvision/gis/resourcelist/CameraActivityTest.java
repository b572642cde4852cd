/*
 * Exercises the resources tab against platform data that TestPlatform writes with 24 extra
 * cameras. start() logs in, opens the activity and waits for the single root row. Tests tap rows,
 * the back button, the favourites button or a camera's strip, then wait on row counts, titles or
 * toasts, because results arrive through the main looper. reset() clears the data property so each
 * test reads its own copy.
 */
package com.hikvision.gis.resourcelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.live.LiveActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The resources tab: browsing the platform's tree, favourites, and a camera's strip. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CameraActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        TestPlatform.login(dir.getRoot(), 24);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the actual ListView. rows() leaves that list's header
        // views out of the count.
        list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        TestPlatform.waitFor(() -> rows() == 1);
    }

    @After
    public void reset() {
        activity.finish();
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Taps row i of the list as the ListView reports it (below the search header). */
    private void tap(int i, int rowsAfter) throws InterruptedException {
        // The position passed includes the header offset, while the id is the bare index. The wait
        // ends only when the new level shows rowsAfter rows.
        list.performItemClick(null, i + list.getHeaderViewsCount(), i);
        TestPlatform.waitFor(() -> rows() == rowsAfter);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.cameraTitleText)).getText().toString();
    }

    @Test
    public void browsesDownWithPagingAndBackUp() throws Exception {
        // The path runs from the root to 市消防支队 (two rows), then to a one-row level, then to 滨江片区
        // (21 rows), and pulling up raises that to 26. Back climbs one level at a time, through
        // 城东大队, to the root titled 视频, where the back button is gone.
        tap(0, 2);
        assertEquals("市消防支队", title());
        tap(0, 1);
        tap(0, 21);
        assertEquals("滨江片区", title());
        activity.onPullUpToRefresh(null);
        TestPlatform.waitFor(() -> rows() == 26);
        activity.findViewById(R.id.cameraBackbtn).performClick();
        assertEquals(1, rows());
        assertEquals("城东大队", title());
        activity.findViewById(R.id.cameraBackbtn).performClick();
        activity.findViewById(R.id.cameraBackbtn).performClick();
        assertEquals("视频", title());
        assertEquals(View.GONE, activity.findViewById(R.id.cameraBackbtn).getVisibility());
    }

    @Test
    public void listsFavouritesAndRemovesOne() throws Exception {
        View favourites = activity.findViewById(R.id.favorityBtn);
        TestPlatform.waitFor(() -> favourites.getVisibility() == View.VISIBLE);
        favourites.performClick();
        TextView favouriteTitle = activity.findViewById(R.id.favorityTitleText);
        TestPlatform.waitFor(() -> "我的收藏(1)".equals(favouriteTitle.getText().toString()));
        // Long-clicking the first row below the header asks for confirmation. Confirming removes
        // the only favourite, shows the list title again and makes the favourites button
        // INVISIBLE.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPlatform.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        View listTitle = activity.findViewById(R.id.cameraTitleLayout);
        TestPlatform.waitFor(() -> listTitle.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, favourites.getVisibility());
    }

    @Test
    public void cameraStripFollowsTheCameraRights() throws Exception {
        tap(0, 2);
        tap(0, 1);
        tap(0, 21);
        tap(0, 1);
        // The list only gets child views after it is measured and laid out, and getChildAt needs
        // them once the camera row has been tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        tap(0, 1);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.camera_hideLayout).getVisibility());

        // This camera lacks the playback right, so tapping playback only shows a toast and starts
        // nothing. Preview starts LiveActivity with camera 1003.
        row.findViewById(R.id.playback_btn).performClick();
        assertEquals("没有回放权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.preview_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1003", ((ResourceItem) started.getSerializableExtra("camera_data_info")).id);
    }
}
