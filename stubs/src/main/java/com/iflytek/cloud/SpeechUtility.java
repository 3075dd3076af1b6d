// Stand-in for the outside library iFlytek speech SDK (no registry serves it): own plain code written from the app's calls.
package com.iflytek.cloud;

import android.content.Context;

/** Holds the speech settings the app starts with ("appid=..."); there is no speech engine here. */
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
