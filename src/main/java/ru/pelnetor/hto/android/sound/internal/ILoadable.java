/*
 * Lets a track accept a loader that puts it into a SoundPool.
 */
package ru.pelnetor.hto.android.sound.internal;

import android.media.SoundPool;

public interface ILoadable {
	void acceptLoader(ILoader loader, SoundPool soundPool);
}
