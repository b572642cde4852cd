package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for iFlytek's SpeechSynthesizer (text-to-speech engine): no sound; on the main looper it
 * reports init code 0 to its InitListener and, for each text, begin, full progress and completion to the
 * text's listener. stopSpeaking drops what has not been reported yet.
 */
public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        main.removeCallbacksAndMessages(null);
        if (listener != null) {
            final int length = text == null ? 0 : text.length();
            main.post(listener::onSpeakBegin);
            main.post(() -> listener.onSpeakProgress(100, 0, length));
            main.post(() -> listener.onCompleted(null));
        }
        return 0;
    }

    public void stopSpeaking() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
