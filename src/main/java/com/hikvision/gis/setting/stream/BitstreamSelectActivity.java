/*
 * Lets the user pick the playback stream type, with 1 for fluent, 2 for SD and 3 for HD, and saves
 * the choice through MoreControl. initSettings creates the MoreControl, and initViews then reads
 * the saved type and highlights the matching radio button. Each option has a button and a row
 * layout, and both call the same select method. Each select method writes the type and updates the
 * highlights only when the type differs from the current one.
 */
package com.hikvision.gis.setting.stream;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.more.control.MoreControl;

/**
 * 码流选择界面 <图像播放码流>
 * 
 */
public class BitstreamSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BitstreamSelectActivity";
    public static final String EXTRA_BIT_STREAM_TYPE = "bitStreamType";

    /** 流畅按钮 */
    private ImageButton fluentButton;
    /** 标清按钮 */
    private ImageButton sdButton;
    /** 高清按钮 */
    private ImageButton hdButton;
    /** 返回按钮 */
    private ImageButton backButton;

    /** 流畅布局 */
    private RelativeLayout fluentLayout;
    /** 标清布局 */
    private RelativeLayout sdLayout;
    /** 高清布局 */
    private RelativeLayout hdLayout;

    /** 设置对象 */
    private MoreControl settings;
    /** 码流类别实例变量：1 流畅，2 标清，3 高清 */
    private int bitStreamType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_stream_select);
        // initSettings must run before initViews, since initViews reads the saved type from
        // settings.
        initSettings();
        initViews();
    }

    /**
     * 初始化设置对象
     */
    private void initSettings() {
        GlobalApplication app = GlobalApplication.getInstance();
        settings = new MoreControl(this, app);

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        fluentButton = (ImageButton) findViewById(R.id.bit_stream_flunt_btn);
        sdButton = (ImageButton) findViewById(R.id.bit_stream_sd_btn);
        hdButton = (ImageButton) findViewById(R.id.bit_stream_hd_btn);
        backButton = (ImageButton) findViewById(R.id.bit_stream_select_back_btn);

        fluentLayout = (RelativeLayout) findViewById(R.id.bit_stream_fluent_layout);
        sdLayout = (RelativeLayout) findViewById(R.id.bit_stream_sd_layout);
        hdLayout = (RelativeLayout) findViewById(R.id.bit_stream_hd_layout);

        bindClickListener(fluentButton);
        bindClickListener(sdButton);
        bindClickListener(hdButton);
        bindClickListener(backButton);

        // The whole row layout is clickable as well as its button, so tapping anywhere on a row
        // selects that option.
        bindClickListener(sdLayout);
        bindClickListener(fluentLayout);
        bindClickListener(hdLayout);

        if (null == settings) {
            return;
        }
        bitStreamType = settings.getBitStreamType();

        updateSelection(bitStreamType);
    }

    /**
     * 设置选中
     * 
     * @param type
     */
    private void updateSelection(int type) {
        // Exactly one of the three buttons gets the selected drawable and the other two get the
        // plain one. A type outside 1 to 3 leaves all backgrounds as they are.
        if ((null == fluentButton) || (null == sdButton) || (null == hdButton)) {
            return;
        }
        switch (type) {
            case 3: // 高清
                hdButton.setBackgroundResource(R.drawable.rabiobox_btn_sel);
                sdButton.setBackgroundResource(R.drawable.rabiobox_btn);
                fluentButton.setBackgroundResource(R.drawable.rabiobox_btn);
                break;
            case 2: // 标清
                sdButton.setBackgroundResource(R.drawable.rabiobox_btn_sel);
                fluentButton.setBackgroundResource(R.drawable.rabiobox_btn);
                hdButton.setBackgroundResource(R.drawable.rabiobox_btn);
                break;
            case 1: // 流畅
                fluentButton.setBackgroundResource(R.drawable.rabiobox_btn_sel);
                sdButton.setBackgroundResource(R.drawable.rabiobox_btn);
                hdButton.setBackgroundResource(R.drawable.rabiobox_btn);
                break;
            default:
                break;
        }
    }

    /**
     * 按钮绑定监听
     * 
     * @param button 要绑定监听器的
     */
    private void bindClickListener(ImageButton button) {
        if (null != button) {
            button.setOnClickListener(this);
        }
    }

    /**
     * 按钮绑定监听
     * 
     * @param layout 要绑定监听器的
     */
    private void bindClickListener(RelativeLayout layout) {
        if (null != layout) {
            layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each option's button id and layout id lead to the same select method.
        switch (v.getId()) {
            case R.id.bit_stream_select_back_btn:// 返回
                finish();
                break;
            case R.id.bit_stream_fluent_layout:// 流畅
                selectFluent();
                break;
            case R.id.bit_stream_flunt_btn:// 流畅
                selectFluent();
                break;
            case R.id.bit_stream_sd_layout: // 标清
                selectSd();
                break;
            case R.id.bit_stream_sd_btn: // 标清
                selectSd();
                break;
            case R.id.bit_stream_hd_layout: // 高清
                selectHd();
                break;
            case R.id.bit_stream_hd_btn: // 高清
                selectHd();
                break;
            default:
                break;
        }
    }

    /**
     * 流畅选择
     */
    private void selectFluent() {
        // The saved type is written only when it changes. With the current type at 2, tapping
        // Fluent saves 1 and moves the highlight, and a second tap does nothing.
        if ((null != settings) && (bitStreamType != 1)) {
            bitStreamType = 1;
            settings.setBitStreamType(1);

            updateSelection(1);
        }
    }

    /**
     * 标清选择
     */
    private void selectSd() {
        if (null == settings) {
            // Unlike selectFluent, a missing settings object is logged here before returning.
            Logger.error(TAG, "handleBitStreamSdBtnClick,param error.");
            return;
        }
        if (bitStreamType != 2) {
            bitStreamType = 2;
            settings.setBitStreamType(2);
            updateSelection(2);
        }
    }

    /**
     * 高清选择
     */
    private void selectHd() {
        if (null == settings) {
            Logger.error(TAG, "handleBitStreamHdBtnClick,param error.");
            return;
        }
        // Same as selectSd: the type is saved and the highlight moved only when HD is not already
        // selected.
        if (bitStreamType != 3) {
            bitStreamType = 3;
            settings.setBitStreamType(3);
            updateSelection(3);
        }
    }

}
