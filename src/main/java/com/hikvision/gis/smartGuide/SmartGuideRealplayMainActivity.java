/*
 * Shows the first live-view guide screen and, when its known button is tapped, replaces itself
 * with the toolbar guide screen using custom animations. It stores no flag itself; the main
 * live-view guide is marked as seen only when the toolbar guide's button is tapped. The back key
 * is swallowed while this guide is shown.
 */
package com.hikvision.gis.smartGuide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;

public class SmartGuideRealplayMainActivity extends BaseActivity {
    private ImageView knownBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_guide_realplay_main);
        setupKnownButton();
    }

    private void setupKnownButton() {
        knownBtn = (ImageView) findViewById(R.id.known_btn);
        if (knownBtn != null) {
            knownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only queues the close, so the rest of this handler still runs and the
                    // next screen is started from this still-valid context.
                    finish();
                    overridePendingTransition(R.anim.activity_top_in, R.anim.activity_left_out);

                    Intent intent = new Intent(SmartGuideRealplayMainActivity.this
                            , SmartGuideRealplayToolbarActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.activity_left_out, R.anim.activity_top_in);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
