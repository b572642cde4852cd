/*
 * Shows the guide for the live-view toolbar's extra functions and records it as seen when the
 * known button is tapped. On setup it reads the service info from the application's play
 * preferences and, when the platform is not the new one, hides the talk guide and fills its row
 * with the guide background. The activity closes itself on a configuration change without
 * recording the guide as seen, and it swallows the back key.
 */
package com.hikvision.gis.smartGuide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;

public class SmartGuideRealplayToolbarMoreFucActivity extends BaseActivity {
    private static final String TAG = "SmartGuideRealplayToolbarMoreFucActivity";
    private ImageView knownBtn;
    private ImageView talkText;
    private ImageView talkImg;
    private View talkImgTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_guide_realplay_morefuc);
        setupViews();
    }

    private void setupViews() {
        knownBtn = (ImageView) findViewById(R.id.known_btn);
        if (knownBtn != null) {
            knownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SmartGuideControl(SmartGuideRealplayToolbarMoreFucActivity.this).setToolbarMoreFucGuided(true);
                    finish();
                }
            });
            // The talk views are looked up only when the known button exists; if the app, the
            // preferences or the service info is null, the talk guide stays as laid out.
            talkText = (ImageView) findViewById(R.id.talk_text);
            talkImg = (ImageView) findViewById(R.id.talk_img);
            talkImgTopView = findViewById(R.id.talk_img_top_view);
            GlobalApplication app = GlobalApplication.getInstance();
            if (app != null) {
                ServiceInfoStore playPrefs = app.getPlayPrefs();

                if (playPrefs != null && playPrefs.getServiceInfo() != null) {
                    // 非新平台时隐藏对讲引导
                    if (!playPrefs.getServiceInfo().isNewPlatform()) {
                        talkText.setVisibility(View.GONE);
                        // INVISIBLE keeps the image's space in the layout, unlike GONE on the
                        // text; the next line casts the parent, so the layout must place talk_img
                        // inside a LinearLayout.
                        talkImg.setVisibility(View.INVISIBLE);
                        ((LinearLayout) talkImg.getParent()).setBackgroundColor(getResources().getColor(R.color.smart_guide_bg));
                        talkImgTopView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    // 旋转屏幕时当前activity需要销毁
    @Override
    public Object onRetainNonConfigurationInstance() {
        System.out.println("onRetainNonConfigurationInstance...");
        // Finishing here closes the guide instead of keeping it across the change, and the seen
        // flag is left unset.
        finish();
        return super.onRetainNonConfigurationInstance();
    }

    // 旋转屏幕时当前activity需要销毁
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("onConfigurationChanged...");
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
