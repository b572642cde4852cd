package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for umeng's UMShareAPI (share service): no platform app is opened, so there is no activity
 * result to hand on.
 */
public class UMShareAPI {
    private static UMShareAPI api;

    public static synchronized UMShareAPI get(Context context) {
        if (api == null) {
            api = new UMShareAPI();
        }
        return api;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
