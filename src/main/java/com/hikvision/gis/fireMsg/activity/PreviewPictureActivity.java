/*
 * Shows one picture: onCreate sets the layout, finds the image view and passes the path extra
 * stored under picturePathKey to Glide.
 */
package com.hikvision.gis.fireMsg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hikvision.gis.R;
import com.hikvision.gis.fireMsg.constant.FireMessageConstants;

/**
 * @Description: 图片查看
 */
public class PreviewPictureActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        imageView = (ImageView) findViewById(R.id.preview_iv);
        loadPicture();
    }

    private void loadPicture(){
        Intent intent = getIntent();
        String path = intent == null ? "" : intent.getStringExtra(FireMessageConstants.picturePathKey);

        // A null intent, or a missing or empty extra, leaves the image view blank, because
        // TextUtils.isEmpty treats null and "" alike.
        if(!TextUtils.isEmpty(path))
            Glide.with(this)
                .load(path)
                .into(imageView);

    }
}
