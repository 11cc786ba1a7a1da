package ru.pelnetor.hto.android;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ru.pelnetor.hto.android.utils.AdConfig;

import static org.junit.Assert.assertTrue;

/** J24: each ad kind the game shows, before a tour and before a new game; each lets the game go on. */
public class GameAdsTest extends JobTestBase {

    @Test
    public void tourAdsLetTheTourStart() {
        startApp();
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
        screen.find("rival_new").performClick();
        click("rival_new");
        see("Начать");
        waitTrue("no wait dialog", () -> !screen.text().contains("Подождите"));
    }

    /** A new MainActivity reads the ad config from its init (the stored server address is known by now). */
    private void relaunch(String place, int ad) {
        String bid = "b" + ad + place.length();
        server.setAdShowConfig("[{\"place\":\"" + place + "\",\"ad\":" + ad + ",\"bid\":\"" + bid + "\"}]");
        controller.pause().stop().destroy();
        startApp();
        waitTrue("the ad config", () -> bid.equals(AdConfig.getInstance().getBID()));
        assertTrue(place.equals(AdConfig.getInstance().getPlace()) && AdConfig.getInstance().getAd() == ad);
        ShadowLog.clear();
    }

    private void startGame() {
        click("iv_start_game");
        see("Начать");
        click("rival_start");
    }

    private void assertLogged(String tag, String msg) {
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) found |= item.msg.startsWith(msg);
        assertTrue(tag + ": " + msg, found);
    }

    private void waitTrue(String what, java.util.function.BooleanSupplier done) {
        if (!screen.waitFor(done, 15000)) {
            throw new AssertionError("expected " + what + " on\n" + screen.text());
        }
    }
}
