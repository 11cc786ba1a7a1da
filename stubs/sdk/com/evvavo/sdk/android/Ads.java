// Stand-in for the evvavo ad SDK's Ads entry point.
package com.evvavo.sdk.android;

public final class Ads {

    private Ads() {
    }

    /** The stand-in ad server needs no set-up. */
    public static void init() {
        AdsLogger.Log("Ads initialised");
    }

    public static void setDebugMode(boolean debug) {
        AdsLogger.debug = debug;
    }
}
