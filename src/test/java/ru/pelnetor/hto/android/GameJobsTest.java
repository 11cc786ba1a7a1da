/*
 * Plays the random game from search to result screen against the server's bot, checking answers
 * and points, hints, giving up, cancelling the search, a rival leaving, the payment offer shown
 * when a search is refused, and the tablet landscape layout. The helpers start a game, wait for
 * the player's turn, type answers, read answer rows and error marks, and count the requests the
 * server received; waitTrue polls for up to 15 s and fails with the screen text.
 */
package ru.pelnetor.hto.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.widget.PaymentViewLand;
import ru.pelnetor.hto.android.widget.UserViewLand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J12: the random game, from the search to the result screen, against the stand-in's bot. */
public class GameJobsTest extends JobTestBase {

    @Test
    public void j5RandomGameThreeToursToWin() {
        startGame();
        see("Одинарная игра");
        answer("Кофе");
        // Row 1 must hold the typed answer with 38 points, and row 6 must show Какао with 5 points
        // although it was never typed.
        seeRow(1, "Кофе", "38");
        seeRow(6, "Какао", "5");
        answer("Трамвай");
        // One wrong answer must set exactly one of the three error marks on the player's panel.
        waitTrue("an error mark", () -> errorMarks() == 1);
        answer("Чай");
        answer("Вода");
        answer("Сок");
        see("Двойная игра");
        // In the second and third tours three wrong answers each are enough to move on, and the
        // test then expects a win.
        for (int i = 0; i < 3; i++) answer("Трамвай");
        see("Игра наоборот");
        for (int i = 0; i < 3; i++) answer("Трамвай");
        see("Вы выиграли!");
        see("Вы получили 100 очков");
        see("Игрок получил 76 очков");
        see("120");
    }

    @Test
    public void j6HintOpensRowAndRefusalBringsQuestionBack() {
        startGame();
        myTurn();
        // With no hints left the hint fails; the question and input must come back with no
        // progress bar.
        server.setHelpLeft(0);
        help(2);
        waitTrue("the question back", () -> shown("dash_game_question") && shown("game_edit_layout"));
        assertFalse(shown("dash_progressBar"));
        // With one hint left, the hint must open row 2 with Чай worth 27.
        server.setHelpLeft(1);
        answer("Кофе");
        myTurn();
        help(2);
        seeRow(2, "Чай", "27");
    }

    @Test
    public void j7GiveUpLosesAndBackBeforePlayCancels() {
        startGame();
        myTurn();
        click("ic_game_menu");
        see("Если вы покинете игру, ваш соперник выиграет");
        click("dialog_modal_info_positive");
        see("Вы проиграли!");
        see("Вы получили 0 очков");
        click("rival_cancel");
        see("ID ");

        // A 60 s bot delay keeps the wait for the rival on screen so that back can cancel it;
        // exactly one cancel request must reach the server.
        server.setBotDelayMs(60000);
        click("iv_start_game");
        see("Начать");
        click("rival_start");
        see("Ожидаем готовность соперника");
        screen.back();
        waitTrue("the menu", () -> screen.text().contains("ID ") && !screen.text().contains("Ожидаем"));
        assertEquals(1, count("/mobile/cancel?"));
    }

    @Test
    public void j8CancelSearchByButtonBackOrRivalGone() {
        startApp();
        click("iv_start_game");
        see("Начать");
        // The cancel button is hidden at first and must be there after 30 s of advanced time.
        assertFalse(shown("rival_cancel"));
        screen.advance(30000);
        click("rival_cancel");
        see("ID ");
        assertEquals(1, count("/mobile/cancel?"));

        click("iv_start_game");
        see("Начать");
        screen.back();
        see("ID ");
        // Each way out adds one cancel request; the two rival-gone events also cancel, which
        // brings the total to 4.
        assertEquals(2, count("/mobile/cancel?"));

        for (String event : new String[]{"expired_request", "rival_disconnected"}) {
            click("iv_start_game");
            see("Начать");
            server.sendEvent(event, "{}");
            see("Соперник покинул игру");
            waitTrue("the menu", () -> screen.text().contains("ID ") && !screen.text().contains("Соперник покинул"));
        }
        assertEquals(4, count("/mobile/cancel?"));
    }

    @Test
    public void j8FailedCancelCanBeRetriedAndRivalGoneStillLeaves() {
        startApp();
        String ip = SharedPrefs.getIP();
        click("iv_start_game");
        see("Начать");
        // Pointing the stored address at a /gone path makes the cancel request fail; the search
        // screen stays, so back can be pressed again.
        SharedPrefs.putIP(ip + "/gone");
        screen.back();
        waitTrue("the failed cancel", () -> count("/gone/mobile/cancel?") == 1);
        // The condition is never true, so this only lets 500 ms pass.
        screen.waitFor(() -> false, 500);
        SharedPrefs.putIP(ip);
        screen.back();
        see("ID ");

        click("iv_start_game");
        see("Начать");
        SharedPrefs.putIP(ip + "/gone");
        // Even with the cancel failing, the rival-gone event must still leave the search and reach
        // the menu.
        server.sendEvent("expired_request", "{}");
        waitTrue("the menu", () -> screen.text().contains("ID ") && !screen.text().contains("Начать")
                && !screen.text().contains("Соперник покинул"));
    }

    @Test
    public void j9RivalLeavingMidGameGivesLocalWin() {
        startGame();
        answer("Кофе");
        myTurn();
        server.sendEvent("rival_disconnected", "{}");
        see("Соперник покинул игру");
        see("Вы выиграли!");
        // A rival leaving after one answer gives a local win worth 43 points, and by then the
        // notice is gone.
        see("Вы получили 43 очка");
        assertFalse(screen.text().contains("Соперник покинул игру"));
    }

    @Test
    public void j10NewGameAndBackToMenuFromResult() {
        startGame();
        giveUp();
        click("rival_new");
        see("Начать");
        // The new game from the result screen makes the second rival_search request.
        assertEquals(2, count("/mobile/rival_search"));
        click("rival_start");
        giveUp();
        click("rival_cancel");
        see("ID ");
    }

    @Test
    public void j11RefusedSearchShowsPaymentsAndCountdown() {
        // A zero balance makes the search refused, which shows coin offers and a countdown
        // starting at 59 minutes.
        server.setBalance(0);
        startApp();
        click("iv_start_game");
        see("100 монет");
        see("и получите бонус 10 монет");
        see("59:");
        String left = timeLeft();
        screen.advance(2000);
        // Two seconds of advanced time later, the shown time must compare lower as text.
        assertTrue(timeLeft().compareTo(left) < 0);
        click("rival_cancel");
        see("ID ");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void j12GameOnTabletInLandscape() {
        startGame();
        answer("Кофе");
        seeRow(1, "Кофе", "38");
        assertTrue(activity.findViewById(R.id.game_user_my) instanceof UserViewLand);
        answer("Трамвай");
        see("Соперник ответил:");
        giveUp();
        server.setBalance(0);
        click("rival_new");
        see("100 монет");
        assertTrue(activity.findViewById(R.id.layout_payments) instanceof PaymentViewLand);
        click("rival_cancel");
        see("ID ");
    }

    @Test
    public void tourStartLeavesTheMainThreadFreeAndATourEndAfterAnAnswerStaysUp() throws InterruptedException {
        startGame();
        // the second tour comes 2.4 s after the first ends; time each main-thread step until it shows
        server.setBotDelayMs(300);
        for (int i = 0; i < 3; i++) answer("Трамвай");
        long longest = 0;
        // Up to 300 steps of 50 ms of looper time, each one timed in real time, until the next
        // tour's presenter shows; a step over 3 s means the main thread was held.
        for (int i = 0; i < 300 && !shown("screen_rival_game_tour_presenter"); i++) {
            long start = System.currentTimeMillis();
            screen.advance(50);
            longest = Math.max(longest, System.currentTimeMillis() - start);
            // The real sleep gives background threads time to deliver between steps.
            Thread.sleep(20);
        }
        assertTrue("the main thread was held " + longest + " ms", longest < 3000);

        myTurn();
        // A 60 s delay stops the rival from answering, so the tour_end sent by hand ends the tour
        // right after the player's answer.
        server.setBotDelayMs(60000);
        answer("Трамвай");
        see("Вы ответили:");
        server.sendEvent("tour_end", "{\"my_win\":false,\"draw\":false,\"bank_points\":0,\"answers\":[]}");
        see("итоги двойной игры");
        // After 2.5 s the result view must still be up and the question must not have come back.
        screen.advance(2500);
        assertTrue(shown("dash_result_view"));
        assertFalse(shown("dash_game_question"));
    }

    private String timeLeft() {
        return ((TextView) screen.find("rival_error_timeout_2")).getText().toString();
    }

    private void startGame() {
        startApp();
        click("iv_start_game");
        see("Начать");
        click("rival_start");
    }

    private void giveUp() {
        myTurn();
        click("ic_game_menu");
        click("dialog_modal_info_positive");
        see("Вы проиграли!");
    }

    private void myTurn() {
        waitTrue("my turn", () -> shown("game_edit_layout") && screen.find("game_edit_text").isEnabled());
    }

    private void answer(String text) {
        myTurn();
        assertTrue(screen.type("game_edit_text", text));
    }

    private void help(int row) {
        // Finds the hint button inside the given row; it must be visible before it is clicked.
        View v = screen.find("answer_view_" + row).findViewById(R.id.use_help);
        assertTrue(v.isShown());
        v.performClick();
    }

    private boolean shown(String id) {
        return screen.find(id) != null;
    }

    private void seeRow(int n, String text, String points) {
        waitTrue("row " + n + " " + text, () -> {
            View row = screen.find("answer_view_" + n);
            TextView a = row.findViewById(R.id.answer), p = row.findViewById(R.id.answer_points);
            // Both the answer text and the points text must match exactly.
            return a.isShown() && a.getText().toString().equals(text) && p.getText().toString().equals(points);
        });
    }

    private int errorMarks() {
        View my = activity.findViewById(R.id.game_user_my);
        int n = 0;
        for (int id : new int[]{R.id.image_error_1, R.id.image_error_2, R.id.image_error_3}) {
            ImageView mark = my.findViewById(id);
            // A mark counts when its drawable was created from error_yes, so the result ranges
            // from 0 to 3.
            n += shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.error_yes ? 1 : 0;
        }
        return n;
    }

    private int count(String part) {
        int n = 0;
        // Matches by substring, so count("/mobile/cancel?") also counts requests that were sent to
        // the /gone path.
        for (String r : server.requests()) n += r.contains(part) ? 1 : 0;
        return n;
    }

    private void waitTrue(String what, BooleanSupplier done) {
        if (!screen.waitFor(done, 15000)) {
            throw new AssertionError("expected " + what + " on\n" + screen.text());
        }
    }
}
