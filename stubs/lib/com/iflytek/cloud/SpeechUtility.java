/*
 * Plain stand-in for the speech SDK, which no registry here serves. The app only initialises it at
 * startup; this keeps one instance and does nothing else.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /**
     * context and params are ignored here, whereas the real SDK sets up its speech service from
     * params.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
