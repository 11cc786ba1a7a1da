// Stand-in for the Chartboost SDK's lifecycle calls; the stand-in shows no Chartboost ads, so they do nothing.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    private Chartboost() {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
