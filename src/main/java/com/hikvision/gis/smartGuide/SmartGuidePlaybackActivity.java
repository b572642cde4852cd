/*
 * Shows the playback guide screen and closes it when its known button is tapped, after storing
 * through SmartGuideControl that the playback guide has been seen. The back key is swallowed, so
 * leaving goes through the button rather than back.
 */
package com.hikvision.gis.smartGuide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;

public class SmartGuidePlaybackActivity extends BaseActivity {
    private ImageView knownBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_guide_playback);
        setupKnownButton();
    }

    private void setupKnownButton() {
        knownBtn = (ImageView) findViewById(R.id.known_btn);
        if (knownBtn != null) {
            knownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh SmartGuideControl writes the flag to shared preferences before
                    // finish, so the next instance built on any screen reads it as true.
                    new SmartGuideControl(SmartGuidePlaybackActivity.this).setPlayBackGuided(true);
                    finish();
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
