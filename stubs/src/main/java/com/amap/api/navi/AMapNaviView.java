package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;

/**
 * Plain stand-in for Gaode's AMapNaviView (the navigation renderer): a View with its AMap; after onCreate it
 * reports onNaviViewLoaded to its listener on the main looper. Nothing is drawn.
 */
public class AMapNaviView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMap map;
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
    }
}
