/*
 * Shows the text decoded by CaptureActivity. ScanUrlResolver turns the text into a URL: an http or
 * https URL is loaded in a WebView, and anything else is shown as quoted raw text with an error
 * label. onCreate must read the intent and build the resolver before the views are bound and
 * showResult picks a mode. Two clients attached to the WebView keep links inside it and drive a
 * progress bar that hides itself when a page finishes.
 */
package com.hikvision.gis.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.scan.url.ScanUrlResolver;

public class ScanResultActivity extends BaseActivity {

    private static final String TAG = "ScanResultActivity";

    private WebView webView = null;
    private TextView errorTextView = null;
    private TextView contentTextView = null;
    private ImageButton backButton = null;

    private ProgressBar progressBar = null;

    /**
     * Read from the intent, and null when the extra is absent.
     */
    private String scanResult = null;
    private ScanUrlResolver urlResolver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        initState();
        initViews();
        showResult();
    }

    private void showResult() {
        Logger.debug(TAG, "showResult scanResult:" + scanResult);

        String url = urlResolver.resolveUrl(scanResult);

        // URLUtil.isNetworkUrl accepts only http and https, so a null, empty or other-scheme URL
        // falls back to the raw text.
        if (url == null || url.isEmpty() || !URLUtil.isNetworkUrl(url)) {
            Logger.debug(TAG, "showResult url isEmpty or not a network url");
            showRawContent();

        } else {
            Logger.debug(TAG, "showResult url:" + url);
            loadResultUrl(url);
        }
    }

    private void showRawContent() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        errorTextView.setVisibility(View.VISIBLE);
        contentTextView.setVisibility(View.VISIBLE);
        // The quotes mark the exact scanned text, so leading and trailing spaces stay visible; a
        // null result shows as "null".
        contentTextView.setText("\"" + scanResult + "\"");
    }

    private void loadResultUrl(String url) {

        // Repeats the check in showResult; an empty URL changes no views.
        if (url == null || url.isEmpty()) {
            Logger.debug(TAG, "loadUrl url == null");

        } else {
            errorTextView.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);

            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            webView.loadUrl(url);
        }
    }

    private void initState() {
        urlResolver = new ScanUrlResolver();

        readIntentData();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key is shared with CaptureActivity, which puts the decoded text under it.
            scanResult = intent.getStringExtra(CaptureActivity.SCAN_RESULT_EXTRA);
            Logger.debug(TAG, "getIntentData scanResult:" + scanResult);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanResultActivity.this.finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_wv);

        // use JavaScript
        webView.getSettings()
               .setJavaScriptEnabled(true);

        // Pages open at 100 percent scale, can be zoomed with the built-in controls, and are
        // always fetched without the cache.
        webView.setInitialScale(100);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setLoadsImagesAutomatically(true);

        // customize WebView show effection
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new ScanWebViewClient());

        progressBar = (ProgressBar) findViewById(R.id.web_pgb);

        errorTextView = (TextView) findViewById(R.id.scan_result_error);
        contentTextView = (TextView) findViewById(R.id.scan_result_content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back steps through the WebView history while there is history. Auto-repeat from a held
        // key is ignored, and otherwise the base class handles the key.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && webView.canGoBack()
                && (event.getRepeatCount() == 0)) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 自定实现的WebViewClient子类
     * 
     */
    private static class ScanWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView wv, int errCode, String description, String failUrl) {
            super.onReceivedError(wv, errCode, description, failUrl);
            // After a load error, the default font size drops to 10 for this WebView, both for the
            // error page and for later loads.
            resetFontSize(wv);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading url:" + url);

            // Only http and https links are loaded in place. Returning true stops the WebView from
            // following the link itself, so links with any other scheme do nothing.
            if (wv != null && url != null && !url.equals("") && URLUtil.isNetworkUrl(url)) {
                wv.loadUrl(url);
            }
            // 如果不需要其他对点击链接事件的处理返回true，否则返回false
            return true;
        }

        private void resetFontSize(WebView wv) {
            if (wv == null) {
                Logger.error(TAG, "wv is null!");
            } else {
                WebSettings settings = wv.getSettings();
                settings.setDefaultFontSize(10);
            }
        }

    }

    // 实现一个 WebChromeClient 实例子类，用来帮助WebView 展示加载网页的进度
    class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is bound in initViews, so a null here means a progress event came before the
            // views were set up.
            if (progressBar == null) {
                Logger.error(TAG, "onProgressChanged webPgb is null!");
            } else {
                // Sets the bar's value to newProgress. At 100 the bar is hidden and reset
                // to 0 for the next load.
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }

                super.onProgressChanged(view, newProgress);
            }
        }
    }

}
