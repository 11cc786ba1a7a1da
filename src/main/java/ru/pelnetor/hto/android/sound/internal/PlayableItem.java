/*
 * A pending playback request: a track and whether it should loop. It stays in the load list until
 * its sample finishes loading, and is matched to the loaded track by reference.
 */
package ru.pelnetor.hto.android.sound.internal;

public class PlayableItem {
	private TrackDO mTrack;
	private boolean isLooped;

	public PlayableItem(TrackDO track, boolean looped) {
		mTrack = track;
		isLooped = looped;
	}

	public TrackDO getTrack() {
		return mTrack;
	}

	public void setTrack(TrackDO mTrack) {
		this.mTrack = mTrack;
	}

	public boolean isLooped() {
		return isLooped;
	}

	public void setLooped(boolean isLooped) {
		this.isLooped = isLooped;
	}
}
