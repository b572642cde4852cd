package com.hikvision.gis.base;

import android.app.Activity;

/**
 * 界面基类: 普通 Activity, 也作为 TabActivity 的子界面运行 (getParent() 为 Tab 页).
 */
public class BaseActivity extends Activity {
}
