/*
 * Loads a RawTrackDO's raw resource into a SoundPool with priority 1, using the context given at
 * construction, and returns the pool's sound ID.
 */
package ru.pelnetor.hto.android.sound;

import android.content.Context;
import android.media.SoundPool;

import ru.pelnetor.hto.android.sound.internal.ILoader;

public class RawTrackLoader implements ILoader<RawTrackDO> {
	private Context mContext;

	public RawTrackLoader(Context ctx) {
		mContext = ctx;
	}

	@Override
	public int load(RawTrackDO track, SoundPool soundPool) {
		return soundPool
				.load(mContext, track.getSound().intValue(), 1);
	}
}
