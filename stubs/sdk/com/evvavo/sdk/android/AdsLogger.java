// Stand-in for the evvavo ad SDK's logger: debug lines only in debug mode, errors always.
package com.evvavo.sdk.android;

import android.util.Log;

public final class AdsLogger {
    private static final String TAG = "EvvaVoAds";
    static boolean debug;

    private AdsLogger() {
    }

    public static void Log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
