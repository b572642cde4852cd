/*
 * Process-wide singleton that drives a platform voice talk by joining the native ehome library to
 * AudioEngineSDK. init creates the native wrapper and, only if native init succeeds, installs two
 * internal callbacks: one for status messages and one for incoming audio. Each status message is
 * first fanned out to every registered BaseMsgCBk. A start-talk success message then sets up the
 * audio engine with the codec named in its payload and starts encoding and playback. From then on,
 * engineCallBack sends encoded microphone data to the native library and decoded data to playback,
 * while dataCallBack hands received audio to the engine for decoding. stopTalk needs that engine,
 * so it only works after a start-success message.
 */
package com.hikvision.ehome;

import android.util.Log;

import com.dalsabex.avcodeco.Audio.AudioEngineSDK;
import com.dalsabex.avcodeco.Audio.AudioGatherParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 平台对讲使用此工具类
 */
public class EhomeTalkSDK {

    private static final String TAG = "EhomeTalkSDK";
    /**
     * volatile makes the double-checked locking in getInstan safe, so another thread never sees a
     * partly built instance.
     */
    private static volatile EhomeTalkSDK instan = null;

    /**
     * Copy-on-write lets handlMsgCallBack iterate while another thread registers a listener,
     * without a ConcurrentModificationException.
     */
    private List<BaseMsgCBk> msgList = new CopyOnWriteArrayList<BaseMsgCBk>();

    private EhomeTalkNative ehomeNative;

    /**
     * Stays null until the first start-success message; the only assignment is in msgCBK.
     */
    private AudioEngineSDK engineSdk = null;

    private EhomeTalkSDK() {
        // do nothing
    }

    public static EhomeTalkSDK getInstan() {
        if (instan == null) {
            synchronized (EhomeTalkSDK.class) {
                if (instan == null) {
                    instan = new EhomeTalkSDK();
                }
            }
        }
        return instan;
    }

    public boolean init() {
        if (ehomeNative == null) {
            ehomeNative = new EhomeTalkNative();
        }
        // A second init reuses the existing native wrapper and calls native init again.
        boolean flag = ehomeNative.init();
        if (flag) {
            setCallBack(msgCBK);
            setDataBack(dataCallBack);
        }
        return flag;
    }

    public boolean finit() {

        boolean flag = false;
        if (ehomeNative == null) {
            return false;
        }
        // The wrapper is cleared only when native finit succeeds, so a failed finit can be
        // retried; after a success, startTalk returns false until init runs again.
        if ((flag = ehomeNative.finit())) {
            ehomeNative = null;
        }
        return flag;
    }

    /**
     * Registering the same listener twice is a no-op that still returns true, so each listener
     * gets one call per message.
     */
    public boolean regMsgCallBack(BaseMsgCBk pMCBK) {
        if (msgList.contains(pMCBK)) {
            return true;
        }
        return msgList.add(pMCBK);
    }

    private void handlMsgCallBack(int type, int code, byte[] pData) {
        for (BaseMsgCBk iter : msgList) {
            iter.onBaseMsgCBK(type, code, pData);
        }
    }

    private boolean setCallBack(BaseMsgCBk pMsgcallBack) {
        return ehomeNative == null ? false : ehomeNative.setCallBack(pMsgcallBack);
    }

    private boolean setDataBack(EhomeAudioDataCallBack pAudioCallBack) {
        return ehomeNative == null ? false : ehomeNative.setAudioDataCallBack(pAudioCallBack);
    }


    public boolean startTalk(EhomeTalkInfo pInfo) {
        return ehomeNative == null ? false : ehomeNative.startTalk(pInfo);
    }

    public boolean stopTalk() {

        boolean flag = false;
        // Before any start-success message engineSdk is null, so this returns false without
        // calling the native stopTalk.
        if (ehomeNative == null || engineSdk == null) {
            return false;
        }
        // Capture and playback are stopped before the native session ends.
        engineSdk.stopGather();
        engineSdk.stopPlay();

        flag = ehomeNative.stopTalk();
        return flag;
    }

    //音频引擎回调
    private AudioEngineSDK.AudioEngineCallBack engineCallBack = new AudioEngineSDK.AudioEngineCallBack() {

        @Override
        public void onEngineMsgCallBack(int nMsgType, byte[] pMsg) {
        }

        @Override
        public void onEngineDataCallBack(byte[] pData, int nDataLen, int nDataType) {
            // Type 1 is encoded recording sent to the native library, type 2 is decoded audio sent
            // to playback, and other types are dropped.
            switch (nDataType) {
                case 1: { //录音数据--编码后数据
                    // Reads the field once into a local, so a concurrent finit that nulls it
                    // between the check and the call cannot cause a NullPointerException.
                    EhomeTalkNative talkNative = ehomeNative;
                    if (talkNative != null) {
                        talkNative.inputAudioData(pData, nDataLen); //录音数据送到ehome客户端库
                    }
                    break;
                }
                case 2: //放音数据--解码后数据
                    engineSdk.inputPlayData(pData, nDataLen);
                    break;
                default:
                    break;
            }
        }
    };

    //音频自定义回调
    private EhomeAudioDataCallBack dataCallBack = new EhomeAudioDataCallBack() {

        @Override
        public void onAudioDataBack(byte[] pData, int nLength, int nFlags) {
            Log.d(TAG, "data len:" + nLength);
            // A fresh parameter object is built for every received packet before the packet is
            // passed to the engine's decoder.
            AudioGatherParams dParams = new AudioGatherParams();
            engineSdk.decodeData(pData, nLength, dParams);
        }
    };

    //对讲回调
    private BaseMsgCBk msgCBK = new BaseMsgCBk() {

        @Override
        public void onBaseMsgCBK(int type, int code, byte[] pData) {
            // Outside listeners are told first, before the audio engine is set up.
            handlMsgCallBack(type, code, pData);
            if (type == BaseMsgCBk.TYPE_START_TALK && code == BaseMsgCBk.START_SUCCESS) { //对讲成功
                //放音初始化
                engineSdk = AudioEngineSDK.getInstan();

                int nCodecType = 0; //编解码类型
                // The payload is read as decimal text; a null payload or non-numeric text is
                // caught and leaves nCodecType at 0, so G722 is used. For example, payload "2"
                // gives G711 A-law.
                try {
                    String strCodec = new String(pData);
                    nCodecType = Integer.parseInt(strCodec);
                } catch (Exception e) {
                }
                Log.d(TAG, "audioType:" + nCodecType);
                AudioGatherParams gatherParams = new AudioGatherParams();
                gatherParams.setChannels(1);
                gatherParams.setBitPerSample(16);
                // Codes 0, 1 and 2 select G722, G711 µ-law and G711 A-law, all at 8000 Hz mono
                // 16-bit.
                switch (nCodecType) {
                    case 0: //G722
                        gatherParams.setSampleRate(8000);
                        engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G722);
                        break;
                    case 1: //G711_ULaw
                        gatherParams.setSampleRate(8000);
                        engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G711U);
                        break;
                    case 2: //G711_ALaw
                        gatherParams.setSampleRate(8000);
                        engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G711A);
                        break;
                    default:
                        break;
                }
                // The callback is registered before encoding and playback start, so data produced
                // by them has a receiver.
                engineSdk.regCallBack(engineCallBack);
                engineSdk.encodeData(gatherParams);
                engineSdk.startPlay(gatherParams);
            }
        }
    };
}
