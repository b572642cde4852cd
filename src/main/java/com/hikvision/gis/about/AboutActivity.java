/*
 * Shows the about screen: the configured server address read from the application's device
 * preferences, and the version name joined with a packaging time taken from the manifest
 * meta-data. The address is loaded before the views are set up, because initViews puts it into its
 * text view. Both the back key and the back button close the screen.
 */
package com.hikvision.gis.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.BuildConfig;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;

/**
 * @api {类} AboutActivity 关于
 * @apiName AboutActivity
 * @apiGroup 关于
 */
public class AboutActivity extends BaseActivity implements android.view.View.OnClickListener {
    private ImageView mBackButton;
    private TextView mServerAddressText;
    private String mServerAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        // Has to run before initViews, which reads mServerAddress.
        loadServerAddress();
        initViews();
    }

    private void loadServerAddress() {
        GlobalApplication app = GlobalApplication.getInstance();
        // If the application or its preferences are missing, mServerAddress stays null and the
        // address text shows empty.
        if (null != app) {
            UserInfoStore prefs = app.getDevicePrefs();
            if (null != prefs) {
                mServerAddress = prefs.getDomainAddress();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // Switches in the left-in and right-out transition in place of the default exit
                // animation.
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 初始化界面按钮
     */
    private void initViews() {
        this.getWindowManager();
        mBackButton = (ImageView) findViewById(R.id.about_backBtn);
        mBackButton.setOnClickListener(this);

        mServerAddressText = (TextView) findViewById(R.id.serverAddress);
        mServerAddressText.setText(mServerAddress);

        TextView tvVer = (TextView) findViewById(R.id.imageManageTxt);
        String packTime = getMetaDataString("PackagingTime", null);
        // Dashes are removed from the packaging time, so "12-34" with version "2.1.2" shows
        // "2.1.21234"; without that meta-data only the version name appears.
        tvVer.setText(BuildConfig.VERSION_NAME + (packTime != null ? packTime.replace("-", "") : "")); // 显示版本号和编译时间
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取 AndroidManifest.xml 里的 meta data 值
     *
     * @param name meta data 对应的属性名称
     * @param def  没有读到该属性时返回的默认值
     * @return 属性值或默认值
     */
    private String getMetaDataString(String name, String def) {
        // The default is returned when the meta-data bundle is missing or lacks the key.
        String value = def;
        Bundle appInfo = getAppMetaData(getPackageManager(), getPackageName());
        if (null != appInfo) {
            if (appInfo.containsKey(name)) {
                value = appInfo.getString(name);
            }
        }
        return value;
    }

    /**
     * 获取AndroidManifest.xml里的meta data数据
     *
     * @param pm          包管理器
     * @param packageName 应用包名
     * @return meta data，找不到应用时返回 null
     */
    private Bundle getAppMetaData(PackageManager pm, String packageName) {
        Bundle metaData = null;
        try {
            int flags = PackageManager.GET_META_DATA;
            // metaData is null when the manifest declares no meta-data for the application.
            metaData = pm.getApplicationInfo(packageName, flags).metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package is swallowed here and reported as null rather than thrown.
        return metaData;
    }


}
