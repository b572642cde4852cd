/*
 * Shows a destination on a map and hands the work to a PathProgrammePresenter. initData binds the
 * MapView and the custom control buttons, initView creates the presenter, and initEvent routes
 * every button click to onClick. loadData then has the presenter read the destination from the
 * intent, place its marker and start location updates, whose callbacks trigger the route search.
 * Clicks toggle satellite and normal map types, step the zoom by one level, re-arm route
 * calculation or close the screen. onDestroy releases the presenter.
 */
package com.hikvision.gis.route.pathProgramme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.hikvision.gis.R;
import com.hikvision.gis.route.MapBaseActivity;
import com.hikvision.gis.route.contract.presenter.RoutePresenter;
import com.hikvision.gis.route.contract.view.RouteView;
import com.hikvision.gis.route.helper.NetSpeedChecker;
import com.hikvision.gis.util.CameraUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PathProgrammeActivity extends MapBaseActivity<RoutePresenter> implements View.OnClickListener,RouteView {


    private static final String TAG = "PathProgrammeActivity";

    private AMap aMap;
    MapView mapView;

    private  ImageView modeSwitchButton;
    private  ImageView backButton;
    private View mapAddButton;
    private View mapSubButton;
    private View locationButton;
    private TextView mapTextBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_map;
    }

    @Override
    public void initData(Bundle... savedInstanceState) {
        super.initData(savedInstanceState);
        mapType.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_mode_normal));

        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive onCreate before getMap is called on the next line.
        mapView.onCreate(savedInstanceState[0]);
        aMap = mapView.getMap();
        // The built-in zoom controls are hidden because the zoom-in and zoom-out buttons below do
        // the zooming through CameraUtil.
        aMap.getUiSettings().setZoomControlsEnabled(false);

        mapTextBar  = (TextView) findViewById(R.id.map_text_bar);

        backButton = (ImageView) findViewById(R.id.map_image_back);
        modeSwitchButton = (ImageView) findViewById(R.id.map_setting_mode_switch);

        locationButton =  findViewById(R.id.map_setting_location);
        mapAddButton =  findViewById(R.id.map_setting_zoomIn);
        mapSubButton =  findViewById(R.id.map_setting_zoomout);



        Intent intent=getIntent();
        // In river mode the title bar shows the alarm-location label; otherwise the text from the
        // layout stays.
        if (intent.getBooleanExtra("isRiver",false))
            mapTextBar.setText("告警位置");

    }


    @Override
    public void initView() {
        super.initView();
        this.data = new PathProgrammePresenter(this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        modeSwitchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mapSubButton.setOnClickListener(this);
        mapAddButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Logs the colon-separated SHA1 fingerprint of the signing certificate.
        Log.e(TAG, "initData: "+getAppSignature(this));

        NetSpeedChecker.checkNetworkSpeed(PathProgrammeActivity.this, 2000L, 1);
        // Order matters: initFromIntent sets the destination that showRoute needs to place the
        // marker, and drawRouteOverlay then starts location, whose first fix starts the route
        // search.
        data.initFromIntent(PathProgrammeActivity.this);
        data.showRoute(PathProgrammeActivity.this, aMap);
        data.drawRouteOverlay(PathProgrammeActivity.this, aMap);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data != null) {
            // Stops location updates and dismisses any open navigation chooser dialog.
            data.release();
        }
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.activity_main);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_image_back:
                finish();
                break;
            case R.id.map_setting_mode_switch:
                // Only satellite switches back to normal; any other current type switches to
                // satellite, and the button icon follows the new type.
                if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    modeSwitchButton.setImageResource(R.drawable.map_mode_normal);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    modeSwitchButton.setImageResource(R.drawable.map_mode_switch);
                }
                break;
            case R.id.map_setting_location:
                // Does not move the camera itself; it re-arms the presenter so the next location
                // fix starts a new drive route search.
                data.enableCalculate();
                break;

            case R.id.map_setting_zoomIn:
                // The new level is truncated to an int, so 14.6 becomes 15.6 and then 15; zooming
                // out from 14.6 gives 13.6 and then 13.
                float zoomIn = CameraUtil.getZoom(aMap) + 1;
                CameraUtil.setZoom(aMap, (int) zoomIn);
                break;
            case R.id.map_setting_zoomout:
                float zoomOut = CameraUtil.getZoom(aMap) - 1;
                CameraUtil.setZoom(aMap, (int) zoomOut);
                break;
        }
    }






    /**
     * 获取当前app的签名。
     * @param context
     * @return
     */
    public static String getAppSignature( Context context ) {
        try {
            // GET_SIGNATURES fills packageInfo.signatures, which is read below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), PackageManager.GET_SIGNATURES );
            //注意多签名的情况,我们采取的是第一个。
            Signature sign = packageInfo.signatures[0];
            // The digest is taken over the certificate bytes, giving 20 SHA1 bytes and therefore a
            // 59-character string of 20 hex pairs and 19 colons.
            byte[] signatureHex = sign.toByteArray();
            MessageDigest msgDigest = MessageDigest.getInstance( "SHA1" );
            byte[] shaBytes = msgDigest.digest( signatureHex );
            StringBuffer sb = new StringBuffer();
            for( int i = 0; i < shaBytes.length; i++ ) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "FF" rather than a long
                // negative hex string; 0x0A gives "a", which is upper-cased and padded to "0A".
                String hex = Integer.toHexString( shaBytes[i] & 0xFF ).toUpperCase( Locale.US );
                if( hex.length() == 1 ) {
                    sb.append( "0" );
                }
                sb.append( hex );
                sb.append(":");
            }
            String sign2 = sb.toString();
            // Removes the trailing colon added after the last pair, so "AB:CD:" becomes "AB:CD".
            return sign2.substring(0, sign2.length() -1);

        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        } catch( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        // Returns null if the package or the SHA1 algorithm cannot be found.
        return null;
    }
}
