/*
 * Base class for a sound track, holding its SoundPool sound ID, current stream ID and loaded,
 * playing and paused flags. getSound supplies the source the subclass loads from.
 * ignoreIsPlayingFlag makes isPlaying always false, which also stops setPaused from changing
 * anything.
 */
package ru.pelnetor.hto.android.sound.internal;

import android.content.Context;
import android.media.SoundPool;

public abstract class TrackDO<T> implements ILoadable {
	private boolean isLoaded;
	private boolean isPlaying;
	private boolean isPaused;

	private boolean ignoreIsPlayingFlag;

	private int mSoundId;
	private int mStreamId;

	public TrackDO(boolean ignoreIsPlayingFlag) {
		this.ignoreIsPlayingFlag = ignoreIsPlayingFlag;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isPlaying() {
		if (ignoreIsPlayingFlag)
			return false;
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		// Pause state changes only while isPlaying() is true, so a stopped or flag-ignoring track
		// keeps its old isPaused value.
		if (isPlaying()) {
			this.isPaused = isPaused;
		}
	}

	public int getSoundId() {
		return mSoundId;
	}

	public void setSoundId(int mSoundId) {
		this.mSoundId = mSoundId;
	}

	public int getStreamId() {
		return mStreamId;
	}

	public void setStreamId(int mStreamId) {
		this.mStreamId = mStreamId;
	}

	public abstract int load(SoundPool soundPool, Context ctx, int priority);

	/**
	 * Equality and the hash cover only the loaded flag, playing flag, sound ID and stream ID, so
	 * both change whenever load or playback state changes.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		TrackDO trackDO = (TrackDO) o;

		if (isLoaded != trackDO.isLoaded)
			return false;
		if (isPlaying != trackDO.isPlaying)
			return false;
		if (mSoundId != trackDO.mSoundId)
			return false;
		if (mStreamId != trackDO.mStreamId)
			return false;

		return true;
	}

	@Override
	public final int hashCode() {
		// Example: loaded, not playing, sound ID 2 and stream ID 5 give 1, then 31, then 963, then
		// 29858.
		int result = (isLoaded ? 1 : 0);
		result = 31 * result + (isPlaying ? 1 : 0);
		result = 31 * result + mSoundId;
		result = 31 * result + mStreamId;
		return result;
	}

	public abstract T getSound();
}
