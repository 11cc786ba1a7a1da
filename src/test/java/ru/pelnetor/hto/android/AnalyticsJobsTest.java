/*
 * Checks that the analytics tracker records MainActivity's start and stop and the screen names the
 * app reports, by opening the rival search from the menu and then reading the tracker's recorded
 * activities and hits.
 */
package ru.pelnetor.hto.android;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsJobsTest extends JobTestBase {

    @Test
    public void screensAndActivityStartStopReachTheTracker() {
        startApp();
        EasyTracker tracker = EasyTracker.getInstance(activity);
        assertEquals("start " + MainActivity.class.getName(), tracker.activities.get(0));
        click("iv_start_game");
        see("Начать");
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : tracker.hits) {
            // Each hit carries its screen name under the "&cd" key; a hit without that key adds
            // null, which the contains checks below never match.
            screens.add(hit.get("&cd"));
        }
        assertTrue(screens.toString(), screens.contains("Main screen"));
        assertTrue(screens.toString(), screens.contains("Rival searching screen"));
        assertTrue(screens.toString(), screens.contains("Rival founded screen"));
        // Stop must be the latest activity event; restart and resume then bring the activity back
        // for the base class teardown, which pauses, stops and destroys it.
        controller.pause().stop();
        assertEquals("stop " + MainActivity.class.getName(), tracker.activities.get(tracker.activities.size() - 1));
        controller.restart().resume();
    }
}
