package com.hikvision.gis.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.setting.line.LineSelectActivity;
import com.hikvision.gis.setting.stream.BitstreamSelectActivity;

/**
 * 应用设置界面：线路选择和码流选择
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /** 线路选择的请求码 */
    private static final int REQUEST_LINE_SELECT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        findViewById(R.id.setting_back_btn).setOnClickListener(this);
        findViewById(R.id.line_select_layout).setOnClickListener(this);
        findViewById(R.id.bit_stream_layout).setOnClickListener(this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 线路已切换并注销：把结果 1 交给更多界面，一起关闭
        if (1 == resultCode) {
            setResult(1);
            finish();
        }
    }
}
