/*
 * Keeps four boolean flags, one per guide screen, in the private shared preferences file
 * smartGuide. Each instance loads all four flags when constructed, and each setter updates its
 * field and writes the key only when the stored value differs. Because the guide screens create a
 * new instance per tap, the preferences file, not the fields, is the state shared between screens;
 * an instance's fields do not see writes made through other instances after it was built.
 */
package com.hikvision.gis.smartGuide.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.gis.base.util.Logger;

public class SmartGuideControl {

    private static final String TAG = "SmartGuideControl";

    private static final String PREFS_NAME = "smartGuide";

    private static final String KEY_MAIN_REALPLAY = "smartGuideMainRealPlay";
    private static final String KEY_STOP_REALPLAY = "smartGuideStopRealPlay";
    private static final String KEY_TOOLBAR_MORE = "smartGuideRealPlayToolbarMoreFuc";
    private static final String KEY_PLAYBACK = "smartGuidePlayBack";

    private SharedPreferences prefs;

    // 回放界面是否已判断引导
    private boolean playBackGuided;

    // 实况界面是否已判断引导
    private boolean mainRealPlayGuided;

    // 停止实况界面是否已判断引导
    private boolean stopRealPlayGuided;

    // 实况工具条更多功能界面是否已判断引导
    private boolean toolbarMoreFucGuided;


    public SmartGuideControl(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initSmartGuideStates();
    }

    private void initSmartGuideStates() {
        if (prefs != null) {
            // A missing key reads as false, so on a fresh install every guide counts as not yet
            // seen.
            playBackGuided = prefs.getBoolean(KEY_PLAYBACK, false);
            mainRealPlayGuided = prefs.getBoolean(KEY_MAIN_REALPLAY, false);
            stopRealPlayGuided = prefs.getBoolean(KEY_STOP_REALPLAY, false);
            toolbarMoreFucGuided = prefs.getBoolean(KEY_TOOLBAR_MORE, false);
        }
    }

    public boolean isPlayBackGuided() {
        return playBackGuided;
    }

    public void setPlayBackGuided(boolean playBackGuided) {
        this.playBackGuided = playBackGuided;
        saveSmartGuideState(KEY_PLAYBACK, playBackGuided);
    }

    public boolean isMainRealPlayGuided() {
        return mainRealPlayGuided;
    }

    public void setMainRealPlayGuided(boolean mainRealPlayGuided) {
        this.mainRealPlayGuided = mainRealPlayGuided;
        saveSmartGuideState(KEY_MAIN_REALPLAY, mainRealPlayGuided);
    }

    public boolean isStopRealPlayGuided() {
        return stopRealPlayGuided;
    }

    public void setStopRealPlayGuided(boolean stopRealPlayGuided) {
        this.stopRealPlayGuided = stopRealPlayGuided;
        saveSmartGuideState(KEY_STOP_REALPLAY, stopRealPlayGuided);
    }

    public boolean isToolbarMoreFucGuided() {
        return toolbarMoreFucGuided;
    }

    public void setToolbarMoreFucGuided(boolean toolbarMoreFucGuided) {
        this.toolbarMoreFucGuided = toolbarMoreFucGuided;
        saveSmartGuideState(KEY_TOOLBAR_MORE, toolbarMoreFucGuided);
    }

    private void saveSmartGuideState(String key, boolean isGuided) {
        // The comparison is with the stored value, not the field: with false stored, a call with
        // true logs and commits, while a second call with true finds true stored and writes
        // nothing.
        boolean savedState = prefs.getBoolean(key, false);
        if (isGuided != savedState) {
            Logger.info(TAG, "setSmartGuideState,savedState:" + savedState + ",new state-isGuided:" + isGuided);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(key, isGuided);
            // commit writes synchronously, so the value is stored before the calling screen
            // finishes.
            prefsEditor.commit();
        }
    }
}
