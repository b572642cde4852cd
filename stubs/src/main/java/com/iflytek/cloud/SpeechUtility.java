package com.iflytek.cloud;

import android.content.Context;

/** Plain stand-in for iFlytek's SpeechUtility (the speech service's sign-in): keeps the parameters it is given. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
