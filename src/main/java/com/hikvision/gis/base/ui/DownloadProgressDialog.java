/*
 * Download dialog. The constructor inflates the layout and looks up the bar and both buttons once,
 * and setProgress forwards straight to the bar. Setting a cancel or pause listener both wires the
 * click and shows that button.
 */
package com.hikvision.gis.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hikvision.gis.R;

/**
 * 下载进度对话框: 进度条 (0-100), 取消/暂停按钮在设置监听后才显示.
 */
public class DownloadProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private Button cancelButton;
    private Button pauseButton;

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.download_progress_dialog);
        // The back key cannot close it; only a dismiss by the caller, for example from a button
        // listener, can.
        setCancelable(false);
        // The lookups must follow setContentView, or findViewById finds nothing.
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        cancelButton = (Button) findViewById(R.id.download_cancel_btn);
        pauseButton = (Button) findViewById(R.id.download_pause_btn);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setPauseListener(View.OnClickListener listener) {
        pauseButton.setOnClickListener(listener);
        pauseButton.setVisibility(View.VISIBLE);
    }
}
