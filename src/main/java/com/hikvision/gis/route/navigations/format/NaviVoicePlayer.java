/*
 * Speaks navigation prompts through an iFlytek cloud speech synthesizer, acting as an
 * AMapNaviListener whose only active callback is onGetNavigationText. One shared player holds the
 * application context. The expected order is getInstance, then init, which registers the app id,
 * creates the synthesizer and sets its voice parameters. Text then flows from the navigation
 * callback into speak. Until init runs, and after release, speak and stop do nothing because the
 * synthesizer is null. release destroys the synthesizer and drops the shared instance.
 */
package com.hikvision.gis.route.navigations.format;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.util.LogUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class NaviVoicePlayer implements AMapNaviListener {
    /**
     * Shared player: getInstance creates it on the first call and release sets it back to null.
     */
    private static NaviVoicePlayer instance;
    private final String tag = getClass().getSimpleName();

    private SpeechSynthesizer speechSynthesizer;
    private Context context;

    private NaviVoicePlayer(Context context) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument is used only when no instance exists; later calls return the existing
     * player and ignore it.
     */
    public static NaviVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new NaviVoicePlayer(context);
        }

        return instance;
    }

    /**
     * The order matters: the utility is created with the app id before the synthesizer, and
     * configure runs only after speechSynthesizer is assigned because it sets parameters on it.
     */
    public void init() {
        String appId = context.getString(R.string.app_id);
        SpeechUtility.createUtility(context, "appid=" + appId);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        configure();
    }


    /**
     * Text is logged and handed to the synthesizer only after init; before that the call drops the
     * text silently. Every listener callback is empty, so completion and errors are not reported.
     */
    public void speak(String text) {
        if (speechSynthesizer != null) {
            LogUtil.writeLog("导航语音 : "+text);
            speechSynthesizer.startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {

                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle extra) {

                }
            });
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Stops any current speech; does nothing before init or after release.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }

    /**
     * A field initializer, so it already exists when init passes it to createSynthesizer. Only a
     * nonzero code is logged as an error.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Logger.debug("NAVI_TTS", "InitListener init() code = " + code);
            if (code != 0) {
                Logger.error(tag, "初始化失败,错误码：" + code);
            }
        }
    };

    private void configure() {
        // Sets "params" to null before the individual parameters below are applied.
        speechSynthesizer.setParameter("params", null);
        speechSynthesizer.setParameter("engine_type", "cloud");

        speechSynthesizer.setParameter("voice_name", "xiaoyan");//设置发音者
        speechSynthesizer.setParameter("speed", "50");//设置语速
        speechSynthesizer.setParameter("pitch", "50");//设置音调
        speechSynthesizer.setParameter("volume", "50");//设置音量

        //设置音频流类型
        speechSynthesizer.setParameter("stream_type", "3");

        speechSynthesizer.setParameter("request_audio_focus", "true");//播放合成音频时打断音乐播放

        speechSynthesizer.setParameter("audio_format", "wav");//设置音频格式
        //设置保存路径
        speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * Clears the singleton only when a synthesizer existed. The next getInstance then builds a new
     * player, which needs init again.
     */
    public void release() {
        // Stops speech before destroying the synthesizer. When init never ran, nothing is released
        // and the same instance stays in place.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();

            instance = null;
        }
    }

    /**
     * From here on, every callback except onGetNavigationText is empty, so these navigation events
     * produce no speech.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // The prompt type in i is ignored; every text the navigator supplies is passed to speak.
        speak(s);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    /**
     * Traffic facility updates are ignored in all three overloads, including the array form below.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * Both arrival overloads, with NaviStaticInfo or AMapNaviStaticInfo, are left empty, like the
     * no-argument version.
     */
    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {

    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {

    }
}
