/*
 * Sends Google Analytics hits through EasyTracker: a screen view, a plain event, or an event
 * tagged with a screen name. Each method first reads the analytics_enabled boolean resource and
 * sends nothing when it is false, so tracking can be switched off by resource without touching
 * callers.
 */
package ru.pelnetor.hto.android.utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.R;

public class Analytics {

	public static void trackScreen(String screenName) {
		if (HTOApplication.getInstance().getResources().getBoolean(R.bool.analytics_enabled)) {
			EasyTracker tracker = EasyTracker.getInstance(HTOApplication.getInstance());
			// The "&cd" field carries the screen name on the appview hit.
			tracker.send(MapBuilder.createAppView()
					.set("&cd", screenName).build());
		}
	}

	public static void trackEvent(String category, String action, String label) {
		if (HTOApplication.getInstance().getResources().getBoolean(R.bool.analytics_enabled)) {
			EasyTracker tracker = EasyTracker.getInstance(HTOApplication.getInstance());
			// The null value argument sends the event without a numeric value.
			tracker.send(MapBuilder.createEvent( category, action, label, null).build());
		}
	}

	public static void trackEventOnTheScreen(String screenName, String category, String action, String label) {
		if (HTOApplication.getInstance().getResources().getBoolean(R.bool.analytics_enabled)) {
			EasyTracker tracker = EasyTracker.getInstance(HTOApplication.getInstance());
			tracker.send(MapBuilder.createEvent(category, action, label, null)
			        .set("&cd", screenName).build());
		}
	}
}
