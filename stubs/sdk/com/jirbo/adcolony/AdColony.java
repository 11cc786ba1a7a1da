// Stand-in for the AdColony SDK's lifecycle calls; the stand-in shows no AdColony ads, so they do nothing.
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {

    private AdColony() {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
