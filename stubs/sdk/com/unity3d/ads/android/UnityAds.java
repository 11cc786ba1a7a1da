// Stand-in for the Unity Ads SDK's activity hook; the stand-in shows no Unity ads, so it does nothing.
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {

    private UnityAds() {
    }

    public static void changeActivity(Activity activity) {
    }
}
