/*
 * Plays through the menu and a game and checks which sounds the SoundPool shadow recorded as
 * played. It also checks that menu music pauses and resumes with the activity. loadAll takes
 * HTOSound's pool by reflection and marks the menu, good, error and five-second-warning samples
 * loaded. The game track picked by GameRandomController is marked loaded only once the turn
 * starts, and res turns that track type into its resource id.
 */
package ru.pelnetor.hto.android;

import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import ru.pelnetor.hto.android.game.GameControllerUsers;
import ru.pelnetor.hto.android.sound.GameRandomController;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.sound.RawTrackDO;
import ru.pelnetor.hto.android.utils.SharedPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundJobsTest extends JobTestBase {

    @Test
    public void menuMusicGameTrackAndEffectsPlayAndPauseWithTheApp() {
        startApp();
        // The track is read before the game so its resource can be marked loaded when the turn
        // begins.
        int track = GameRandomController.getSoundToPlay();
        ShadowSoundPool pool = loadAll();
        assertTrue(pool.wasResourcePlayed(R.raw.main_menu));
        controller.pause().stop();
        assertTrue(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPaused());
        // away long enough for the app to close its socket, as a person would be
        assertTrue(screen.waitFor(() -> !SharedPrefs.getSocketStatus(), 5000));
        controller.restart().resume();
        assertFalse(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPaused());
        click("iv_start_game");
        // Starting a game must stop the menu music.
        assertFalse(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPlaying());
        see("Начать");
        click("rival_start");
        myTurn();
        pool.notifyResourceLoaded(res(track), true);
        assertTrue(pool.wasResourcePlayed(res(track)));
        // 28000 ms into the turn the five-second warning has played, while no error sound has
        // played yet.
        screen.advance(28000);
        assertTrue(pool.wasResourcePlayed(R.raw.timeoutin5sec));
        assertFalse(pool.wasResourcePlayed(R.raw.error));
        assertTrue(screen.type("game_edit_text", "Трамвай"));
        // This word is expected to be scored wrong and play error, and the next one right and play
        // good.
        assertTrue(screen.waitFor(() -> pool.wasResourcePlayed(R.raw.error), 10000));
        myTurn();
        assertFalse(pool.wasResourcePlayed(R.raw.good));
        assertTrue(screen.type("game_edit_text", "Кофе"));
        assertTrue(screen.waitFor(() -> pool.wasResourcePlayed(R.raw.good), 10000));
    }

    @Test
    public void musicAndEffectsSwitchedOffStaySilent() {
        startApp();
        int track = GameRandomController.getSoundToPlay();
        ShadowSoundPool pool = loadAll();
        click("iv_tb_preferences");
        click("s_music");
        click("s_sound_effects");
        assertFalse(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPlaying());
        // Both switches are off, and clearPlayed drops earlier records so the checks below see
        // only the game.
        pool.clearPlayed();
        screen.back();
        click("iv_start_game");
        see("Начать");
        click("rival_start");
        myTurn();
        pool.notifyResourceLoaded(res(track), true);
        assertTrue(screen.type("game_edit_text", "Трамвай"));
        myTurn();
        assertFalse(pool.wasResourcePlayed(res(track)));
        assertFalse(pool.wasResourcePlayed(R.raw.error));
    }

    @Test
    public void turnWarningComesFiveSecondsBeforeTheTimerShownAfterAnAdEnds() {
        // the last ad took 7200 ms: the shown timer runs 30000 + 7200 + 2500 ms from the tour start
        GameControllerUsers.setTime(7200);
        try {
            startApp();
            ShadowSoundPool pool = loadAll();
            click("iv_start_game");
            see("Начать");
            click("rival_start");
            myTurn();
            // Advances in 100 ms steps, at most 500 of them (50 s), until the warning plays. At
            // that moment the shown timer must read 00:05, so the warning follows the deadline
            // that the ad time extends.
            for (int i = 0; i < 500 && !pool.wasResourcePlayed(R.raw.timeoutin5sec); i++) {
                screen.advance(100);
            }
            assertTrue(screen.text(), screen.text().contains("00:05"));
        } finally {
            // Reset in finally because the ad time is static and would carry into later tests.
            GameControllerUsers.setTime(0);
        }
    }

    /** The phone finishes decoding the samples HTOSound asked for. */
    private ShadowSoundPool loadAll() {
        try {
            Field f = HTOSound.class.getDeclaredField("mSPool");
            f.setAccessible(true);
            ShadowSoundPool pool = shadowOf((SoundPool) f.get(HTOApplication.getInstance().getSound()));
            for (int res : new int[]{R.raw.main_menu, R.raw.good, R.raw.error, R.raw.timeoutin5sec}) {
                pool.notifyResourceLoaded(res, true);
            }
            return pool;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int res(int type) {
        // SOUNDS maps a sound type to its track, and for the game track that is a RawTrackDO whose
        // getSound is the resource id.
        return ((RawTrackDO) HTOSound.SOUNDS.get(type)).getSound();
    }

    private void myTurn() {
        assertTrue("not my turn:\n" + screen.text(), screen.waitFor(() -> screen.find("game_edit_layout") != null
                && screen.find("game_edit_text").isEnabled(), 15000));
    }
}
