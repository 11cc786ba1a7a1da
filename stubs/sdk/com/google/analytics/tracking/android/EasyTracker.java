// Stand-in for Google Analytics v3 EasyTracker: records the hits and activity starts/stops it is given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final Context context;
    /** Every hit sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    /** "start <activity class>" / "stop <activity class>", in order. */
    public final List<String> activities = new ArrayList<String>();

    private EasyTracker(Context context) {
        this.context = context;
    }

    public static EasyTracker getInstance(Context context) {
        // One tracker per application object, so a new application starts with empty records.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EasyTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }

    public void activityStart(Activity activity) {
        activities.add("start " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        activities.add("stop " + activity.getClass().getName());
    }
}
