/*
 * Follows an alarm to its fire. A bare activity calls AlarmNavigator.openFireLocation, and the
 * intent it starts opens the route screen. The test checks the address, the coordinate text, the
 * start and end markers and the map camera. Tapping navigation opens a chooser whose first of
 * three entries starts NaviActivity with the fire as destination and the located point as origin.
 */
package com.hikvision.gis.route.pathProgramme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hikvision.gis.R;
import com.hikvision.gis.route.helper.AlarmNavigator;
import com.hikvision.gis.route.navigations.mvp.ui.NaviActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The route to a fire, on the Gaode stand-ins (located at 30.2609,120.1466 by amap-stand-in.txt). */
@RunWith(RobolectricTestRunner.class)
public class PathProgrammeActivityTest {

    @Test
    public void showsTheFireAddressAndTheDriveRouteThenOpensInAppNavigation() {
        // getAppSignature reads the first signature, which Robolectric does not give by itself
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        Activity alarm = Robolectric.buildActivity(Activity.class).setup().get();
        // Longitude is passed before latitude, as the location text confirms: 120.1468 appears as
        // 经度 and 30.2613 as 纬度.
        AlarmNavigator.openFireLocation(alarm, 120.1468, 30.2613);
        Intent intent = shadowOf(alarm).getNextStartedActivity();
        PathProgrammeActivity route = Robolectric.buildActivity(PathProgrammeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("发现火情位置：浙江省杭州市西湖区北山街", text(route, R.id.tv_desc));
        assertEquals("经度120.1468\n纬度30.2613", text(route, R.id.tv_location));

        AMap map = ((MapView) route.findViewById(R.id.mapview)).getMap();
        // The fire marker is found by the directionDescribe extra of the starting intent, used as
        // its title.
        Marker fire = marker(map, intent.getStringExtra("directionDescribe"));
        LatLng located = new LatLng(30.2609, 120.1466);
        // The start marker 起点 sits on the located point, and the end marker 终点 on the fire marker.
        assertEquals(located, marker(map, "起点").getPosition());
        assertEquals(fire.getPosition(), marker(map, "终点").getPosition());
        // The map camera centres on the mean of the start and fire latitudes, within 1e-9.
        assertEquals((located.latitude + fire.getPosition().latitude) / 2,
                map.getCameraPosition().target.latitude, 1e-9);

        route.findViewById(R.id.ll_navigation).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(R.id.navi_recyclerview);
        // The chooser's RecyclerView has no child views until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView inner = (TextView) list.getChildAt(0);
        assertEquals("内部导航", inner.getText().toString());
        inner.performClick();

        Intent navi = shadowOf(route).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        // Coordinates pass through unchanged, so a delta of 0 holds.
        assertEquals(fire.getPosition().latitude, navi.getDoubleExtra("latitude", 0), 0);
        assertEquals(fire.getPosition().longitude, navi.getDoubleExtra("longitude", 0), 0);
        assertEquals(located.latitude, navi.getDoubleExtra("slatitude", 0), 0);
        assertEquals(located.longitude, navi.getDoubleExtra("slongitude", 0), 0);
    }

    @Test
    public void openedWithoutAPlaceShowsNoRoute() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        PathProgrammeActivity route = Robolectric.buildActivity(PathProgrammeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((MapView) route.findViewById(R.id.mapview)).getMap().getMapScreenMarkers().size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // assertNotNull with null always fails and reports the missing title, so the return below
        // is never reached.
        assertNotNull("no marker " + title, null);
        return null;
    }
}
