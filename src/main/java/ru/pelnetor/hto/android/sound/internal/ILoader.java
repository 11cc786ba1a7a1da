/*
 * Loads a track of type T into the pool and returns the resulting sound ID.
 */
package ru.pelnetor.hto.android.sound.internal;

import android.media.SoundPool;

public interface ILoader<T extends ILoadable> {
	int load(T track, SoundPool soundPool);
}
