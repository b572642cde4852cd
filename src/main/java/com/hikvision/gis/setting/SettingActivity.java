/*
 * On create, binds each setting control to its stored value, then writes the value back on every
 * change. The push checkbox reads and writes the device preferences. The alert mode group is
 * restored from two booleans and saved as three. Line selection is started for a result, because a
 * line change ends this screen too, while stream selection is started plainly.
 */
package com.hikvision.gis.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.constant.FireMessageConstants;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.setting.line.LineSelectActivity;
import com.hikvision.gis.setting.stream.BitstreamSelectActivity;

/**
 * 应用设置界面：线路选择、码流选择、消息推送开关和告警提醒模式
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /** 线路选择的请求码 */
    private static final int REQUEST_LINE_SELECT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        // All three clickable rows share onClick, which tells them apart by view id.
        findViewById(R.id.setting_back_btn).setOnClickListener(this);
        findViewById(R.id.line_select_layout).setOnClickListener(this);
        findViewById(R.id.bit_stream_layout).setOnClickListener(this);
        CheckBox pushCheck = (CheckBox) findViewById(R.id.message_push_check);
        // Set before the listener is attached, so restoring the value does not write it back.
        pushCheck.setChecked(GlobalApplication.getInstance().getDevicePrefs().isMessagePush());
        pushCheck.setOnCheckedChangeListener(this);
        RadioGroup alertGroup = (RadioGroup) findViewById(R.id.alert_mode_group);
        // The shock flag wins over the ring-and-shock flag. If neither is set, mute is checked,
        // whatever the mute flag holds.
        alertGroup.check(PrefUtils.getBoolean(this, FireMessageConstants.muteModeShockKey, false) ? R.id.alert_shock_btn
                : PrefUtils.getBoolean(this, FireMessageConstants.diaboloModeShockKey, false) ? R.id.alert_ring_shock_btn
                : R.id.alert_mute_btn);
        // Attached after check for the same reason as the checkbox listener.
        alertGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back_btn:
                finish();
                break;
            case R.id.line_select_layout:
                startActivityForResult(new Intent(this, LineSelectActivity.class), REQUEST_LINE_SELECT);
                break;
            case R.id.bit_stream_layout:
                startActivity(new Intent(this, BitstreamSelectActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved at once on each toggle; nothing here starts or stops push itself.
        GlobalApplication.getInstance().getDevicePrefs().setMessagePush(isChecked);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 静音、振动、响铃加振动三种模式同时只开一种
        PrefUtils.putBoolean(this, FireMessageConstants.muteModeKey, R.id.alert_mute_btn == checkedId);
        PrefUtils.putBoolean(this, FireMessageConstants.muteModeShockKey, R.id.alert_shock_btn == checkedId);
        PrefUtils.putBoolean(this, FireMessageConstants.diaboloModeShockKey, R.id.alert_ring_shock_btn == checkedId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 1 closes this screen. requestCode is not checked, so a 1 from any activity
        // started for a result does the same.
        super.onActivityResult(requestCode, resultCode, data);
        // 线路已切换并注销：把结果 1 交给更多界面，一起关闭
        if (1 == resultCode) {
            setResult(1);
            finish();
        }
    }
}
