/*
 * Tests how the app reacts when the game server drops its connections. Outside a game an info
 * dialog leads back to the menu; inside a game a lost-then-restored message appears and play goes
 * on from where it was. The private helpers wait for the player's turn, type answers, check an
 * answer row's text and gather the text of every shown dialog.
 */
package ru.pelnetor.hto.android;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConnectionJobsTest extends JobTestBase {

    /**
     * Message shown when the server cannot be reached outside a game.
     */
    private static final String UNAVAILABLE = "Интернет-сервер недоступен";

    @Test
    public void dropOutsideGameShowsNoConnectionDialogAndOkReturnsToMenu() {
        startApp();
        server.dropConnections();
        see(UNAVAILABLE);
        click("dialog_modal_info_positive");
        // After OK the message must be gone within 5 s before the menu, recognised by its "ID "
        // label, is checked.
        assertTrue(screen.text(), screen.waitFor(() -> !screen.text().contains(UNAVAILABLE), 5000));
        see("ID ");
        // An offer arriving after the reconnect proves the menu's connection works again.
        server.sendOffer("newlevel");
        see("Вы перешли на 2 уровень");
    }

    @Test
    public void dropInGameShowsLostThenRestored() {
        startApp();
        startGame();
        server.dropConnections();
        see("Связь восстановлена");
        // the progress message is replaced as soon as the stand-in answers the reconnect
        String shown = dialogTexts();
        // The lost message must come before the restored one. A missing lost text gives -1 and
        // fails lost >= 0; a missing restored text gives -1, so lost < -1 fails too.
        int lost = shown.indexOf("Связь потеряна.\nВосстанавливаем...");
        assertTrue(shown, lost >= 0 && lost < shown.indexOf("Связь восстановлена"));
        assertTrue(screen.waitFor(() -> !screen.text().contains("Связь"), 5000));
        myTurn();
    }

    @Test
    public void restoreGameAfterReconnectPutsTheGameBackAndPlayGoesOn() {
        startApp();
        startGame();
        answer("Кофе");
        seeRow(1, "Кофе");
        myTurn();
        // No tour presenter is on screen before the drop, so seeing it afterwards shows that the
        // restore replayed the tour.
        assertTrue(screen.find("screen_rival_game_tour_presenter") == null);
        server.dropConnections();
        see("Связь восстановлена");
        // restore_game presents the tour again, then the rows opened so far
        assertTrue(screen.text(), screen.waitFor(() -> screen.find("screen_rival_game_tour_presenter") != null, 15000));
        myTurn();
        seeRow(1, "Кофе");
        seeRow(6, "Какао");
        answer("Чай");
        seeRow(2, "Чай");
    }

    @Test
    public void backIsStoppedByAListenerAndOtherwiseLeavesTheApp() {
        startApp();
        click("iv_start_game");
        see("Начать");
        // The first back is handled on the search screen and returns to the menu without
        // finishing; the second, on the menu, lets the activity finish.
        screen.back();
        see("ID ");
        assertFalse(activity.isFinishing());
        screen.back();
        assertTrue(activity.isFinishing());
    }

    private void myTurn() {
        // A turn means the edit layout exists and its text field is enabled; 15 s leaves time for
        // the bot's move.
        assertTrue("not my turn:\n" + screen.text(), screen.waitFor(() -> screen.find("game_edit_layout") != null
                && screen.find("game_edit_text").isEnabled(), 15000));
    }

    private void answer(String text) {
        myTurn();
        assertTrue(screen.type("game_edit_text", text));
    }

    private void seeRow(int n, String text) {
        // The row id is built from n and resolved by resource name at run time.
        int id = activity.getResources().getIdentifier("answer_view_" + n, "id", activity.getPackageName());
        assertTrue("row " + n + " not " + text + "\n" + screen.text(), screen.waitFor(() -> {
            TextView a = activity.findViewById(id).findViewById(R.id.answer);
            // A row passes only when its answer view is visible and holds exactly the expected
            // text.
            return a.isShown() && a.getText().toString().equals(text);
        }, 15000));
    }

    private void startGame() {
        click("iv_start_game");
        see("Начать");
        click("rival_start");
        myTurn();
    }

    /**
     * Joins the text of each TextView in each dialog that ShadowDialog lists as shown, one per
     * line.
     */
    private String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Depth-first: a view's own text is added before the text of its children.
     */
    private void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
