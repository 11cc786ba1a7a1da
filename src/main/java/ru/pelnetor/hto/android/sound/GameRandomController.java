package ru.pelnetor.hto.android.sound;

import java.util.Random;

import ru.pelnetor.hto.android.utils.SharedPrefs;

/**
 * Chooses the game music; the choice is stored in SharedPrefs so it survives restarts.
 */
public class GameRandomController {

    // Every game track HTOSound has; there is no TYPE_SCREEN_GAME_08 (18).
    private static final int[] TRACKS = {
            HTOSound.TYPE_SCREEN_GAME_00, HTOSound.TYPE_SCREEN_GAME_01, HTOSound.TYPE_SCREEN_GAME_02,
            HTOSound.TYPE_SCREEN_GAME_03, HTOSound.TYPE_SCREEN_GAME_04, HTOSound.TYPE_SCREEN_GAME_05,
            HTOSound.TYPE_SCREEN_GAME_06, HTOSound.TYPE_SCREEN_GAME_07, HTOSound.TYPE_SCREEN_GAME_09,
            HTOSound.TYPE_SCREEN_GAME_10, HTOSound.TYPE_SCREEN_GAME_11, HTOSound.TYPE_SCREEN_GAME_12,
            HTOSound.TYPE_SCREEN_GAME_13, HTOSound.TYPE_SCREEN_GAME_14};

    private static final Random mRandom = new Random();

    public static int getSoundToPlay() {
        return SharedPrefs.getGameSound();
    }

    /**
     * Stores a random track other than the current one.
     */
    public static void switchSoundToPlay() {
        int next;
        do {
            next = TRACKS[mRandom.nextInt(TRACKS.length)];
        } while (next == getSoundToPlay());
        SharedPrefs.setGameSound(next);
    }
}
