/*
 * Checks each ad kind chosen by the server's ad config, both before a tour and on the result
 * screens, and that the game carries on afterwards; it also drives the ad SDK's video banner,
 * Vungle controller and cache cleanup directly. relaunch stores a config on the server and
 * restarts MainActivity so it reads that config, then clears the log that assertLogged searches.
 * recorder builds proxy listeners that count callbacks by method name.
 */
package ru.pelnetor.hto.android;

import android.os.Environment;

import com.evvavo.sdk.android.IVideoBannerListener;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.view.VideoBanner;
import com.evvavo.sdk.android.view.thirdParty.DirectDealsBannerController;
import com.evvavo.sdk.android.view.thirdParty.ExternalVideoAdListener;
import com.evvavo.sdk.android.view.thirdParty.VungleBannerController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import ru.pelnetor.hto.android.utils.AdConfig;
import ru.pelnetor.hto.android.utils.FullScreenAdMobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J24: each ad kind the game shows, before a tour and before a new game; each lets the game go on. */
public class GameAdsTest extends JobTestBase {

    @Test
    public void tourAdsLetTheTourStart() {
        startApp();
        // Ads 1 and 2 each get a fresh launch with the round_start place; under tag Level, ad 1
        // logs "onAdClosed" and ad 2 logs "Closed".
        for (int ad = 1; ad <= 2; ad++) {
            relaunch("round_start", ad);
            startGame();
            waitTrue("my turn after the ad", () -> screen.find("game_edit_layout") != null);
            assertLogged("Level", ad == 1 ? "onAdClosed" : "Closed");
        }
    }

    @Test
    public void resultAdsLeadToNewSearch() {
        startApp();
        // Each case holds the place, the ad number and the start of the log line expected once the
        // ad is done.
        String[][] cases = {{"game_result_screen", "1", "onAdClosed"}, {"game_result_screen_up", "2", "Closed"},
                {"game_result_screen", "3", "MoneyTap = b3"}, {"game_result_screen_video", "3", "Banner closed"}};
        for (String[] c : cases) {
            relaunch(c[0], Integer.parseInt(c[1]));
            startGame();
            waitTrue("my turn", () -> screen.find("game_edit_layout") != null);
            click("ic_game_menu");
            click("dialog_modal_info_positive");
            see("Вы проиграли!");
            click("rival_new");
            see("Начать");
            // Only the video place with ad 3 logs under EvvaVoAds; every other case logs under
            // Level.
            assertLogged(c[1].equals("3") && c[0].endsWith("video") ? "EvvaVoAds" : "Level", c[2]);
        }
    }

    @Test
    public void doubleTapOnNewGameLeavesNoWaitDialog() {
        startApp();
        relaunch("game_result_screen", 1);
        startGame();
        waitTrue("my turn", () -> screen.find("game_edit_layout") != null);
        click("ic_game_menu");
        click("dialog_modal_info_positive");
        see("Вы проиграли!");
        // A direct performClick followed by a normal click acts as a double tap; afterwards no
        // wait dialog may remain.
        screen.find("rival_new").performClick();
        click("rival_new");
        see("Начать");
        waitTrue("no wait dialog", () -> !screen.text().contains("Подождите"));
    }

    @Test
    public void fullScreenAdActivityEndsWhenItsAdCloses() {
        // setup runs create, start and resume; once the looper has run its queued tasks, the ad
        // activity must be finishing.
        FullScreenAdMobe ad = Robolectric.buildActivity(FullScreenAdMobe.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isFinishing());
    }

    /** The video ad's listener may show it from its load callback and load the next from its close. */
    @Test
    public void videoBannerShowsFromLoadAndLoadsAgainFromClose() {
        startApp();
        VideoBanner banner = new VideoBanner(activity, "b");
        Map<String, Integer> calls = new HashMap<>();
        banner.setVideoBannerListener(recorder(IVideoBannerListener.class, calls, (name, count) -> {
            // Showing from the load callback and loading again only after the first close gives
            // two show-and-close rounds; the second close stops the chain because count is 2 by
            // then.
            if (name.equals("onBannerLoaded")) banner.showBanner();
            if (name.equals("onBannerClose") && count == 1) banner.loadBanner();
        }));
        banner.loadBanner();
        waitTrue("two ads shown and closed", () -> calls.getOrDefault("onBannerClose", 0) == 2);
    }

    @Test
    public void vungleReportsEachPlayOfOneController() {
        Map<String, Integer> calls = new HashMap<>();
        VungleBannerController vungle = new VungleBannerController(null,
                new ExternalBannerInfo("vungle", Collections.<String, Object>singletonMap("app_id", "v")), null);
        vungle.loadBanner(recorder(ExternalVideoAdListener.class, calls, (name, count) -> { }));
        // The same controller is shown twice; after each show both counters must equal the play
        // number, so a play that reports nothing, or reports twice, fails.
        for (int play = 1; play <= 2; play++) {
            vungle.showBanner();
            ShadowLooper.idleMainLooper();
            assertEquals(play, (int) calls.get("onVideoFinished"));
            assertEquals(play, (int) calls.get("onClose"));
        }
    }

    @Test
    public void videoCacheCleanupOutlivesAFolderItCannotList() throws Exception {
        // Uses the same root the controller checks: external storage when it is writable,
        // otherwise the app's files directory.
        File root = DirectDealsBannerController.isExternalStorageWritable()
                ? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir();
        // A plain file named mntpCache sits where a folder is expected, and File.listFiles returns
        // null for a file.
        assertTrue(new File(root, "mntpCache").createNewFile());
        Throwable[] failed = {null};
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that escapes the cleanup thread is stored here instead of being thrown;
        // the previous handler is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        DirectDealsBannerController.clearCacheInBackground(RuntimeEnvironment.getApplication());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The cleanup thread is found by its class's simple name and joined so that its
            // outcome is known; if it has already ended, nothing is joined.
            if (thread.getClass().getSimpleName().equals("DirectDealsClearCacheThread")) thread.join();
        }
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertNull(failed[0]);
    }

    /** A listener that counts each callback by name and then hands it to then. */
    private static <T> T recorder(Class<T> type, Map<String, Integer> calls, BiConsumer<String, Integer> then) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // merge adds one to the method's count and returns the new total, which is passed on
            // to then with the method name.
            then.accept(method.getName(), calls.merge(method.getName(), 1, Integer::sum));
            return null;
        }));
    }

    /** A new MainActivity reads the ad config from its init (the stored server address is known by now). */
    private void relaunch(String place, int ad) {
        // The bid joins the ad number and the place's length: for example, ad 3 on
        // game_result_screen (18 characters) gives b318, so "MoneyTap = b3" matches it as a
        // prefix.
        String bid = "b" + ad + place.length();
        server.setAdShowConfig("[{\"place\":\"" + place + "\",\"ad\":" + ad + ",\"bid\":\"" + bid + "\"}]");
        // The old activity is destroyed before startApp replaces controller and activity.
        controller.pause().stop().destroy();
        startApp();
        // Waits until the config singleton holds this round's bid, which shows that the new
        // activity has read the new config.
        waitTrue("the ad config", () -> bid.equals(AdConfig.getInstance().getBID()));
        assertTrue(place.equals(AdConfig.getInstance().getPlace()) && AdConfig.getInstance().getAd() == ad);
        // Clearing the log here lets assertLogged see only this round's lines.
        ShadowLog.clear();
    }

    private void startGame() {
        click("iv_start_game");
        see("Начать");
        click("rival_start");
    }

    private void assertLogged(String tag, String msg) {
        boolean found = false;
        // Only the start of each message is compared, so text may follow it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) found |= item.msg.startsWith(msg);
        assertTrue(tag + ": " + msg, found);
    }

    private void waitTrue(String what, java.util.function.BooleanSupplier done) {
        if (!screen.waitFor(done, 15000)) {
            throw new AssertionError("expected " + what + " on\n" + screen.text());
        }
    }
}
