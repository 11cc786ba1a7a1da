/*
 * Holds the fixed set of third-party network keys the SDK accepts; the private constructor blocks
 * instantiation, and each call builds a fresh mutable list of five names.
 */
package com.evvavo.sdk.android.view.thirdParty;

import java.util.ArrayList;
import java.util.List;

public class ExternalAdaptersConfig {
    private ExternalAdaptersConfig (){

    }
    public static List getSupportedAdapters(){
        List<String> supportedAdapters = new ArrayList<>();
        supportedAdapters.add("applifier");
        supportedAdapters.add("vungle");
        supportedAdapters.add("adcolony");
        supportedAdapters.add("evvavo-dd");
        supportedAdapters.add("chartboost");
        return supportedAdapters;
    }
}
