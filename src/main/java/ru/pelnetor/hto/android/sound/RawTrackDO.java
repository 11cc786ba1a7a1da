/*
 * A track backed by an Android raw resource ID, which getSound exposes for RawTrackLoader.
 * acceptLoader passes the track to the loader and stores the returned sound ID, the value
 * onLoadComplete later matches.
 */
package ru.pelnetor.hto.android.sound;

import android.content.Context;
import android.media.SoundPool;

import ru.pelnetor.hto.android.sound.internal.ILoader;
import ru.pelnetor.hto.android.sound.internal.TrackDO;

public class RawTrackDO extends TrackDO<Integer> {
	private int mResourceId;

	public RawTrackDO(int resourceId, boolean ignoreIsPlayingFlag) {
		super(ignoreIsPlayingFlag);
		mResourceId = resourceId;
	}

	@Override
	public Integer getSound() {
		return mResourceId;
	}

	@Override
	public int load(SoundPool soundPool, Context ctx, int priority) {
		return soundPool.load(ctx, mResourceId, priority);
	}

	@Override
	public void acceptLoader(ILoader loader, SoundPool soundPool) {
		int trackId = loader.load(this, soundPool);
		setSoundId(trackId);
	}
}
