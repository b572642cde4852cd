/*
 * Displays four data-usage counters (this session, day, month, history) read once from
 * StatePreferences, and lets the user set them to zero. onCreate loads the stored values and last
 * date before binding views, because bindViews formats those fields. onResume compares today's
 * stamp with the stored date and shows zero for the day or month figure when the stored date
 * belongs to another day or month, without changing storage. The clear button writes zeros to the
 * preferences and the labels; the back button finishes.
 */
package com.hikvision.gis.flow;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.util.Logger;

import java.util.Calendar;
import java.util.Locale;

public class FlowActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FlowActivity";

    private ImageButton backButton = null;
    private Button clearButton = null;
    private GlobalApplication app = null;
    private StatePreferences flowData = null;
    private TextView timeText = null;
    private TextView dayText = null;
    private TextView monthText = null;
    private TextView historyText = null;
    private long thisTimeFlow = 0;
    private long dayFlow = 0;
    private long monthFlow = 0;
    private long historyFlow = 0;
    /**
     * Compared in onResume against an eight-digit stamp. It stays empty when no preferences are
     * available, which makes the day figure show zero.
     */
    private String lastDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flow);

        // Runs before bindViews because bindViews formats the counters loaded here.
        loadFlowData();
        bindViews();
    }

    private void loadFlowData() {
        this.app = GlobalApplication.getInstance();
        // Without the application or its preferences, every counter stays 0, so all four labels
        // show " 0.00KB ".
        if (null != this.app) {
            this.flowData = this.app.getStatePrefs();
        }
        if (null != this.flowData) {
            this.thisTimeFlow = this.flowData.getThisTimeFlow();
            this.dayFlow = this.flowData.getDayFlow();
            this.monthFlow = this.flowData.getMonthFlow();
            this.historyFlow = this.flowData.getHistoryFlow();
            this.lastDate = this.flowData.getDate();
            Logger.error(TAG, "mThisTimeFlow IS " + this.thisTimeFlow);
        }
    }

    private void bindViews() {
        this.timeText = (TextView) findViewById(R.id.flow_time_txt);
        this.dayText = (TextView) findViewById(R.id.flow_day_txt);
        this.monthText = (TextView) findViewById(R.id.flow_month_txt);
        this.historyText = (TextView) findViewById(R.id.flow_history_txt);
        this.timeText.setText(formatFlow(this.thisTimeFlow));
        this.dayText.setText(formatFlow(this.dayFlow));
        this.monthText.setText(formatFlow(this.monthFlow));
        this.historyText.setText(formatFlow(this.historyFlow));
        this.clearButton = (Button) findViewById(R.id.clearFlowBtn);
        this.clearButton.setOnClickListener(this);
        this.backButton = (ImageButton) findViewById(R.id.flowBackBtn);
        this.backButton.setOnClickListener(this);
    }

    /**
     * The thresholds mix bases. GB starts at 1024*1024*1000 = 1,048,576,000 and MB at 1024*1000 =
     * 1,024,000, while KB divides by 1000. For example, 2,048,000 gives " 2.00MB " and 512,000
     * gives " 512.00KB ". The result keeps its surrounding spaces.
     */
    private String formatFlow(long size) {
        String flowSizeString = "";
        if (size >= 1024 * 1024 * 1000) {
            flowSizeString = String.format(Locale.ENGLISH, " %.2fGB ", (float) size / (1024 * 1024 * 1000));
        } else if (size >= 1024 * 1000) {
            flowSizeString = String.format(Locale.ENGLISH, " %.2fMB ", (float) size / (1024 * 1000));
        } else {
            flowSizeString = String.format(Locale.ENGLISH, " %.2fKB ", (float) size / 1000);
        }
        return flowSizeString;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.flow, menu);
        return true;
    }

    /**
     * Both buttons are registered in bindViews; any other id falls through without action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearFlowBtn:
                clearFlowData();
                break;
            case R.id.flowBackBtn:
                goBack();
                break;
        }
    }

    private void clearFlowData() {
        // Storage is zeroed only when preferences were loaded, but the four labels are reset
        // either way.
        if (null != flowData) {
            this.flowData.setThisTimeFlow(0);
            this.flowData.setDayFlow(0);
            this.flowData.setMonthFlow(0);
            this.flowData.setHistoryFlow(0);
        }
        this.timeText.setText(formatFlow(0));
        this.dayText.setText(formatFlow(0));
        this.monthText.setText(formatFlow(0));
        this.historyText.setText(formatFlow(0));
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Calendar rightNow = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the third month is written as 02. The comparisons below
        // only match stored dates written the same way.
        String currentDate = String.format(Locale.ENGLISH, "%04d%02d%02d", rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));
        // A different day shows zero for the day figure without changing the stored dayFlow.
        if (!currentDate.equals(lastDate)) {
            if (null != dayText) dayText.setText(formatFlow(0));
        } else {
            if (null != dayText) dayText.setText(formatFlow(dayFlow));
        }
        // The first six characters, year plus month, must be a prefix of lastDate for the stored
        // monthFlow to be shown; a null lastDate also shows zero.
        if (null == lastDate || !lastDate.startsWith(currentDate.substring(0, 6))) {
            if (null != monthText) monthText.setText(formatFlow(0));
        } else {
            if (null != monthText) monthText.setText(formatFlow(monthFlow));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
