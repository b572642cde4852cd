package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Plain stand-in for umeng's ShareAction (share service): share() sends nothing; it reports onStart and then,
 * on the main looper, onResult to the callback, or onError when no platform was chosen.
 */
public class ShareAction {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        if (platform == null) {
            main.post(() -> listener.onError(null, new IllegalStateException("no share platform")));
            return;
        }
        final SHARE_MEDIA to = platform;
        listener.onStart(to);
        main.post(() -> listener.onResult(to));
    }
}
